/*
 * Shows the feedback evaluation layout and adds no further behaviour.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;

/**
 * 问题反馈
 */

public class FeedbackEvaluationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_evaluation);



    }
}
