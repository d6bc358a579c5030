package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.MyViewPagerFragment;
import com.ixlelor.anjiilp.models.ViewPagerParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户满意度调查
 */
public class SatisfactionSurveyActivity extends BaseActivity {

    private MyViewPagerFragment viewPagerFragment;
    /**
     * The list starts empty and initViewParams appends two pages to it, so a second call would add
     * duplicates.
     */
    FragmentManager manager;
    private List<ViewPagerParam> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_content);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        viewPagerFragment = new MyViewPagerFragment();
        // Two pages, not yet surveyed and surveyed, each built from a ViewPagerParam with a null
        // first argument and 1.
        ViewPagerParam pagerParam = new ViewPagerParam(null, "未调查", 1);
        ViewPagerParam pagerParam1 = new ViewPagerParam(null, "已调查", 1);
        list.add(pagerParam);
        list.add(pagerParam1);
        viewPagerFragment.setList(list);
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already in content_layout, such as one restored after
        // recreation, so only the new pager remains.
        transaction.replace(R.id.content_layout, viewPagerFragment);
        transaction.commitAllowingStateLoss();
    }
}
