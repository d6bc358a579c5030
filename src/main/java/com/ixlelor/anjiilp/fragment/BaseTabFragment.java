/*
 * Abstract host that builds a FragmentTabHost of child fragments from arrays a subclass fills in
 * setParams, which runs on every onCreateView. The layout is inflated and the tabs are built only
 * once; a later onCreateView reuses parentView after detaching it from its old parent. Tab i takes
 * its label from tags[i], its class from fragments[i] and its arguments from argu.get(i), so these
 * must line up, and argu needs at least fragments.length bundles.
 */
package com.ixlelor.anjiilp.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带Tag的Fragment
 */

public abstract class BaseTabFragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment implements View.OnClickListener {

    protected String[] tags;
    protected Class[] fragments;
    /**
     * Drawable resource ids, one per tab, read only when hasIcon is true.
     */
    protected int[] tagBackgrounds = null;
    protected boolean hasIcon = false;
    protected boolean hasArguments = false;
    protected int count;
    protected List<Bundle> argu = new ArrayList<>();
    private FragmentTabHost tabHost;
    private FragmentManager manager;

    public BaseTabFragment(){
    }

    /**
     * Pre-fills count empty bundles; with count 3, argu.get(0..2) exist for setParams to fill
     * before the tabs are built, whereas the no-argument constructor leaves argu empty.
     */
    public BaseTabFragment(int count) {
        this.count = count;
        for (int i = 0; i < count; i++) {
            argu.add(new Bundle());
        }
    }
    public void setManager(FragmentManager manager){
        this.manager = manager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setParams();
        // A view can have only one parent, so the cached view is taken off its old container
        // before being returned again.
        if (parentView != null) {
            ViewGroup v = (ViewGroup) parentView.getParent();
            if(v != null){
                v.removeAllViews();
            }
        } else {
            parentView = inflater.inflate(R.layout.fragment_evaluate, container, false);
            initView();
        }
        return parentView;
    }

    @Override
    protected boolean verify() {
        return false;
    }

    //设置子类需要用到的参数
    protected abstract void setParams();

    @Override
    public void initView() {
        tabHost = (FragmentTabHost) parentView.findViewById(android.R.id.tabhost);
        //先初始化Fragment
        tabHost.setup(context, getChildFragmentManager(), R.id.flFragment);
        //去掉间隔线
        tabHost.getTabWidget().setDividerPadding(0);
        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        //创建标签Tag
        for (int i = 0; i < fragments.length; i++) {
            // The tag string is both the tab key and the label shown by getTabItemView.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tags[i]).setIndicator(getTabItemView(i));
            // Each child fragment receives its own bundle from argu as its arguments.
            tabHost.addTab(tabSpec, fragments[i], argu.get(i));
        }

        //默认选中第一个
        tabHost.setCurrentTab(0);

    }

    private View getTabItemView(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_1, null);
        TextView btnTab = (TextView) view.findViewById(R.id.btnTab);
        btnTab.setText(tags[i]);
        if(hasIcon) {
            Drawable icon = ContextCompat.getDrawable(context, tagBackgrounds[i]);
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum size and placed above the text.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            btnTab.setCompoundDrawables(null, icon, null, null);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
