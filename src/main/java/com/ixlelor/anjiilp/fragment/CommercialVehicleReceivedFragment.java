/*
 * Shows the commercial vehicle list with type 3 and the "getRetailerReceivedCarList" query, set
 * before super.onViewCreated builds the adapter.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.view.View;

public class CommercialVehicleReceivedFragment extends CommercialVehicleFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.type = 3;
        this.queryType = "getRetailerReceivedCarList";
        super.onViewCreated(view, savedInstanceState);
    }

}
