/*
 * Walks the send-a-car flow against the test server as a member with points, coupons and a red
 * packet. The helpers tap a row, read the Intent the screen started and hand back a result.
 * pickRegion builds the picker's answer from the local region database, pickModel and pickCoupon
 * drive the real model and coupon screens, and fill answers the sender and receiver rows directly.
 * toStep2 chains these into one fixed route with two cars and confirms, so each step-2 test starts
 * from the same 2900 quote. The order, its prices and the coupon statuses are then read back from
 * the server's areas.
 */
package com.ixlelor.anjiilp.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.ChooseAreaActivityV2;
import com.ixlelor.anjiilp.activity.ChooseModelActivity;
import com.ixlelor.anjiilp.activity.CouponSelectActivity;
import com.ixlelor.anjiilp.activity.DetailedAddressActivity;
import com.ixlelor.anjiilp.activity.DetailedContactActivity;
import com.ixlelor.anjiilp.activity.SendAndReceiveInfoActivity;
import com.ixlelor.anjiilp.activity.WantToSendCarSencondV1Activity;
import com.ixlelor.anjiilp.activity.WantToSendCarV1Activity;
import com.ixlelor.anjiilp.activity.passport.LoginActivity;
import com.ixlelor.anjiilp.models.BoutiqueLineBean;
import com.ixlelor.anjiilp.models.Regions;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilp.server.UserHandlers;
import com.ixlelor.anjiilp.tools.xutil3tools.PublicDaoConfig;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;
import android.widget.RadioButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending cars: route and models (step 1), the price with points or a coupon (step 2), sender and receiver,
 * then the order on the server. Prices follow the server's rule: Shanghai to Beijing, 1200 a car between
 * provinces, door legs 100 + 100 and insurance 50 a car; two small cars make 2900.
 */
public class SendCarTest extends Rig {
    /** The seed's member with 200 usable points, two coupons and a red packet. */
    private static final String MOBILE = "13900000001";
    /**
     * Logged in before startApp runs, so the screens see a logged-in member.
     */
    private State.Member member;

    @Before
    public void setUp() {
        member = login(MOBILE);
        startApp();
    }

    private static Regions region(String id) {
        // Regions are read from the app's local database by id; a read that throws fails the test
        // as an AssertionError.
        try {
            return x.getDb(PublicDaoConfig.getDaoConfig()).findById(Regions.class, id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a route row and hands back what the region picker returns for that province and place. */
    private static void pickRegion(WantToSendCarV1Activity step1, int row, String province, String place) {
        tap(step1.findViewById(row));
        // The route row's tap must start the area picker, and its request is what the result
        // answers.
        Intent request = started(step1, ChooseAreaActivityV2.class);
        // The picker's answer carries the province and the place as region objects. A place that
        // is only a city, as 310100, is later refused for lacking a district.
        Intent picked = new Intent().putExtra("cityInfoProOb", region(province)).putExtra("cityInfoOb", region(place));
        shadowOf(step1).receiveResult(request, Activity.RESULT_OK, picked);
    }

    /** Picks a brand and its first type in the model screen. */
    private static void pickModel(WantToSendCarV1Activity step1, String brand) {
        tap(step1.findViewById(R.id.model_rl));
        Intent request = started(step1, ChooseModelActivity.class);
        ChooseModelActivity models = Robolectric.buildActivity(ChooseModelActivity.class, request).setup().get();
        ListView brands = models.findViewById(R.id.city_list);
        // The brand list must hold all four brands before it is searched by name.
        await(() -> brands.getAdapter().getCount() == 4);
        // Every row whose name matches is tapped, which fills the area list with that brand's
        // types; row 0 there is the first type.
        for (int i = 0; i < brands.getAdapter().getCount(); i++) {
            if (brand.equals(rowText(brands, i, R.id.placename_tv))) {
                tapRow(brands, i);
            }
        }
        tapRow(models.findViewById(R.id.area_list), 0);
        // The model screen's result goes back to step 1 as its answer to request.
        returnResult(step1, request, models);
    }

    private static WantToSendCarV1Activity step1() {
        return Robolectric.buildActivity(WantToSendCarV1Activity.class).setup().get();
    }

    /** Step 1 as a user fills it: Shanghai Pudong to Beijing Chaoyang, two cars of one model; then the quote. */
    private static WantToSendCarSencondV1Activity toStep2() {
        WantToSendCarV1Activity step1 = step1();
        pickRegion(step1, R.id.send_rl, "310000", "310115");
        pickRegion(step1, R.id.receive_rl, "110000", "110105");
        pickModel(step1, "大众");
        // One tap raises the count from 1 to 2, and then the model is added with two cars.
        tap(step1.findViewById(R.id.add_tv));
        tap(step1.findViewById(R.id.addmodel));
        tap(step1.findViewById(R.id.sure_send));
        // left confirms the dialog that sure_send raises before step 2 opens.
        dialogTap(step1, R.id.left);
        WantToSendCarSencondV1Activity step2 = next(step1, WantToSendCarSencondV1Activity.class);
        return step2;
    }

    /** Ticks one of step 2's coupons in the coupon screen and comes back. */
    private static void pickCoupon(WantToSendCarSencondV1Activity step2, int position) {
        tap(step2.findViewById(R.id.llDiscount));
        Intent request = started(step2, CouponSelectActivity.class);
        CouponSelectActivity coupons = Robolectric.buildActivity(CouponSelectActivity.class, request).setup().get();
        // Ticking a row and confirming adds that coupon, and the screen's result goes back to step
        // 2.
        tapRow(coupons.findViewById(R.id.lvDiscount), position);
        tap(coupons.findViewById(R.id.btnSure));
        returnResult(step2, request, coupons);
    }

    @Test
    public void step1ChecksRouteAndModels() {
        WantToSendCarV1Activity step1 = step1();
        // Each tap of sure_send reports the first thing missing, in this order: send region, its
        // district, receive region, then a model.
        tap(step1.findViewById(R.id.sure_send));
        assertEquals("请选择发车地址", ShadowToast.getTextOfLatestToast());
        pickRegion(step1, R.id.send_rl, "310000", "310100");
        tap(step1.findViewById(R.id.sure_send));
        // 310100 is a city without a district, so the district message follows.
        assertEquals("请选择发车地所在地区", ShadowToast.getTextOfLatestToast());
        pickRegion(step1, R.id.send_rl, "310000", "310115");
        tap(step1.findViewById(R.id.sure_send));
        assertEquals("请选择收车地址", ShadowToast.getTextOfLatestToast());
        pickRegion(step1, R.id.receive_rl, "110000", "110105");
        // addmodel before any brand is chosen only shows a toast.
        tap(step1.findViewById(R.id.addmodel));
        assertEquals("请选择品牌/车型", ShadowToast.getTextOfLatestToast());
        pickModel(step1, "丰田");
        // A brand and type were picked but not yet added to the list, so sure_send still asks for
        // a model.
        tap(step1.findViewById(R.id.sure_send));
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        tap(step1.findViewById(R.id.addmodel));
        // A second add of the same model is refused as a duplicate.
        tap(step1.findViewById(R.id.addmodel));
        assertEquals("车型已选", ShadowToast.getTextOfLatestToast());
        pickModel(step1, "本田");
        // The 49 taps take the count from 1 to 50, the most it shows.
        for (int i = 1; i < 50; i++) {
            tap(step1.findViewById(R.id.add_tv));
        }
        assertEquals("50", text(step1, R.id.count_tv));
        // Adding 50 more cars to the first model's one car would make 51, so the add is refused
        // and the list keeps one car of one model.
        tap(step1.findViewById(R.id.addmodel));
        assertEquals("亲，最多选择50辆哦！", ShadowToast.getTextOfLatestToast());
        assertEquals("共1辆车，1款车型", text(step1, R.id.model_car_count));
    }

    @Test
    public void modelFoundByPinyin() {
        WantToSendCarV1Activity step1 = step1();
        tap(step1.findViewById(R.id.model_rl));
        Intent request = started(step1, ChooseModelActivity.class);
        ChooseModelActivity models = Robolectric.buildActivity(ChooseModelActivity.class, request).setup().get();
        ((EditText) models.findViewById(R.id.seacher)).setText("zzz");
        tap(models.findViewById(R.id.search));
        assertEquals(models.getString(R.string.no_cattype), ShadowToast.getTextOfLatestToast());
        ((EditText) models.findViewById(R.id.seacher)).setText("pst");
        tap(models.findViewById(R.id.search));
        ListPopupWindow found = ShadowListPopupWindow.getLatestListPopupWindow();
        assertEquals(1, found.getListView().getAdapter().getCount());
        settle();
        found.performItemClick(0);
        returnResult(step1, request, models);
        // The chosen brand and type show joined by a hyphen.
        assertEquals("大众-帕萨特", text(step1, R.id.modelAdd));
    }

    @Test
    public void guestIsSentToLogInBeforeTheOrder() {
        WantToSendCarSencondV1Activity step2 = toStep2();
        // Logged out meanwhile, as the settings screen does it.
        PhoneHelper.ClearSharedData(RuntimeEnvironment.getApplication(), PhoneHelper.passportFileName);
        PassportClientBase.SetCurrentPassportIdentity(RuntimeEnvironment.getApplication(), null);
        ((CheckBox) step2.findViewById(R.id.hasRead)).setChecked(true);
        tap(step2.findViewById(R.id.sureBtn));
        Intent login = started(step2, LoginActivity.class);
        // Login is started with request code 9999 passed as an extra.
        assertEquals(9999, login.getIntExtra("requestcode", 0));
        // A cancelled login closes step 2 rather than leaving it open.
        shadowOf(step2).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(step2.isFinishing());
    }

    @Test
    public void boutiqueLineFillsTheCitiesButNotTheDistrict() {
        // The line carries province and city codes but no district.
        BoutiqueLineBean line = StringHelper.FromJson("{\"provCode\":\"310000\",\"provName\":\"上海市\",\"cityCode\":\"310100\","
                + "\"cityName\":\"上海市\",\"toProvCode\":\"320000\",\"toProvName\":\"江苏省\",\"toCityCode\":\"320100\","
                + "\"toCityName\":\"南京市\"}", BoutiqueLineBean.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WantToSendCarV1Activity.class).putExtra("BoutiqueLine", line);
        WantToSendCarV1Activity step1 = Robolectric.buildActivity(WantToSendCarV1Activity.class, i).setup().get();
        // The receiving side shows the province and city names joined.
        assertEquals("江苏省南京市", text(step1, R.id.receiveAdd));
        tap(step1.findViewById(R.id.sure_send));
        // The sending side lacks a district, so step 1 still stops at the district message.
        assertEquals("请选择发车地所在地区", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsAndTheCustomersOwnLegComeOff() {
        WantToSendCarSencondV1Activity step2 = toStep2();
        // 200 points are worth 2 yuan, that is 100 points to a yuan.
        assertEquals("本次可用积分200分，可抵2元", text(step2, R.id.integral_tv));
        tap(step2.findViewById(R.id.integral_ll));
        // With points on, 2900 - 2 gives 2898, and the coupon row is disabled while points are
        // used.
        assertEquals("¥2898元", text(step2, R.id.finalPrice_tv));
        assertEquals("2元", text(step2, R.id.preferential_tv));
        assertTrue(!step2.findViewById(R.id.llDiscount).isEnabled());
        // Bringing the car to the depot: a new quote, and the pick-up leg (200) comes off.
        tap(step2.findViewById(R.id.selfSend));
        // Self delivery drops the 100 pick-up leg of each of the two cars: 2900 - 200 = 2700
        // before points and 2698 after. The fee in the count line halves from 400 to 200.
        await(() -> "¥2698元".equals(text(step2, R.id.finalPrice_tv)));
        assertEquals("¥2700元", text(step2, R.id.originalPrice_tv));
        assertEquals("共2辆车，1款车型，提车费200元", text(step2, R.id.car_count_type));
    }

    @Test
    public void routeAndModelsGetTheServersPriceThenTwoCouponsComeOffAndTheOrderIsCreated() {
        WantToSendCarSencondV1Activity step2 = toStep2();
        assertEquals("浦东新区", text(step2, R.id.sendAddres));
        assertEquals("朝阳区", text(step2, R.id.receiveAddres));
        // 2 cars × (1200 + 100 + 100 + 50) = 2900, and with nothing taken off, the final price
        // equals the original.
        assertEquals("¥2900元", text(step2, R.id.finalPrice_tv));
        assertEquals("¥2900元", text(step2, R.id.originalPrice_tv));
        // The fee of 400 is both door legs of both cars: 2 × (100 + 100).
        assertEquals("共2辆车，1款车型，提车费400元", text(step2, R.id.car_count_type));
        assertEquals("可用优惠券2张，红包1个", text(step2, R.id.tvDiscount));
        pickCoupon(step2, 0);
        // The first coupon takes 50 off.
        assertEquals("¥2850元", text(step2, R.id.finalPrice_tv));
        assertEquals("50元", text(step2, R.id.preferential_tv));
        pickCoupon(step2, 1);
        // The second takes 230 more: 50 + 230 = 280 off, and 2900 - 280 = 2620.
        assertEquals("¥2620元", text(step2, R.id.finalPrice_tv));
        assertEquals("280元", text(step2, R.id.preferential_tv));

        tap(step2.findViewById(R.id.sureBtn));
        // Without the agreement ticked, confirming shows the xieyi_error alert and goes nowhere.
        assertEquals(step2.getString(R.string.xieyi_error), alert());
        ((CheckBox) step2.findViewById(R.id.hasRead)).setChecked(true);
        tap(step2.findViewById(R.id.sureBtn));
        SendAndReceiveInfoActivity info = next(step2, SendAndReceiveInfoActivity.class);
        // Each row is answered with the extras this test gives for its picker.
        fill(info, R.id.send_address_rl, DetailedAddressActivity.class, new Intent().putExtra("detailAddress", "世纪大道100号"));
        fill(info, R.id.send_contact_rl, DetailedContactActivity.class, new Intent().putExtra("Name", "王明")
                .putExtra("MobileNum", MOBILE).putExtra("Id", "11010519491231002X").putExtra("IdType", 500010001));
        fill(info, R.id.receive_address_rl, DetailedAddressActivity.class, new Intent().putExtra("detailAddress", "建国路88号"));
        fill(info, R.id.receive_contact_rl, DetailedContactActivity.class, new Intent().putExtra("Name", "李华")
                .putExtra("MobileNum", "13900000002").putExtra("Id", "110101199202021234").putExtra("IdType", 500010001));
        // Confirming sends the order; the test waits until the server holds it.
        tap(info.findViewById(R.id.sureBtn));
        await(() -> !server.area(OrderHandlers.class).ordersOf(member.memberId).isEmpty());
        OrderHandlers.OrderRec o = server.area(OrderHandlers.class).ordersOf(member.memberId).get(0);
        // The server keeps the prices the app sent, as strings.
        assertEquals("2620", o.finialPrice);
        assertEquals("280", o.discountMinusPrice);
        assertEquals(2, o.carNum);
        assertEquals("李华", o.receiverDTO.get("receiverName").getAsString());
        // A new order starts unpaid.
        assertEquals(OrderHandlers.TO_PAY, o.state);
        for (UserHandlers.Discount d : server.area(UserHandlers.class).discounts(MOBILE)) {
            // After the order, detail ids 8002 and 8005 must have status 1, 8003 must have status
            // 2, and every other coupon must have status 0.
            assertEquals(d.detailId == 8002 || d.detailId == 8005 ? 1 : d.detailId == 8003 ? 2 : 0, d.disStatus);
        }
    }

    /** Taps a row of the sender/receiver screen and hands back what its picker returns. */
    private static void fill(SendAndReceiveInfoActivity info, int row, Class<?> picker, Intent picked) {
        tap(info.findViewById(row));
        Intent request = started(info, picker);
        shadowOf(info).receiveResult(request, Activity.RESULT_OK, picked);
    }

    @Test
    public void theCouponPickerShowsARateInExactTenths() {
        // 0.57 has no exact binary double, so ten times it must still show as 5.7 rather than as a
        // long tail of digits.
        server.area(UserHandlers.class).discounts.get(1).calAmountDisplay = 0.57;
        WantToSendCarSencondV1Activity step2 = toStep2();
        tap(step2.findViewById(R.id.llDiscount));
        Intent request = started(step2, CouponSelectActivity.class);
        CouponSelectActivity coupons = Robolectric.buildActivity(CouponSelectActivity.class, request).setup().get();
        assertEquals("5.7折", rowText(coupons.findViewById(R.id.lvDiscount), 1, R.id.tvAmount));
    }

    @Test
    public void aQuoteThatCannotBeFetchedLeavesTheModeAndPriceAsTheyWere() {
        WantToSendCarSencondV1Activity step2 = toStep2();
        // With the server down, the quote for the new mode cannot be fetched.
        server.stop();
        tap(step2.findViewById(R.id.selfSend));
        await(() -> "无法连接到网络 请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        // The door pick-up mode stays chosen and the price stays at 2900, so a failed quote
        // changes nothing shown.
        assertTrue(((RadioButton) step2.findViewById(R.id.anjiget)).isChecked());
        assertEquals("¥2900元", text(step2, R.id.finalPrice_tv));
    }

    @Test
    public void aChosenModelsCountStopsAtFiftyCarsInAll() {
        WantToSendCarV1Activity step1 = step1();
        // One car of the first model is added. The second model's count is then raised to 49,
        // making 50 in all.
        pickModel(step1, "丰田");
        tap(step1.findViewById(R.id.addmodel));
        pickModel(step1, "本田");
        for (int i = 1; i < 49; i++) {
            tap(step1.findViewById(R.id.add_tv));
        }
        tap(step1.findViewById(R.id.addmodel));
        assertEquals("共50辆车，2款车型", text(step1, R.id.model_car_count));
        ListView chosen = step1.findViewById(R.id.list);
        // The row whose count reads as one car is opened, whichever position it holds.
        tapRow(chosen, "1辆".equals(rowText(chosen, 0, R.id.car_count)) ? 0 : 1);
        // Raising that model to two in the edit dialog would make 51 cars, so the total stays at
        // 50 after confirming.
        dialogTap(step1, R.id.add_tv);
        dialogTap(step1, R.id.sure);
        assertEquals("共50辆车，2款车型", text(step1, R.id.model_car_count));
    }
}
