/*
 * Declares the six tabs of the order list pager. setParams fills the base class's pagerParams and
 * icons lists in the same order, so each index in one list pairs with the same index in the other.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.models.ViewPagerParam;

public class OrderListActivity extends BaseViewPagerActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setParams() {
        // Each tab gets an empty first field, its title, and a number from 10 to 15 in tab order.
        pagerParams.add(new ViewPagerParam("", "全部", 10));
        pagerParams.add(new ViewPagerParam("", "待付款", 11));
        pagerParams.add(new ViewPagerParam("", "待发车", 12));
        pagerParams.add(new ViewPagerParam("", "运输跟踪", 13));
        pagerParams.add(new ViewPagerParam("", "待收车", 14));
        pagerParams.add(new ViewPagerParam("", "待评价", 15));

        icons.add(R.drawable.bg_tab_allorders);
        icons.add(R.drawable.bg_tab_waitpayorder);
        icons.add(R.drawable.bg_tab_waitsendcarorder);
        icons.add(R.drawable.bg_tab_trackorder);
        icons.add(R.drawable.bg_tab_waitcollectorder);
        icons.add(R.drawable.bg_tab_waitcommentorder);

    }
}
