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
 * 意见反馈 page. No ApiStores call serves feedback: it is given on the web page Params.TOUSU,
 * which this page opens in TBSActivity the way CallCenterActivity does.
 */
public class OpinionFeedbackFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opinion_feedback, container, false);
        view.findViewById(R.id.feedback_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), TBSActivity.class);
                    intent.putExtra("url", Params.TOUSU);
                    intent.putExtra("title", "意见反馈");
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });
        return view;
    }
}
