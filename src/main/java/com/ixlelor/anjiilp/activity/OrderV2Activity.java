/*
 * Configures a six-tab host for the order screens by filling parallel arrays in the base class:
 * fragment classes, tab titles and tab backgrounds. Index i of each array describes the same tab.
 */
package com.ixlelor.anjiilp.activity;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.fragment.AllOrdersV2Fragment;
import com.ixlelor.anjiilp.fragment.TrackOrdersV2Fragment;
import com.ixlelor.anjiilp.fragment.WaitCollectOrdersV3Fragment;
import com.ixlelor.anjiilp.fragment.WaitCommentOrdersNewFragment;
import com.ixlelor.anjiilp.fragment.WaitPayOrdersV2Fragment;
import com.ixlelor.anjiilp.fragment.WaitSendCarOrdersV2Fragment;

public class OrderV2Activity extends BaseFragmentTabHostActivity {
    @Override
    protected void setParams() {
        // Marks the tabs as having icons; tagBackgrounds below supplies one drawable per tab.
        hasIcon = true;
        // The order must match tags and tagBackgrounds. All three arrays hold six entries, with
        // the same titles and drawables, in the same order, as OrderListActivity.
        fragments = new Class[]{AllOrdersV2Fragment.class, WaitPayOrdersV2Fragment.class,
                WaitSendCarOrdersV2Fragment.class, TrackOrdersV2Fragment.class, WaitCollectOrdersV3Fragment.class,
                WaitCommentOrdersNewFragment.class};
        tags = new String[]{"全部", "待付款", "待发车", "运输跟踪", "待收车", "待评价"};
        tagBackgrounds = new int[]{R.drawable.bg_tab_allorders, R.drawable.bg_tab_waitpayorder,
                R.drawable.bg_tab_waitsendcarorder, R.drawable.bg_tab_trackorder, R.drawable.bg_tab_waitcollectorder,
                R.drawable.bg_tab_waitcommentorder};
    }
}
