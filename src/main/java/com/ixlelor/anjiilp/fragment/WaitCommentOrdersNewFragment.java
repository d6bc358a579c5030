/*
 * Hosts an EvaluationFragment as a child fragment in fragment_content and keeps a hidden row that
 * opens the logistics evaluation web page. The view is inflated once and reused, the child is
 * attached during that first inflation, and lazyLoad does nothing, so no data is loaded here.
 */
package com.ixlelor.anjiilp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

public class WaitCommentOrdersNewFragment extends PullToRefreshListViewFragment implements View.OnClickListener {

    private LinearLayout goods_vehicle_logistics_evaluation;
    private FragmentManager manager;
    private EvaluationFragment evaluationFragment;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view that still has a parent is detached by clearing that parent before being
        // returned again.
        if (mView != null) {
            ViewGroup v = (ViewGroup) mView.getParent();
            if (v != null)
                v.removeAllViews();
        } else {
            mView = inflater.inflate(R.layout.fragment_waitevaluation_orders, container, false);
            initView();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        manager = getChildFragmentManager();
        goods_vehicle_logistics_evaluation = (LinearLayout) mView.findViewById(R.id.goods_vehicle_logistics_evaluation);
        goods_vehicle_logistics_evaluation.setVisibility(View.GONE);
        goods_vehicle_logistics_evaluation.setOnClickListener(this);
        FragmentTransaction transaction = manager.beginTransaction();
        evaluationFragment = new EvaluationFragment();
        // The child is given this fragment's child FragmentManager, and the replace is committed
        // even after state has been saved, so it may be lost on a state restore.
        evaluationFragment.setManager(manager);
        transaction.replace(R.id.fragment_content, evaluationFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {
            // Tapping the evaluation row opens TBSActivity with the Params.WLPJ URL, a fixed title
            // and type 0; initView sets the row to GONE, so this can fire only once the row is
            // shown again.
            switch (v.getId()) {
                case R.id.goods_vehicle_logistics_evaluation:
                    Intent i = new Intent(context, TBSActivity.class);
                    i.putExtra("url", Params.WLPJ);
                    i.putExtra("title", "评价");
                    i.putExtra("type", 0);
                    startActivity(i);
                    break;
                default:
                    break;
            }

        }
    }

}
