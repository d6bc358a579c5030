package com.ixlelor.anjiilp.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixlelor.anjiilp.TestLogin;
import com.ixlelor.anjiilp.activity.MainApplication;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.models.CommonType;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the vehicle tests do the way a user does: log in, tap, type, wait for the server, follow to the next screen. */
final class VehicleRig {
    /** The seed's customer (orders of each state) and the seed's dealer (company 3101, the retailer orders). */
    static final String CUSTOMER = "13800138000";
    static final String DEALER = "13900000002";

    private VehicleRig() {
    }

    static State.Member login(MockServer server, String mobile) {
        TestLogin.login(server, mobile);
        return server.state.member(mobile);
    }

    /** The base data (colours, part problems) the splash screen loads from the server at start. */
    static void loadBaseData(MockServer server) {
        CommonType data = HttpManager.getApiStoresSingleton().getCommonData(new HashMap<String, String>())
                .toBlocking().first().getData();
        MainApplication.colorList = data.getColorList();
        MainApplication.partsProblemList = data.getPartsProblemList();
    }

    /** A dealer order's detail, as the transport detail screen gets it. */
    static CommercialVehicleDetail detail(int orderId) {
        Map<String, Object> query = new HashMap<>();
        query.put("access_token", PassportClientBase.GetCurrentPassportIdentity(RuntimeEnvironment.getApplication()).getAccess_token());
        query.put("queryType", "ReceiveCarForm");
        query.put("orderId", orderId);
        return HttpManager.getApiStoresSingleton().getCommercialVehicleDetail(query).toBlocking().first().getData();
    }

    /** Runs the main looper (its clock going on, as the screens poll) until the condition holds. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, later than the one before (the app drops a second tap within 500 ms, xUtils within 300 ms of real time). */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapRow(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The rows a list shows (without its header and footer views); -1 before it has an adapter. */
    static int rows(AdapterView<?> list) {
        Object adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? -1 : ((ListAdapter) adapter).getCount();
    }

    /** A view in a row of a recycler list, once laid out. */
    static View recyclerRow(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The text of a view in a list row. */
    static String rowText(AdapterView<?> list, int position, int id) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return text(adapter.getView(position, null, list), id);
    }

    /** The view of the dialog the screen shows last (MyDialogFragment and the like). */
    static View dialog(FragmentActivity screen) {
        List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof DialogFragment && shown.get(i).getView() != null) {
                return shown.get(i).getView();
            }
        }
        throw new AssertionError("no dialog");
    }

    static String dialogText(FragmentActivity screen, int id) {
        idle();
        return text(dialog(screen), id);
    }

    static void dialogTap(FragmentActivity screen, int id) {
        idle();
        tap(dialog(screen).findViewById(id));
    }

    /** Waits until the screen has started the next one, then opens it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = started(from, type);
        ActivityController<T> screen = Robolectric.buildActivity(type, started).setup();
        SCREENS.put(screen.get(), screen);
        return screen.get();
    }

    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    /** The user comes back to a screen (opened by next) from the one above it. */
    static void comeBack(Activity screen) {
        SCREENS.get(screen).pause().resume();
        idle();
    }

    /** Waits until the screen has started one of this type and gives its intent. */
    static Intent started(Activity from, Class<?> type) {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + " but " + started[0]);
        }
        return started[0];
    }

    /** Runs the screen a screen started for a result and hands its result back. */
    static void returnResult(Activity to, Intent request, Activity from) {
        ShadowActivity shadow = shadowOf(from);
        shadowOf(to).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
