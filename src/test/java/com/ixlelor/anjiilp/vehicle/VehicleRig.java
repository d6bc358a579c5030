package com.ixlelor.anjiilp.vehicle;

import com.ixlelor.anjiilp.activity.MainApplication;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.models.CommonType;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The vehicle tests' data: the base data the splash loads and a dealer order's detail. */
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
}
