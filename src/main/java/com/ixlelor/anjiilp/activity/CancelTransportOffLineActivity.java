/*
 * Sets up a two-tab screen with RefundBankccountFragment and RefundZFBAccountFragment, without tab
 * icons and with hasArguments set.
 */
package com.ixlelor.anjiilp.activity;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.fragment.RefundBankccountFragment;
import com.ixlelor.anjiilp.fragment.RefundZFBAccountFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_coupon)
public class CancelTransportOffLineActivity extends BaseFragmentTabHostActivity {

    private static final String TAG = CancelTransportOffLineActivity.class.getName();

    @Override
    protected void setParams() {
        hasIcon = false;
        hasArguments = true;
        fragments = new Class[]{RefundBankccountFragment.class, RefundZFBAccountFragment.class};
        // Labels pair with fragments by index, so both arrays must keep the same order.
        tags = new String[]{"银行账号", "支付宝账号"};
    }
}
