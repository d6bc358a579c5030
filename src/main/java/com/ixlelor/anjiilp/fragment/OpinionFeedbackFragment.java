package com.ixlelor.anjiilp.fragment;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.constant.Params;

/**
 * 意见反馈 page. No ApiStores call serves feedback: it is given on the web page Params.TOUSU.
 */
public class OpinionFeedbackFragment extends WebPageFragment {

    public OpinionFeedbackFragment() {
        super(R.layout.fragment_opinion_feedback, R.id.feedback_open, Params.TOUSU, "意见反馈");
    }
}
