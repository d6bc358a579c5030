/*
 * Abstract base for screens that show a single MyViewPagerFragment in the content container.
 * onCreate calls setParams, so a subclass can fill pagerParams and icons, and then initData hands
 * those lists to the fragment. When pagerParams is left empty, the pages come from the
 * "viewpagerparams" intent extra instead.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.MyViewPagerFragment;
import com.ixlelor.anjiilp.models.ViewPagerParam;
import com.ixlelor.anjiilp.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(value = R.layout.fragment_content_layout)
public abstract class BaseViewPagerActivity extends BaseActivity {
    protected List<ViewPagerParam> pagerParams = new ArrayList<>();
    protected List<Integer> icons = new ArrayList<>();

    private FragmentManager mFragmentManager;
    private MyViewPagerFragment mViewPagerFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setParams();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        mFragmentManager = getSupportFragmentManager();
        Fragment restored = mFragmentManager.findFragmentById(R.id.content_ll);
        // After the activity is recreated the fragment manager already holds the old fragment, so
        // it is reused rather than stacking a second copy into the container.
        mViewPagerFragment = restored instanceof MyViewPagerFragment ? (MyViewPagerFragment) restored : new MyViewPagerFragment();
        // Subclass-provided pages win; only when pagerParams is null or empty does the fragment
        // get the list passed in the intent.
        mViewPagerFragment.setList(CollectionUtil.isEmpty(pagerParams) ? (List<ViewPagerParam>) getIntent().getSerializableExtra("viewpagerparams") : pagerParams);
        mViewPagerFragment.setIcons(icons);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // The fragment is added only when it is new. A reused fragment is already attached, and
        // the empty transaction is still committed.
        if (mViewPagerFragment != restored)
            transaction.add(R.id.content_ll, mViewPagerFragment);
        // commitAllowingStateLoss lets the commit go through even if the activity's state has
        // already been saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    public abstract void setParams();
}
