/*
 * Exercises the evaluation screens reached from the order tabs and from the dealer's vehicle list.
 * It checks the dialog each form shows for a missing rating and the values the mock server stores.
 * Order evaluations are keyed by order id, driver evaluations by "S" or "R" plus the waybill id
 * for the sending and the receiving driver, and dealer ones by "E" plus the retailer order id.
 * After each submit, pausing and resuming the tab screen reloads it, and the evaluated row drops
 * out. The helpers find the visible list, the innermost tab host and the first row's buttons, and
 * ordered prints stored values in a fixed key order so assertions do not depend on map order.
 */
package com.ixlelor.anjiilp.complaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.CommercialEvaluationActivity;
import com.ixlelor.anjiilp.activity.CommercialVehicleActivity;
import com.ixlelor.anjiilp.activity.CommercialVehicleEvaluateActivity;
import com.ixlelor.anjiilp.activity.EvaluationActivity;
import com.ixlelor.anjiilp.activity.EvaluationSenderActivity;
import com.ixlelor.anjiilp.activity.EvaluationV1Activity;
import com.ixlelor.anjiilp.activity.OrderV2Activity;
import com.ixlelor.anjiilp.models.CommercialVehicleNew;
import com.ixlelor.anjiilp.server.ComplaintHandlers;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilp.server.VehicleHandlers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Evaluating an order, the drivers who took and brought the car, and a dealer's delivery. */
public class EvaluationsTest extends Rig {
    /** The seed's customer with an order waiting for evaluation, and the seed's dealer (company 3101). */
    private static final String CUSTOMER = "13800138000";
    /**
     * The seeded dealer has one delivery awaiting evaluation, retailer order 5003, which the
     * dealer test later finds under "E5003".
     */
    private static final String DEALER = "13900000002";

    @Test
    public void userEvaluatesAnOrderAndItLeavesTheTab() {
        State.Member m = login(CUSTOMER);
        // The order is put in the to-evaluate state; tabIndex 5 opens the tab that lists it as the
        // only row.
        OrderHandlers.OrderRec order = order(m, OrderHandlers.TO_EVALUATE);
        ActivityController<OrderV2Activity> tabs = Robolectric.buildActivity(OrderV2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderV2Activity.class).putExtra("tabIndex", 5)).setup();
        ListView list = listOf(tabs.get());
        await(() -> rows(list) == 1);

        // In this tab the row's transport_track button leads to the order evaluation form.
        tap(rowButton(list, R.id.transport_track));
        EvaluationActivity form = next(tabs.get(), EvaluationActivity.class);
        ((RatingBar) form.findViewById(R.id.logistics_speed)).setRating(5);
        ((RatingBar) form.findViewById(R.id.driver)).setRating(4);
        ((RatingBar) form.findViewById(R.id.logistics_quality)).setRating(3);
        // These two choices are stored as callFirst=1 and totalVal=2, next to the three star
        // ratings, which pass through as given.
        form.findViewById(R.id.contact_pre).performClick();
        form.findViewById(R.id.ok_50).performClick();
        type(form, R.id.des, "司机很准时");
        tap(form.findViewById(R.id.btn_submit));
        await(form::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = server.area(ComplaintHandlers.class).orderEvaluations.get(order.orderId);
        // ordered prints the keys in this order, so the expected string does not depend on the
        // map's own order.
        assertEquals("{speedVal=5, mannerVal=4, qualityVal=3, totalVal=2, callFirst=1, serviceMemo=司机很准时}",
                ordered(stored, "speedVal", "mannerVal", "qualityVal", "totalVal", "callFirst", "serviceMemo"));
        // Evaluating moves the order to DONE, which is why the reloaded tab ends up empty.
        assertEquals(OrderHandlers.DONE, order.state);

        tabs.pause().resume();
        await(() -> rows(listOf(tabs.get())) == 0);
    }

    @Test
    public void orderFormAsksForEachRatingThenTheOverallOne() {
        login(CUSTOMER);
        OrderHandlers.OrderRec order = order(server.state.member(CUSTOMER), OrderHandlers.TO_EVALUATE);
        // The form is opened directly with a MyOrder that Gson builds holding only the orderId.
        EvaluationActivity form = Robolectric.buildActivity(EvaluationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluationActivity.class)
                        .putExtra("orderobject", new Gson().fromJson("{\"orderId\":" + order.orderId + "}",
                                com.ixlelor.anjiilp.models.MyOrder.class))).setup().get();
        // Each missing rating is named in turn: speed, then driver, then quality, then the overall
        // one; none of these submits reaches the server.
        assertEquals("请选择运送速度", submitAndRead(form));
        ((RatingBar) form.findViewById(R.id.logistics_speed)).setRating(5);
        assertEquals("请选择司机服务态度", submitAndRead(form));
        ((RatingBar) form.findViewById(R.id.driver)).setRating(5);
        assertEquals("请选择物流质量满意度", submitAndRead(form));
        ((RatingBar) form.findViewById(R.id.logistics_quality)).setRating(5);
        assertEquals("请选择总评价", submitAndRead(form));
        assertTrue(server.area(ComplaintHandlers.class).orderEvaluations.isEmpty());

        // The survey questions take one answer each, though their buttons sit in rows.
        RadioButton tour = form.findViewById(R.id.self_driving_tour);
        // Picking an answer in another row unchecks the first, so the question keeps a single
        // answer.
        tour.performClick();
        form.findViewById(R.id.go_home_see_family).performClick();
        assertFalse(tour.isChecked());
    }

    @Test
    public void userEvaluatesTheDriversWhoTookAndBroughtTheCar() {
        State.Member m = login(CUSTOMER);
        // The order's first waybill is given driver 9001 as its delivery user and marked both sent
        // and received, so both the sending and the receiving tabs list it.
        OrderHandlers.WayBillRec car = order(m, OrderHandlers.TO_EVALUATE).wayBillDTOList.get(0);
        // Driver 9001 took the car from the member and later handed it over at the destination.
        VehicleHandlers vehicles = server.area(VehicleHandlers.class);
        car.dlvUserId = 9001;
        vehicles.sent.add(car.wayBillId);
        vehicles.received.add(car.wayBillId);

        ActivityController<OrderV2Activity> tabs = Robolectric.buildActivity(OrderV2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderV2Activity.class).putExtra("tabIndex", 5)).setup();
        // Inner tab 1 lists cars whose sending driver is to be evaluated, and tab 2 those whose
        // receiving driver is.
        innerTabs(tabs.get()).setCurrentTab(1);
        await(() -> rows(listOf(tabs.get())) == 1);
        ListView sendList = listOf(tabs.get());
        assertEquals("张建国", rowText(sendList, 0, R.id.driver_name));
        Button send = rowButton(sendList, R.id.driver_sure);
        assertEquals("发车评价", send.getText().toString());
        tap(send);
        EvaluationSenderActivity sender = next(tabs.get(), EvaluationSenderActivity.class);
        // The sending form asks for timeliness first, then service; the remark may stay empty and
        // is stored as an empty rmk.
        assertEquals("请评价提车及时", submitAndRead(sender));
        ((RatingBar) sender.findViewById(R.id.logistics_speed)).setRating(5);
        assertEquals("请评价服务态度", submitAndRead(sender));
        ((RatingBar) sender.findViewById(R.id.driver)).setRating(4);
        tap(sender.findViewById(R.id.btn_submit));
        await(sender::isFinishing);
        assertEquals("{intimeFlag=5, serviceFlag=4, rmk=}",
                ordered(server.area(ComplaintHandlers.class).driverEvaluations.get("S" + car.wayBillId), "intimeFlag", "serviceFlag", "rmk"));
        // After the reload the sending tab no longer lists this car, while the receiving tab still
        // does.
        tabs.pause().resume();
        await(() -> rows(listOf(tabs.get())) == 0);

        innerTabs(tabs.get()).setCurrentTab(2);
        await(() -> rows(listOf(tabs.get())) == 1);
        Button receive = rowButton(listOf(tabs.get()), R.id.driver_sure);
        assertEquals("收车评价", receive.getText().toString());
        tap(receive);
        // With speed already set, the receiving form asks for quality and then for service, and
        // stores the remark under rmk.
        EvaluationV1Activity receiver = next(tabs.get(), EvaluationV1Activity.class);
        ((RatingBar) receiver.findViewById(R.id.logistics_speed)).setRating(4);
        assertEquals("请评价物流质量", submitAndRead(receiver));
        ((RatingBar) receiver.findViewById(R.id.logistics_quality)).setRating(5);
        assertEquals("请评价服务态度", submitAndRead(receiver));
        ((RatingBar) receiver.findViewById(R.id.driver)).setRating(3);
        type(receiver, R.id.des, "交车仔细");
        tap(receiver.findViewById(R.id.btn_submit));
        await(receiver::isFinishing);
        assertEquals("{speedFlag=4, qaFlag=5, serviceFlag=3, rmk=交车仔细}",
                ordered(server.area(ComplaintHandlers.class).driverEvaluations.get("R" + car.wayBillId), "speedFlag", "qaFlag", "serviceFlag", "rmk"));
        tabs.pause().resume();
        await(() -> rows(listOf(tabs.get())) == 0);
    }

    @Test
    public void dealerEvaluatesADeliveryOnce() {
        login(DEALER);
        CommercialVehicleActivity vehicles = Robolectric.buildActivity(CommercialVehicleActivity.class).setup().get();
        // The dealer's second inner tab lists the seeded delivery waiting for evaluation.
        innerTabs(vehicles).setCurrentTab(1);
        await(() -> rows(listOf(vehicles)) == 1);
        tap(rowButton(listOf(vehicles), R.id.driver_sure));
        CommercialEvaluationActivity form = next(vehicles, CommercialEvaluationActivity.class);
        ((RatingBar) form.findViewById(R.id.logistics_speed)).setRating(5);
        ((RatingBar) form.findViewById(R.id.logistics_quality)).setRating(4);
        ((RatingBar) form.findViewById(R.id.driver)).setRating(5);
        tap(form.findViewById(R.id.btn_submit));
        await(form::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Stored under "E" plus retailer order 5003, with an empty remark.
        assertEquals("{speedFlag=5, qaFlag=4, serviceFlag=5, rmk=}",
                ordered(server.area(ComplaintHandlers.class).dealerEvaluations.get("E5003"), "speedFlag", "qaFlag", "serviceFlag", "rmk"));

        // The same delivery from its detail screen: each rating is asked for, and a second evaluation refused.
        CommercialVehicleNew row = new Gson().fromJson("{\"retailerOrderId\":5003,\"detailOpenMode\":\"EvaluateForm\"}",
                CommercialVehicleNew.class);
        CommercialVehicleEvaluateActivity detail = Robolectric.buildActivity(CommercialVehicleEvaluateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommercialVehicleEvaluateActivity.class)
                        .putExtra("CommercialVehicle", row)).setup().get();
        await(() -> detail.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertEquals("张建国", text(detail, R.id.driver_name));
        ((RatingBar) detail.findViewById(R.id.logistics_speed)).setRating(5);
        ((RatingBar) detail.findViewById(R.id.driver_attitude)).setRating(5);
        // With speed and attitude set, this screen still names the missing quality rating before
        // sending anything.
        assertEquals("请评价物流质量", submitAndRead(detail));
        ((RatingBar) detail.findViewById(R.id.logistics_quality)).setRating(5);
        tap(detail.findViewById(R.id.btn_submit));
        // The server refuses because "E5003" already holds an evaluation; the refusal toast comes
        // after the request, so the test waits for it.
        await(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps submit and reads the message the form shows in a dialog. */
    private static String submitAndRead(Activity form) {
        tap(form.findViewById(R.id.btn_submit));
        // Reads the newest dialog, so each call must follow a submit that shows one, or it returns
        // an earlier message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.dismiss();
        return message;
    }

    /** The list the screen shows now (the tab hosts keep one tab's list on screen). */
    private static ListView listOf(Activity screen) {
        // The first view with this id is returned; only the current tab's list is on screen, so
        // that is the visible one.
        return screen.findViewById(R.id.list);
    }

    /** A button of the list's first row, as bound by the list's adapter. */
    private static Button rowButton(ListView list, int id) {
        return row(list, 0).findViewById(id);
    }

    /** The innermost tab host on the screen (the tabs inside the screen's tab page). */
    private static TabHost innerTabs(Activity screen) {
        // The pre-order walk adds an outer host before the hosts inside it, so with nested hosts
        // the last one found is the inner one; a screen with none would fail on get(-1).
        List<TabHost> found = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), found);
        return found.get(found.size() - 1);
    }

    /**
     * Recurses into every ViewGroup child, so tab hosts at any depth are found.
     */
    private static void collect(View view, List<TabHost> found) {
        if (view instanceof TabHost) {
            found.add((TabHost) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static String ordered(Map<String, Object> stored, String... keys) {
        StringBuilder out = new StringBuilder("{");
        for (String key : keys) {
            // A key the map lacks prints as null; the separator is added before each key but the
            // first, since only then does the builder hold more than "{". For example, keys a and
            // b with values 1 and 2 give "{a=1, b=2}".
            out.append(out.length() > 1 ? ", " : "").append(key).append('=').append(stored.get(key));
        }
        return out.append('}').toString();
    }
}
