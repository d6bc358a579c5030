/*
 * Hosts a pager fragment with three pages titled three months, six months and one year, placed
 * into content_layout during onCreate. The page parameters are built and handed to the fragment
 * before the replace transaction attaches it.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.MyViewPagerFragment;
import com.ixlelor.anjiilp.models.ViewPagerParam;

import java.util.ArrayList;
import java.util.List;

public class OpinionFeeedbackActivity extends BaseActivity {

    private LinearLayout mAddOpinionFeeed;
    private FragmentManager manager;
    private MyViewPagerFragment viewPagerFragment;
    private List<ViewPagerParam> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpagerfragment_content);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        mAddOpinionFeeed = (LinearLayout) findViewById(R.id.bottom_ll);
        viewPagerFragment = new MyViewPagerFragment();
        // null and 2 are passed unchanged to each page; only the title differs between the three
        // entries.
        ViewPagerParam pagerParam = new ViewPagerParam(null, "3个月" , 2);
        ViewPagerParam pagerParam1 = new ViewPagerParam(null, "6个月" , 2);
        ViewPagerParam pagerParam2 = new ViewPagerParam(null, "一年" , 2);
        list.add(pagerParam);
        list.add(pagerParam1);
        list.add(pagerParam2);
        // The fragment receives the list after all three entries are added, in the order the pages
        // appear.
        viewPagerFragment.setList(list);

        manager = getSupportFragmentManager();
        // replace swaps out any fragment already in content_layout rather than stacking another on
        // top.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_layout, viewPagerFragment);
        //允许状态丢失的提交
        transaction.commitAllowingStateLoss();
    }
}
