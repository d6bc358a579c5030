package com.ixlelor.anjiilp.vehicle;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.ixlelor.anjiilp.R;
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
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.VehicleHandlers;
import com.google.zxing.client.android.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dealer's hand-over of a car: face to face with the driver (QR), by self-inspection, and its record. */
@RunWith(RobolectricTestRunner.class)
public class DealerHandOverTest {
    private MockServer server;
    private VehicleHandlers vehicles;

    @Before
    public void setUp() {
        server = MockServer.start();
        vehicles = server.area(VehicleHandlers.class);
        VehicleRig.login(server, VehicleRig.DEALER);
    }

    @After
    public void tearDown() {
        Bimp.clear(true);
        server.stop();
    }

    /** From the to-receive tab to the transport detail of the first car, and its receive button. */
    private TransportDetailsActivity firstCarDetail() {
        CommercialVehicleActivity tabs = Robolectric.buildActivity(CommercialVehicleActivity.class).setup().get();
        ListView toReceive = tabs.findViewById(R.id.list);
        VehicleRig.await(() -> VehicleRig.rows(toReceive) == 2);
        VehicleRig.tapRow(toReceive, 0);
        TransportDetailsActivity detail = VehicleRig.next(tabs, TransportDetailsActivity.class);
        VehicleRig.await(() -> VehicleRig.text(detail, R.id.tvCarName).length() > 0);
        return detail;
    }

    @Test
    public void dealerTakesTheCarFromTheDriverFaceToFace() {
        TransportDetailsActivity detail = firstCarDetail();
        VehicleRig.tap(detail.findViewById(R.id.btn_submit));
        CommercialVehicleQSActivity qr = VehicleRig.next(detail, CommercialVehicleQSActivity.class);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.icon).getVisibility());

        // The driver scans the dealer's code with the driver app, which tells the server.
        vehicles.driverConfirms.put(5001, 9001);
        CommercialVehicleDriverIdentityActivity driver = VehicleRig.next(qr, CommercialVehicleDriverIdentityActivity.class);
        assertEquals("张建国", VehicleRig.text(driver, R.id.driver_name));

        VehicleRig.tap(driver.findViewById(R.id.sure));
        CommercialVehicleReceiveCarListActivity cars = VehicleRig.next(driver, CommercialVehicleReceiveCarListActivity.class);
        RecyclerView list = cars.findViewById(R.id.recyclerView);
        VehicleRig.await(() -> list.getAdapter().getItemCount() == 1);
        VehicleRig.tap(VehicleRig.recyclerRow(list, 0, R.id.sure));
        Intent scan = shadowOf(cars).getNextStartedActivityForResult().intent;
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        VehicleRig.type(scanner, R.id.zxing_code, "LFV3A28K8N3000101");
        VehicleRig.tap(scanner.findViewById(R.id.zxing_ok));
        VehicleRig.returnResult(cars, scan, scanner);

        CommercialVehicleMassTransferActivity sheet = VehicleRig.next(cars, CommercialVehicleMassTransferActivity.class);
        assertEquals("LFV3A28K8N3000101", VehicleRig.text(sheet, R.id.tvVin));
        assertEquals("后保险杠", VehicleRig.rowText((ListView) sheet.findViewById(R.id.mlvVehicleParts), 0, R.id.tvName));
        VehicleRig.tap(sheet.findViewById(R.id.sureBtn));
        VehicleRig.dialogTap(sheet, R.id.left);
        VehicleRig.await(sheet::isFinishing);
        assertEquals("收车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("RECEIVED", vehicles.retailerOrders.get(5001).state);
        JsonObject sent = (JsonObject) vehicles.handOvers.get(0).get("body");
        assertEquals(1, sent.get("headToHead").getAsInt());
        assertEquals(9001, sent.get("dlvUserId").getAsInt());
    }

    @Test
    public void dealerInspectsTheCarThemselfAndReceivesIt() throws Exception {
        VehicleRig.loadBaseData(server);
        TransportDetailsActivity detail = firstCarDetail();
        VehicleRig.tap(detail.findViewById(R.id.btn_submit));
        CommercialVehicleQSActivity qr = VehicleRig.next(detail, CommercialVehicleQSActivity.class);
        VehicleRig.tap(qr.findViewById(R.id.sure));

        ConfirmOneActivity one = VehicleRig.next(qr, ConfirmOneActivity.class);
        assertEquals("LFV3A28K8N3000101", VehicleRig.text(one, R.id.edtVin));
        VehicleRig.type(one, R.id.edtPlateNumber, "沪A12345");
        VehicleRig.type(one, R.id.etKm, "12.5");
        VehicleRig.tap(one.findViewById(R.id.btnSure));
        ConfirmTwoActivity two = VehicleRig.next(one, ConfirmTwoActivity.class);
        VehicleRig.tap(two.findViewById(R.id.llEnterProblem));

        VehiclePartsListActivity parts = VehicleRig.next(two, VehiclePartsListActivity.class);
        ListView partList = parts.findViewById(R.id.mlvMain);
        VehicleRig.await(() -> VehicleRig.rows(partList) > 1);
        assertEquals("后保险杠", VehicleRig.rowText(partList, 1, R.id.tvName));
        VehicleRig.tapRow(partList, 1);
        VehiclePartsActivity part = VehicleRig.next(parts, VehiclePartsActivity.class);
        ((Spinner) part.findViewById(R.id.spProblem)).setSelection(1);
        VehicleRig.type(part, R.id.etMark, "划痕两处");
        // The album hands back the picture the user picked.
        File photo = File.createTempFile("scratch", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Bimp.drr.add(photo.getAbsolutePath());
        ImageEvent picked = new ImageEvent("picked");
        picked.setPhotoIndex(100);
        EventBus.getDefault().post(picked);
        VehicleRig.tap(part.findViewById(R.id.btnSure));
        VehicleRig.await(part::isFinishing);
        VehicleRig.comeBack(parts);
        VehicleRig.await(() -> VehicleRig.rows(partList) > 1 && "划痕".equals(VehicleRig.rowText(partList, 1, R.id.tvProblem)));

        VehicleRig.tap(parts.findViewById(R.id.btnSure));
        ConfirmThreeActivity three = VehicleRig.next(parts, ConfirmThreeActivity.class);
        ListView questions = three.findViewById(R.id.mlvMain);
        VehicleRig.await(() -> VehicleRig.rows(questions) == 2);
        ((RadioButton) questions.getAdapter().getView(1, null, questions).findViewById(R.id.radio1)).setChecked(true);
        VehicleRig.type(three, R.id.edtOther, "钥匙两把");
        VehicleRig.tap(three.findViewById(R.id.btnSure));

        ConfirmFourActivity four = VehicleRig.next(three, ConfirmFourActivity.class);
        VehicleRig.await(() -> VehicleRig.text(four, R.id.tvVin).length() > 0);
        assertEquals("沪A12345", VehicleRig.text(four, R.id.tvPlateNumber));
        assertEquals("13公里", VehicleRig.text(four, R.id.tvKm));
        assertEquals("钥匙两把", VehicleRig.text(four, R.id.tvOther));
        ListView found = four.findViewById(R.id.mlvVehicleParts);
        assertEquals("后保险杠", VehicleRig.rowText(found, 0, R.id.tvName));
        assertEquals("划痕", VehicleRig.rowText(found, 0, R.id.tvProblem));
        VehicleRig.tap(four.findViewById(R.id.btnSure));
        VehicleRig.dialogTap(four, R.id.left);
        VehicleRig.started(four, CommercialVehicleActivity.class);
        assertEquals("收车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("RECEIVED", vehicles.retailerOrders.get(5001).state);
        VehicleHandlers.Inspection stored = vehicles.inspections.get(73001);
        assertEquals("划痕两处", stored.parts.get("200010002").get("mark").getAsString());
        assertEquals(4, stored.photos.get("200010002/0").length);
        assertFalse(stored.descriptions.get(1).getAsJsonObject().get("isOk").getAsBoolean());
    }

    @Test
    public void confirmOneChecksMileageAndVinBeforeSending() {
        VehicleRig.loadBaseData(server);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConfirmOneActivity.class)
                .putExtra("object", VehicleRig.detail(5001));
        ConfirmOneActivity one = Robolectric.buildActivity(ConfirmOneActivity.class, open).setup().get();
        String[][] cases = {{"", "LFV3A28K8N3000101", "公里数不能为空"}, {"12km", "LFV3A28K8N3000101", "公里数格式或长度不正确"},
                {"12", "", "Vin码不能为空"}, {"12", "LFV3A28K8N300010O", "Vin码格式或长度不正确"}};
        for (String[] c : cases) {
            VehicleRig.type(one, R.id.etKm, c[0]);
            VehicleRig.type(one, R.id.edtVin, c[1]);
            VehicleRig.tap(one.findViewById(R.id.btnSure));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(one).getNextStartedActivity());
        assertTrue(vehicles.inspections.isEmpty());

        VehicleRig.tap(one.findViewById(R.id.tvScan));
        Intent scan = shadowOf(one).getNextStartedActivityForResult().intent;
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        VehicleRig.type(scanner, R.id.zxing_code, "LFV3A28K8N3000101");
        VehicleRig.tap(scanner.findViewById(R.id.zxing_ok));
        VehicleRig.returnResult(one, scan, scanner);
        assertEquals("LFV3A28K8N3000101", VehicleRig.text(one, R.id.edtVin));
    }
}
