/*
 * Hosts a WaitCollectOrdersFragment in content_layout and hands it the "bundle" extra from the
 * intent. When the activity is recreated, the fragment the manager restored gets the bundle again
 * instead of a second fragment being added.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.WaitCollectOrdersFragment;

public class ReceiveCarListPaperActivity extends BaseActivity {

    /**
     * Taken at construction and used by initViewParams for both the lookup and the add.
     */
    private FragmentManager manager = getSupportFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_content);
        initViewParams();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        Fragment restored = manager.findFragmentById(R.id.content_layout);
        // The restored fragment is cast without a check, so content_layout must only ever hold a
        // WaitCollectOrdersFragment.
        if (restored != null) {
            ((WaitCollectOrdersFragment) restored).setmBundle(bundle);
            return;
        }
        WaitCollectOrdersFragment fragment = new WaitCollectOrdersFragment();
        fragment.setmBundle(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.content_layout,fragment);
        // Committing while allowing state loss lets the add go through even if state was already
        // saved.
        transaction.commitAllowingStateLoss();
    }


}
