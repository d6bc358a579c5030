/*
 * Hosts the commercial vehicle screen: a transparent action bar, search entries and a three-tab
 * fragment placed in R.id.fragment_content. The layout and the annotated views are declared
 * through xUtils annotations. onCreate runs initViewParams and then initData, which reuses a tab
 * fragment the FragmentManager already holds or adds a new one. The page class, background and
 * title of each tab come from the nested CommercialVehicleTabFragment.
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
import com.ixlelor.anjiilp.fragment.CommercialVehicleFragment;
import com.ixlelor.anjiilp.fragment.CommercialVehicleReceivedFragment;
import com.ixlelor.anjiilp.fragment.CommercialVehicleWaitEvaluateFragment;
import com.ixlelor.anjiilp.view.ActionBarLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_commercial_vehicle)
public class CommercialVehicleActivity extends BaseActivity {
    @ViewInject(R.id.actionbar_layout)
    private ActionBarLayout mActionBarLayout;
    @ViewInject(R.id.search)
    private ImageView search;
    @ViewInject(R.id.searchComplaint)
    private TextView searchComplaint;
    private FragmentManager mFragmentManager;
    /**
     * The single tab fragment in the content container, either restored or newly added.
     */
    private CommercialVehicleTabFragment commercialVehicleTabFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        mActionBarLayout.setTransparent(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mFragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager re-attaches the earlier fragment.
        // Reusing it keeps a second tab fragment from being stacked on top.
        Fragment restored = mFragmentManager.findFragmentById(R.id.fragment_content);
        if (restored instanceof CommercialVehicleTabFragment) {
            commercialVehicleTabFragment = (CommercialVehicleTabFragment) restored;
            return;
        }
        commercialVehicleTabFragment = new CommercialVehicleTabFragment();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.fragment_content, commercialVehicleTabFragment);
        // commitAllowingStateLoss lets the add go ahead even after state has been saved; if that
        // add is lost, the restore check above simply adds a new one next time.
        transaction.commitAllowingStateLoss();
    }

    /**
     * search and searchComplaint both open SearchCommercialVehicleActivity. vin_seacher_ll is
     * bound as well but falls to the default branch.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.vin_seacher_ll, R.id.search, R.id.searchComplaint})
    private void dealClick(View view) {
        switch (view.getId()) {
            case R.id.searchComplaint:
                Intent intent=new Intent(mContext,SearchCommercialVehicleActivity.class);
                startActivity(intent);
                break;
            case R.id.search:
                Intent search=new Intent(mContext,SearchCommercialVehicleActivity.class);
                startActivity(search);
                break;
            default:
                break;
        }
    }


    //tab fragment
    public static class CommercialVehicleTabFragment extends BaseTabFragment {
        public CommercialVehicleTabFragment() {
            super(3);
        }

        @Override
        protected void setParams() {
            this.hasIcon = true;
            this.hasArguments = false;
            // The three arrays are parallel: entry i of fragments, tagBackgrounds and tags
            // describes tab i. Their order therefore sets the tab order, and they must keep the
            // same length.
            this.fragments = new Class[]{
                    CommercialVehicleFragment.class,
                    CommercialVehicleWaitEvaluateFragment.class,
                    CommercialVehicleReceivedFragment.class
            };
            this.tagBackgrounds = new int[]{
                    R.drawable.bg_tab_waitcollectorder,
                    R.drawable.bg_tab_waitcommentorder,
                    R.drawable.bg_tab_hadcollectorder
            };
            this.tags = new String[]{
                    getString(R.string.toreturn),
                    getString(R.string.todiscuss),
                    getString(R.string.had_receive_car)
            };
        }
    }


    /**
     * Wraps one message string, which getMsg reads back.
     */
    private class  RefreshEvent{
        private String mMsg;

        public RefreshEvent(String msg){
            mMsg=msg;
        }

        public String getMsg(){
            return mMsg;
        }

    }

}
