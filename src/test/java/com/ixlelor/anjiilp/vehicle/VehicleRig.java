package com.ixlelor.anjiilp.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.MainApplication;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.models.CommonType;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The vehicle tests' data (the base data the splash loads, a dealer order's detail) and the code scanner. */
final class VehicleRig {
    private VehicleRig() {
    }

    /** The base data (colours, part problems) the splash screen loads from the server at start. */
    static void loadBaseData() {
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

    /** Taps the screen's scan button and types the code into the scanner, which hands it back. */
    static void scan(Activity screen, View button, String code) {
        Rig.tap(button);
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Rig.type(scanner, R.id.zxing_code, code);
        Rig.tap(scanner.findViewById(R.id.zxing_ok));
        Rig.returnResult(screen, scan, scanner);
    }
}
