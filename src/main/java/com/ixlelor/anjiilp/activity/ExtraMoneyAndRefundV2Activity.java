/*
 * Shows two tabs in a FragmentTabHost: one for paying a price difference (FillMoneyV2Fragment) and
 * one for refunds (RefundV2Fragment). Each tab gets its own inflated label, and the tab shown
 * first comes from the "tabIndex" intent extra.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.FillMoneyV2Fragment;
import com.ixlelor.anjiilp.fragment.RefundV2Fragment;

/**
 * 补差价
 */
public class ExtraMoneyAndRefundV2Activity extends BaseActivity
{
    private FragmentTabHost tabHost;

    /**
     * Parallel to tags: index i in both arrays describes the same tab, so any new tab must be
     * added to both arrays at the same index.
     */
    private Class fragments[] = {FillMoneyV2Fragment.class,
            RefundV2Fragment.class};

    private String tags[] = {"补差价", "退款"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        // The activity_coupon layout is reused here. It must contain android.R.id.tabhost and
        // R.id.flFragment, which hosts the tab fragments.
        setContentView(R.layout.activity_coupon);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(mContext, getSupportFragmentManager(),
                R.id.flFragment);
        tabHost.getTabWidget().setDividerPadding(0);
        tabHost.getTabWidget().setDividerDrawable(
                android.R.color.transparent);
        for (int i = 0; i < fragments.length; i++) {

            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tags[i]).setIndicator(
                    getTabItemView(i));

            tabHost.addTab(tabSpec, fragments[i], null);

        }

        // Without a "tabIndex" extra the first tab (0, price difference) opens; 1 opens the refund
        // tab.
        tabHost.setCurrentTab(getIntent().getIntExtra("tabIndex", 0));
    }

    private View getTabItemView(int index) {
        // Each call inflates a new tab_1 view, so every tab has its own label view showing
        // tags[index].
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.tab_1, null);
        TextView btnTab = (TextView) view.findViewById(R.id.btnTab);
        btnTab.setText(tags[index]);
        return view;
    }

}
