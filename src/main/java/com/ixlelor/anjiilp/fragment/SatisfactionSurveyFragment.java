package com.ixlelor.anjiilp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

/**
 * 满意度调查 page. No ApiStores call serves surveys: the survey itself is the web page
 * Params.MYD, which this page opens in TBSActivity the way CallCenterActivity does.
 */
public class SatisfactionSurveyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_satisfaction_survey, container, false);
        view.findViewById(R.id.survey_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), TBSActivity.class);
                    intent.putExtra("url", Params.MYD);
                    intent.putExtra("title", "满意度调查");
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });
        return view;
    }
}
