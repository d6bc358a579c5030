/*
 * Shows the logistics satisfaction survey by placing a single SatisfactionSurveyFragment into the
 * R.id.fragment container. onCreate sets the layout before initViewParams, because the replace
 * transaction needs that container to exist.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.SatisfactionSurveyFragment;

/**
 * 类描述：物流满意度调查
 */

public class LogisticsEvaluationActivity extends BaseActivity {
    //代表一个Fragment,用来写功能
    private SatisfactionSurveyFragment fragment;
    // FragmentManager类来实现向activity添加fragment、移除、替换
    private FragmentManager manager;
    //用于替换fragment的事务
    private FragmentTransaction transaction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_evaluation);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        //初始化fragment
        fragment = new SatisfactionSurveyFragment();
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment,fragment);
        // Commits even if the activity state was already saved, accepting that the change could be
        // lost instead of throwing.
        transaction.commitAllowingStateLoss();
    }
}
