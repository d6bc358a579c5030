/*
 * Shows the commercial vehicle list with type 2 and the "getRetailerWaitForEvaluate" query, set
 * before super.onViewCreated builds the adapter.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.view.View;

public class CommercialVehicleEvaluateFragment extends CommercialVehicleFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.type = 2;
        this.queryType = "getRetailerWaitForEvaluate";
        super.onViewCreated(view, savedInstanceState);
    }

}
