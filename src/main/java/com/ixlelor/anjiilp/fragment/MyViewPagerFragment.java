/*
 * Shows a ViewPager of child pages with a tab indicator. The xUtils annotations name the
 * fragment_viewpager layout and the two views to inject. The page list, icons and starting index
 * must be set before the view is created, because initData reads them once from onViewCreated to
 * build the adapter and select the tab.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.ViewPagerFragmentAdapter;
import com.ixlelor.anjiilp.models.ViewPagerParam;
import com.ixlelor.anjiilp.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_viewpager)
public class MyViewPagerFragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment {

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    private ViewPagerFragmentAdapter adapter;

    @NonNull
    private List<ViewPagerParam> list = new ArrayList<ViewPagerParam>();
    private List<Integer> icons = new ArrayList<>();
    private int index = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so getView() in initData returns it and the pager views are
        // available.
        initData();
    }

    @Override
    protected boolean verify() {
        return false;
    }

    @Override
    protected void initData() {
        parentView = getView();
        // The child fragment manager nests the page fragments under this fragment rather than the
        // activity.
        adapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), list, icons);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // Selects the starting tab; the default 0 is the first page.
        indicator.setCurrentItem(index);
    }

    public List<ViewPagerParam> getList() {
        return list;
    }

    public void setList(List<ViewPagerParam> list) {
        // Replaces the reference. A list set after initData does not reach the adapter that was
        // already built with the old one.
        this.list = list;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIcons(List<Integer> icons) {
        this.icons = icons;
    }
}
