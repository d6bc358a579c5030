/*
 * Hosts three tabs of orders awaiting evaluation in a FragmentTabHost, each tab showing a child
 * fragment class paired by index with its title in tags. The root view is cached in parentView, so
 * the tabs are built once and later view creations only detach it from its old parent.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;

public class EvaluationFragment extends PullToRefreshListViewFragment implements
        View.OnClickListener {

    private FragmentTabHost tabHost;
    /**
     * fragments and tags are read with the same index, so both arrays must keep the same length
     * and order.
     */
    private Class[] fragments = {WaitCommentOrdersV2Fragment.class, WaitCommentOrdersV3Fragment.class, WaitCommentOrdersV4Fragment.class};
    private String[] tags = new String[]{"订单评价", "司机发车评价", "司机收车评价"};
    private FragmentManager manager;

    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (parentView != null) {
            ViewGroup v = (ViewGroup) parentView.getParent();
            if (v != null) {
                v.removeAllViews();
            }
        } else {
            parentView = inflater.inflate(R.layout.fragment_evaluate, container, false);
            initView();
        }

        return parentView;
    }

    public void initView() {

        tabHost = (FragmentTabHost) parentView.findViewById(android.R.id.tabhost);
        // The child fragment manager nests the tab fragments inside this fragment and places them
        // in flFragment.
        tabHost.setup(context, getChildFragmentManager(), R.id.flFragment);
        tabHost.getTabWidget().setDividerPadding(0);
        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);

        // Each tag string is both the tab's identifier and its displayed label.
        for (int i = 0; i < fragments.length; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tags[i])
                    .setIndicator(getTabItemView(i));
            tabHost.addTab(tabSpec, fragments[i], null);
        }

        // The first tab, order evaluation, is selected on setup.
        tabHost.setCurrentTab(0);
    }

    private View getTabItemView(int index) {

        // Each indicator is inflated from tab_1 without a parent, and its text is the tag at the
        // same index.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_1, null);
        TextView btnTab = (TextView) view.findViewById(R.id.btnTab);
        btnTab.setText(tags[index]);
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
