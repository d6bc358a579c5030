/*
 * Offline refund screen built on BaseFragmentTabHostActivity, with a bank-account tab and a
 * RefundZFBAccountFragment tab. Tab titles in tags pair with fragments by position; the tabs have
 * no icons, and hasArguments is set true for the base class.
 */
package com.ixlelor.anjiilp.activity;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.fragment.RefundBankccountFragment;
import com.ixlelor.anjiilp.fragment.RefundZFBAccountFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 线下退款
 *
 */
@ContentView(R.layout.activity_coupon)
public class RefundOffLineActivity extends BaseFragmentTabHostActivity {


    private final static String TAG = RefundOffLineActivity.class.getName();

    @Override
    protected void setParams() {
        hasIcon = false;
        hasArguments = true;
        fragments = new Class[]{
                RefundBankccountFragment.class,
                RefundZFBAccountFragment.class
        };
        tags = new String[]{
                "银行账号","支付宝账号"
        };
    }
}
