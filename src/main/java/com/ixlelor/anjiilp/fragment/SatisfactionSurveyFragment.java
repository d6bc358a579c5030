package com.ixlelor.anjiilp.fragment;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.constant.Params;

/**
 * 满意度调查 page. No ApiStores call serves surveys: the survey itself is the web page Params.MYD.
 */
public class SatisfactionSurveyFragment extends WebPageFragment {

    public SatisfactionSurveyFragment() {
        super(R.layout.fragment_satisfaction_survey, R.id.survey_open, Params.MYD, "满意度调查");
    }
}
