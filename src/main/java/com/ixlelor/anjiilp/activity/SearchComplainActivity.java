/*
 * Hosts a ComplaintFragment under a VIN search box and forwards validated VINs to it. initData
 * reuses a fragment the manager already holds in the fragment container or creates a new one. It
 * applies the same two settings to either and adds the fragment only when it is new. The submit
 * handler then calls seacherComplaints on that instance, and the back view closes the screen.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.ComplaintFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description：搜索投诉
 */
@ContentView(R.layout.activity_search_complain)
public class SearchComplainActivity extends BaseActivity {

    @ViewInject(R.id.edt_search)
    private EditText edt_search;
    @ViewInject(R.id.img_back)
    private ImageView back;
    private FragmentManager mFragmentManager;
    private ComplaintFragment complaintFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
        Fragment restored = mFragmentManager.findFragmentById(R.id.fragment_content);
        // Reusing the fragment after recreation prevents a second one in the container.
        // setForquery and setViewType run on both paths, so a restored instance gets the same
        // settings as a new one.
        complaintFragment = restored instanceof ComplaintFragment
                ? (ComplaintFragment) restored : new ComplaintFragment();
        complaintFragment.setForquery(false);
        complaintFragment.setViewType(0);
        if (complaintFragment != restored) {
            beginTransaction.add(R.id.fragment_content, complaintFragment);
        }
        // Allows the commit even after instance state has been saved, with the risk that this
        // transaction is dropped.
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * xUtils binds this method to clicks on the back and submit views.
     */
    @Event(type = View.OnClickListener.class, value = {
            R.id.img_back,R.id.btn_submit
    })
    private void dealClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
               finish();
                break;
            case R.id.btn_submit:
                String vin = edt_search.getText().toString();
                // Accepts 6 to 17 ASCII letters or digits, so an empty box already fails the
                // regex. On failure the toast is shown and the fragment is not called. For
                // example, ABC123 is forwarded, while ABC12 is rejected.
                Pattern p = Pattern.compile("^[A-Za-z0-9]{6,17}$");
                Matcher m = p.matcher(vin);
                if (TextUtils.isEmpty(vin) || !m.matches()){
                    toast(getString(R.string.please_vin_ok));
                    break;
                }
                // complaintFragment is always set here, because initData sets it during
                // onCreate.
                complaintFragment.seacherComplaints(vin);
                break;

            default:
                break;
        }
    }
}
