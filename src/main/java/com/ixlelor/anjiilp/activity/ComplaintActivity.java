/*
 * Problem-item query screen. It embeds one tab fragment with three ComplaintFragment tabs for the
 * three_month, six_month1 and twlve_month1 ranges. Each tab gets the arguments forquery=true and a
 * viewType from 1 to 3. The action-bar icon opens CreateComplaintActivity and the search row opens
 * SearchComplainActivity. After a recreation, the fragment already in the container is reused.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.BaseTabFragment;
import com.ixlelor.anjiilp.fragment.ComplaintFragment;
import com.ixlelor.anjiilp.view.ActionBarLayout;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 问题件查询页面
 */
@ContentView(R.layout.activity_complaint_layout)
public class ComplaintActivity extends BaseActivity {
    /**
     * These views are filled in by xUtils injection from the ContentView layout before onCreate's
     * own steps run.
     */
    @ViewInject(R.id.actionbar_layout)
    private ActionBarLayout mActionBarLayout;
    @ViewInject(R.id.searchComplaint)
    private TextView searchComplaint;

    private FragmentManager mFragmentManager;
    private ComplaintTabFragment mComplaintTabFragment;

    @ViewInject(R.id.actionbar_menu_icon)
    private ImageView actionbar_menu_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
        initData();
    }

    @Override
    protected void initViewParams() {
        mActionBarLayout.setTransparent(this);
        // The menu icon is changed to an add icon, and its click opens the create screen in
        // dealClick.
        actionbar_menu_icon.setImageResource(R.drawable.add_white);
    }


    @Override
    protected void initData() {
        super.initData();
        mFragmentManager = getSupportFragmentManager();
        // Reuses a tab fragment that the FragmentManager has already restored, so recreating the
        // activity does not stack a second copy in the container.
        Fragment existing = mFragmentManager.findFragmentById(R.id.fragment_content);
        if (existing instanceof ComplaintTabFragment) {
            mComplaintTabFragment = (ComplaintTabFragment) existing;
            return;
        }
        mComplaintTabFragment = new ComplaintTabFragment();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.fragment_content, mComplaintTabFragment);
        // commitAllowingStateLoss does not throw if state was already saved, but a fragment added
        // this way may not be restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The Event annotation binds both view ids to this method; fast repeat taps are ignored.
     */
    @Event(value = {R.id.actionbar_menu_icon, R.id.vin_seacher_ll}, type = View.OnClickListener.class)
    private void dealClick(View view) {
        if (!ClickUtils.isFastDoubleClick()) {
            Intent intent;
            switch (view.getId()) {
                case R.id.actionbar_menu_icon:
                    intent = new Intent(mContext, CreateComplaintActivity.class);
                    startActivity(intent);
                    break;
                case R.id.vin_seacher_ll:
                    intent = new Intent(mContext, SearchComplainActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static with a public no-argument constructor, so the framework can recreate it by itself.
     */
    public static class ComplaintTabFragment extends BaseTabFragment {

        public ComplaintTabFragment() {
            // super(3) prepares three tabs, then the inherited count and argu are read to fill
            // each tab's Bundle.
            super(3);
            try {
                for (int i = 0; i < count; i++) {
                    Bundle bundle = argu.get(i);
                    bundle.putBoolean("forquery", true);

                    // Tab i gets viewType i+1: tab 0 gets 1, tab 1 gets 2 and tab 2 gets 3.
                    switch (i) {
                        case 0:
                            bundle.putInt("viewType", 1);
                            break;
                        case 1:
                            bundle.putInt("viewType", 2);

                            break;
                        case 2:
                            bundle.putInt("viewType", 3);
                            break;

                        default:
                            break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void setParams() {
            hasIcon = false;
            // hasArguments makes the base class pass the Bundles filled in the constructor to the
            // tab fragments.
            hasArguments = true;
            // All three tabs use the same fragment class and differ only by viewType. This array
            // and tags are matched by index.
            fragments = new Class[]{ComplaintFragment.class, ComplaintFragment.class,
                    ComplaintFragment.class};
            tags = new String[]{getString(R.string.three_month), getString(R.string.six_month1),
                    getString(R.string.twlve_month1)};
        }
    }
}
