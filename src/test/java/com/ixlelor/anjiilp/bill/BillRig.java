package com.ixlelor.anjiilp.bill;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlelor.anjiilp.server.BillHandlers;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;

import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the invoice tests do as a user would (tap, wait for the server, follow to the next screen), and their data. */
final class BillRig {

    private BillRig() {
    }

    /** Logs a member in as the app keeps a log-in: the server issues the token, the app stores the identity. */
    static State.Member login(MockServer server, String mobile) {
        State.Member m = server.state.member(mobile);
        String json = "{\"access_token\":\"" + server.state.issueToken(m) + "\",\"user\":{\"memberId\":" + m.memberId
                + ",\"mobileNum\":\"" + mobile + "\"}}";
        PassportClientBase.SetCurrentPassportIdentity(RuntimeEnvironment.getApplication(),
                StringHelper.FromJson(json, PassportIdentity.class));
        return m;
    }

    /** A paid order of the member with this many cars, Shanghai to Beijing, in the order store. */
    static OrderHandlers.OrderRec paidOrder(MockServer server, State.Member m, int cars) {
        JsonObject sender = JsonParser.parseString("{\"senderName\":\"张伟\",\"senderMobile\":\"13800138000\","
                + "\"provCode\":\"310000\",\"provName\":\"上海市\",\"cityCode\":\"310100\",\"cityName\":\"上海市\","
                + "\"distName\":\"浦东新区\",\"addrDetail\":\"世纪大道100号\"}").getAsJsonObject();
        JsonObject receiver = JsonParser.parseString("{\"receiverName\":\"李娜\",\"receiverMobile\":\"13900139000\","
                + "\"provCode\":\"110000\",\"provName\":\"北京市\",\"cityCode\":\"110100\",\"cityName\":\"北京市\","
                + "\"distName\":\"朝阳区\",\"addrDetail\":\"建国路88号\"}").getAsJsonObject();
        JsonArray wayBills = JsonParser.parseString("[{\"brandId\":\"1\",\"brandName\":\"大众\",\"carTypeId\":\"101\","
                + "\"carType\":\"朗逸\",\"lookLike\":1,\"carNum\":" + cars + "}]").getAsJsonArray();
        OrderHandlers store = server.area(OrderHandlers.class);
        OrderHandlers.OrderRec o = store.create(m.memberId, sender, receiver, wayBills, 500020002, 500030002, null, 0);
        store.markPaid(o, 1);
        return o;
    }

    /** An invoice header of the member as the server keeps it; a VAT one (type 1) with all its fields. */
    static BillHandlers.Head head(MockServer server, State.Member m, int type, String title) {
        BillHandlers.Head h = new BillHandlers.Head();
        h.memberId = m.memberId;
        h.invoiceInfoId = String.valueOf(server.state.nextId());
        h.invoiceTitle = title;
        h.invoiceType = type;
        if (type == 1) {
            h.taxpayerNumber = "91310000TEST0001";
            h.invoiceAddress = "上海市黄浦区中山东一路1号";
            h.invoiceTel = "021-60000000";
            h.depositBank = "工商银行上海分行";
            h.bankAccount = "6222000011112222";
            BillHandlers.Picture p = new BillHandlers.Picture();
            p.aptitudeAttachmentId = server.area(BillHandlers.class).storePicture("iVBORw0KGgo=");
            h.payTaxImageBase64List.add(p);
        }
        server.area(BillHandlers.class).heads.add(h);
        return h;
    }

    /** A waiting invoice application of these orders. */
    static BillHandlers.Application application(MockServer server, State.Member m, OrderHandlers.OrderRec... orders) {
        Integer[] ids = new Integer[orders.length];
        for (int i = 0; i < orders.length; i++) {
            ids[i] = orders[i].orderId;
        }
        return server.area(BillHandlers.class).fileApplication(m, Arrays.asList(ids), -1);
    }

    /** The member's invoice applications as the server keeps them (the seed has others'). */
    static List<BillHandlers.Application> applicationsOf(MockServer server, State.Member m) {
        List<BillHandlers.Application> list = new ArrayList<>();
        for (BillHandlers.Application a : server.area(BillHandlers.class).applications) {
            if (a.memberId == m.memberId) {
                list.add(a);
            }
        }
        return list;
    }

    /** Runs the main looper until the condition holds (a reply from the server has been shown). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * A tap, later than the one before (the app drops a second tap within 500 ms). Each test's clock
     * starts anew while the app's last-tap time stays from the test before, so that is forgotten first.
     */
    static void tap(View view) {
        forgetLastTap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapRow(ListView list, int position) {
        forgetLastTap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void forgetLastTap() {
        try {
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A row of a list as shown. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the screen the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || !started.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + " but " + started);
        }
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it, with the request it was started by. */
    static void returnResult(Activity from, Intent request, Activity finished) {
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
