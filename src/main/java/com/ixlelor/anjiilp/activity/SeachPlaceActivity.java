/*
 * Lets the user choose an address text and returns it to the calling activity as a result. A city
 * comes from an optional Address extra. Each edit of the search box is passed, with that city, to
 * a BaiduSeachPoiFragment hosted in the content container. Either the submit button or the
 * fragment's exchange callback ends the screen through returnResult. A fragment already held by
 * the fragment manager is reused, so a restored instance is not added a second time.
 */
package com.ixlelor.anjiilp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.BaiduSeachPoiFragment;
import com.ixlelor.anjiilp.models.Address;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * description：地址选择
 */

@ContentView(R.layout.activity_seach_place_layout)
public class SeachPlaceActivity extends BaseActivity {
    @ViewInject(R.id.seacher)
    private EditText mEditText;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.listView)
    private ListView    mListView;
    private FragmentManager mFragmentManager;
    private BaiduSeachPoiFragment mBaiduSeachPoiFragment;
    private              Address mAddress;
    /**
     * Fallback city for searches. initData replaces it when the intent's Address has a non-empty
     * city name.
     */
    private String city = "北京";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViewParams();
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra is optional. When it is absent, mAddress stays null and returnResult sends the
        // raw text without filtering.
        mAddress = (Address) getIntent().getSerializableExtra("cityInfoOb");
        if (mAddress != null && !TextUtils.isEmpty(mAddress.getCityName())) {
            city = mAddress.getCityName();
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult(mEditText.getText().toString());
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Guards against changes delivered while the fragment field is still null. The
                // search always uses the whole current text, not just the changed span.
                if (mBaiduSeachPoiFragment != null)
                    mBaiduSeachPoiFragment.seach(mEditText.getText().toString(), city);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mFragmentManager = getSupportFragmentManager();
        Fragment restored = mFragmentManager.findFragmentById(R.id.content);
        // After recreation, the fragment manager already holds the earlier fragment in the content
        // container, so that instance is reused instead of a second one being stacked. The
        // listener is attached on both paths so that this activity's callback is the one that
        // fires.
        mBaiduSeachPoiFragment = restored instanceof BaiduSeachPoiFragment ? (BaiduSeachPoiFragment) restored : new BaiduSeachPoiFragment();
        mBaiduSeachPoiFragment.setOnExChangeListener(mOnExChangeListener);
        FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
        if (mBaiduSeachPoiFragment != restored)
            beginTransaction.add(R.id.content, mBaiduSeachPoiFragment);
        // Allowing state loss lets the commit go ahead even if instance state has already been
        // saved, at the cost that the transaction may be lost.
        beginTransaction.commitAllowingStateLoss();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
    }

    /**
     * Assigned by the field initializer, which runs when the activity is constructed. It is
     * therefore already non-null when initData hands it to the fragment.
     */
    private BaiduSeachPoiFragment.OnExChangeListener mOnExChangeListener = new BaiduSeachPoiFragment.OnExChangeListener() {
        @Override
        public void onExChangeListener(String address) {
            returnResult(address);
        }
    };

    private void returnResult(String result) {
        // Both exits end here: typed text from the submit button and a chosen address from the
        // fragment. With an Address extra, the text goes through its filterAddress before being
        // stored under detailAddress.
        Intent data = new Intent().putExtra("detailAddress", mAddress != null ? mAddress.filterAddress(result) : result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
