/*
 * Walks the dealer through receiving a car: face to face after the driver scans the dealer's code,
 * or by a four-step self-inspection of plate, mileage, fuel, damaged parts with a photo and
 * checklist answers. Further tests cover the first step's input checks, the last step refusing
 * fuel entry while the car's basic record is missing, and the fuel needle's response to touch.
 * firstCarDetail opens the shared starting point, while touch and frame drive the meter one event
 * and one redraw at a time. The assertions read the server's retailer orders, hand-over requests
 * and stored inspections.
 */
package com.ixlelor.anjiilp.vehicle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.CommercialVehicleActivity;
import com.ixlelor.anjiilp.activity.CommercialVehicleDriverIdentityActivity;
import com.ixlelor.anjiilp.activity.CommercialVehicleMassTransferActivity;
import com.ixlelor.anjiilp.activity.CommercialVehicleQSActivity;
import com.ixlelor.anjiilp.activity.CommercialVehicleReceiveCarListActivity;
import com.ixlelor.anjiilp.activity.ConfirmFourActivity;
import com.ixlelor.anjiilp.activity.ConfirmOneActivity;
import com.ixlelor.anjiilp.activity.ConfirmThreeActivity;
import com.ixlelor.anjiilp.activity.ConfirmTwoActivity;
import com.ixlelor.anjiilp.activity.TransportDetailsActivity;
import com.ixlelor.anjiilp.activity.VehiclePartsActivity;
import com.ixlelor.anjiilp.activity.VehiclePartsListActivity;
import com.ixlelor.anjiilp.event.ImageEvent;
import com.ixlelor.anjiilp.tools.choosepicturetool.Bimp;
import com.ixlelor.anjiilp.view.OilMeter;
import com.ixlelor.anjiilp.server.VehicleHandlers;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dealer's hand-over of a car: face to face with the driver (QR), by self-inspection, and its record. */
public class DealerHandOverTest extends Rig {
    private VehicleHandlers vehicles;

    @Before
    public void setUp() {
        vehicles = server.area(VehicleHandlers.class);
        login(DEALER);
    }

    /** From the to-receive tab to the transport detail of the first car, and its receive button. */
    private TransportDetailsActivity firstCarDetail() {
        // The dealer's task screen opens on its to-receive tab, and the first of its two cars is
        // opened.
        CommercialVehicleActivity tabs = Robolectric.buildActivity(CommercialVehicleActivity.class).setup().get();
        ListView toReceive = tabs.findViewById(R.id.list);
        await(() -> rows(toReceive) == 2);
        tapRow(toReceive, 0);
        TransportDetailsActivity detail = next(tabs, TransportDetailsActivity.class);
        // The detail fills in after a load, so the helper waits for the car name before returning.
        await(() -> text(detail, R.id.tvCarName).length() > 0);
        return detail;
    }

    @Test
    public void dealerTakesTheCarFromTheDriverFaceToFace() {
        TransportDetailsActivity detail = firstCarDetail();
        tap(detail.findViewById(R.id.btn_submit));
        CommercialVehicleQSActivity qr = next(detail, CommercialVehicleQSActivity.class);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.icon).getVisibility());

        // The driver scans the dealer's code with the driver app, which tells the server.
        vehicles.driverConfirms.put(5001, 9001);
        // Once the server holds the driver's confirmation, the code screen moves on to that
        // driver's identity page.
        CommercialVehicleDriverIdentityActivity driver = next(qr, CommercialVehicleDriverIdentityActivity.class);
        assertEquals("张建国", text(driver, R.id.driver_name));

        tap(driver.findViewById(R.id.sure));
        CommercialVehicleReceiveCarListActivity cars = next(driver, CommercialVehicleReceiveCarListActivity.class);
        RecyclerView list = cars.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        // Each card of the recycler list has its own button; scanning the car's VIN from it opens
        // the hand-over sheet.
        VehicleRig.scan(cars, recyclerRow(list, 0, R.id.sure), "LFV3A28K8N3000101");

        CommercialVehicleMassTransferActivity sheet = next(cars, CommercialVehicleMassTransferActivity.class);
        assertEquals("LFV3A28K8N3000101", text(sheet, R.id.tvVin));
        assertEquals("后保险杠", rowText((ListView) sheet.findViewById(R.id.mlvVehicleParts), 0, R.id.tvName));
        tap(sheet.findViewById(R.id.sureBtn));
        dialogTap(sheet, R.id.left);
        await(sheet::isFinishing);
        assertEquals("收车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("RECEIVED", vehicles.retailerOrders.get(5001).state);
        JsonObject sent = (JsonObject) vehicles.handOvers.get(0).get("body");
        // This face-to-face receipt sends headToHead 1; the receipt without the driver's code in
        // DealerTest sends 2.
        assertEquals(1, sent.get("headToHead").getAsInt());
        assertEquals(9001, sent.get("dlvUserId").getAsInt());
    }

    @Test
    public void dealerInspectsTheCarThemselfAndReceivesIt() throws Exception {
        VehicleRig.loadBaseData();
        TransportDetailsActivity detail = firstCarDetail();
        tap(detail.findViewById(R.id.btn_submit));
        CommercialVehicleQSActivity qr = next(detail, CommercialVehicleQSActivity.class);
        // Tapping sure on the code screen, instead of waiting for a driver, starts the
        // self-inspection at step one with the car's VIN filled in.
        tap(qr.findViewById(R.id.sure));

        ConfirmOneActivity one = next(qr, ConfirmOneActivity.class);
        assertEquals("LFV3A28K8N3000101", text(one, R.id.edtVin));
        type(one, R.id.edtPlateNumber, "沪A12345");
        // 12.5 km shows as 13 on step four: the half rounds up, where half-to-even would give 12.
        type(one, R.id.etKm, "12.5");
        tap(one.findViewById(R.id.btnSure));
        ConfirmTwoActivity two = next(one, ConfirmTwoActivity.class);
        tap(two.findViewById(R.id.llEnterProblem));

        VehiclePartsListActivity parts = next(two, VehiclePartsListActivity.class);
        ListView partList = parts.findViewById(R.id.mlvMain);
        // Row 1, the part changed below, is read only once more than one row is present.
        await(() -> rows(partList) > 1);
        assertEquals("后保险杠", rowText(partList, 1, R.id.tvName));
        tapRow(partList, 1);
        VehiclePartsActivity part = next(parts, VehiclePartsActivity.class);
        ((Spinner) part.findViewById(R.id.spProblem)).setSelection(1);
        type(part, R.id.etMark, "划痕两处");
        // The album hands back the picture the user picked.
        File photo = File.createTempFile("scratch", ".png");
        // Four bytes are written, and the stored inspection later holds a photo of exactly four
        // bytes.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The path is added to Bimp.drr before the event is posted, as the album would leave it.
        Bimp.drr.add(photo.getAbsolutePath());
        ImageEvent picked = new ImageEvent("picked");
        picked.setPhotoIndex(100);
        EventBus.getDefault().post(picked);
        tap(part.findViewById(R.id.btnSure));
        await(part::isFinishing);
        // Back on the parts list, row 1 shows the problem chosen on the part page once the list
        // has reloaded.
        comeBack(parts);
        await(() -> rows(partList) > 1 && "划痕".equals(rowText(partList, 1, R.id.tvProblem)));

        tap(parts.findViewById(R.id.btnSure));
        ConfirmThreeActivity three = next(parts, ConfirmThreeActivity.class);
        ListView questions = three.findViewById(R.id.mlvMain);
        await(() -> rows(questions) == 2);
        ((RadioButton) row(questions, 1).findViewById(R.id.radio1)).setChecked(true);
        type(three, R.id.edtOther, "钥匙两把");
        tap(three.findViewById(R.id.btnSure));

        ConfirmFourActivity four = next(three, ConfirmFourActivity.class);
        await(() -> text(four, R.id.tvVin).length() > 0);
        assertEquals("沪A12345", text(four, R.id.tvPlateNumber));
        assertEquals("13公里", text(four, R.id.tvKm));
        assertEquals("钥匙两把", text(four, R.id.tvOther));
        ListView found = four.findViewById(R.id.mlvVehicleParts);
        assertEquals("后保险杠", rowText(found, 0, R.id.tvName));
        assertEquals("划痕", rowText(found, 0, R.id.tvProblem));
        tap(four.findViewById(R.id.btnSure));
        dialogTap(four, R.id.left);
        // Sending the receipt from step four returns to the dealer's task screen.
        started(four, CommercialVehicleActivity.class);
        assertEquals("收车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("RECEIVED", vehicles.retailerOrders.get(5001).state);
        VehicleHandlers.Inspection stored = vehicles.inspections.get(73001);
        // The inspection stores the mark under the part code and the photo under the part code
        // with photo index 0.
        assertEquals("划痕两处", stored.parts.get("200010002").get("mark").getAsString());
        assertEquals(4, stored.photos.get("200010002/0").length);
        assertFalse(stored.descriptions.get(1).getAsJsonObject().get("isOk").getAsBoolean());
    }

    @Test
    public void confirmOneChecksMileageAndVinBeforeSending() {
        VehicleRig.loadBaseData();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConfirmOneActivity.class)
                .putExtra("object", VehicleRig.detail(5001));
        ConfirmOneActivity one = Robolectric.buildActivity(ConfirmOneActivity.class, open).setup().get();
        // Each case spoils one field and expects its own toast: empty mileage, mileage with a
        // unit, empty VIN, and a seventeen-character VIN ending in the letter O, which VINs never
        // use.
        String[][] cases = {{"", "LFV3A28K8N3000101", "公里数不能为空"}, {"12km", "LFV3A28K8N3000101", "公里数格式或长度不正确"},
                {"12", "", "Vin码不能为空"}, {"12", "LFV3A28K8N300010O", "Vin码格式或长度不正确"}};
        for (String[] c : cases) {
            type(one, R.id.etKm, c[0]);
            type(one, R.id.edtVin, c[1]);
            tap(one.findViewById(R.id.btnSure));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused cases may move on or store an inspection.
        assertNull(shadowOf(one).getNextStartedActivity());
        assertTrue(vehicles.inspections.isEmpty());

        // Scanning fills the VIN field with the scanned code.
        VehicleRig.scan(one, one.findViewById(R.id.tvScan), "LFV3A28K8N3000101");
        assertEquals("LFV3A28K8N3000101", text(one, R.id.edtVin));
    }

    @Test
    public void theFuelGaugeWaitsForTheCarsRecord() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConfirmFourActivity.class)
                .putExtra("object", VehicleRig.detail(5001));
        // Step four opened directly, with no basic record stored for this car, shows a hint to
        // fill in the basic information first.
        ConfirmFourActivity four = Robolectric.buildActivity(ConfirmFourActivity.class, open).setup().get();
        await(() -> "请先填写车辆基本信息".equals(ShadowToast.getTextOfLatestToast()));
        tap(four.findViewById(R.id.tvOil));
        // Tapping the fuel field then opens no dialog.
        assertNull(alert());
    }

    @Test
    public void theFuelNeedleFollowsTheFingerAndSettlesWhereItIsLetGo() throws Exception {
        VehicleRig.loadBaseData();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConfirmOneActivity.class)
                .putExtra("object", VehicleRig.detail(5001));
        ConfirmOneActivity one = Robolectric.buildActivity(ConfirmOneActivity.class, open).setup().get();
        OilMeter meter = one.findViewById(R.id.oilMeter);
        // A first frame draws the meter once before any touch.
        frame(meter);
        // Put down left of the 1/2 mark, then moved right within one redraw window and held there.
        touch(meter, MotionEvent.ACTION_DOWN, 110);
        // At x 110 the reading is 0.464, left of the half mark; the move to x 118 brings it to
        // 0.493.
        assertEquals(0.464f, frame(meter), 0.001f);
        touch(meter, MotionEvent.ACTION_MOVE, 118);
        // The pause lets real time pass between the move and the next frame, not just looper time.
        Thread.sleep(50);
        assertEquals(0.493f, frame(meter), 0.001f);
        // Let go with a flick to the right: the needle swings a few degrees about that place and stops there.
        touch(meter, MotionEvent.ACTION_UP, 125);
        // 150 frames, each with 20 ms of looper time and 20 ms of sleep, let the swing play out;
        // every frame must stay within 0.04 of 0.493, and the last one within 0.001.
        for (int i = 0; i < 150; i++) {
            assertEquals(0.493f, frame(meter), 0.04f);
            Thread.sleep(20);
        }
        assertEquals(0.493f, frame(meter), 0.001f);
        type(one, R.id.etKm, "12");
        tap(one.findViewById(R.id.btnSure));
        next(one, ConfirmTwoActivity.class);
        // The saved fuel percent is 49, the settled reading 0.493 as a whole percent.
        assertEquals(49, vehicles.inspections.get(73001).basic.get("fuelPercent").getAsInt());
    }

    /** A finger on the meter's upper edge at this x. */
    private static void touch(View meter, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, y 20 is near the top edge, and the meta
        // state is 0.
        meter.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
    }

    /** The next frame: the meter is drawn again if it asked to be, and reads what it shows. */
    private static float frame(OilMeter meter) {
        // Main-looper time moves on by one 20 ms frame, so posted steps and invalidations run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The meter is drawn only if it invalidated itself, and the flag is cleared first, as in
        // one display frame; the drawing goes to a throwaway bitmap of the meter's size.
        if (shadowOf(meter).wasInvalidated()) {
            shadowOf(meter).clearWasInvalidated();
            meter.draw(new Canvas(Bitmap.createBitmap(meter.getWidth(), meter.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // The reading is taken after the draw, so it reflects that frame.
        return meter.getResidualOilVolume();
    }
}
