/*
 * Sets up a tab host screen with three icon tabs (points, coupons and red packets) by filling the
 * base class's fragment, title and background arrays in the same order.
 */
package com.ixlelor.anjiilp.activity;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.fragment.IntegralFragment;
import com.ixlelor.anjiilp.fragment.MyCouponFragment;
import com.ixlelor.anjiilp.fragment.MyLuckyMoneyFragment;

/**
 * 优惠券中心
 */

public class CouponActivity extends BaseFragmentTabHostActivity {
    @Override
    protected void setParams() {
        hasIcon = true;
        fragments = new Class[]{IntegralFragment.class, MyCouponFragment.class, MyLuckyMoneyFragment.class};
        tags = new String[]{"我的积分", "优惠券", "我的红包"};
        tagBackgrounds = new int[]{R.drawable.bg_tab_integral, R.drawable.bg_tab_coupon, R.drawable.bg_tab_lucky_money};
    }
}
