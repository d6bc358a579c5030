/*
 * Shows the invoice header form and reveals the second section, ll_second, only for the
 * value-added-tax type.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;

/*
*发票抬头
*
* */
public class BillHeadActivity extends BaseActivity {
    public static final int COMMON=1;
    public static final int VALUEADDEDTAX=2;
    private LinearLayout valueAddedTaxLl;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_invoice);
        initViewParams();
    }
    @Override
    protected void initViewParams() {
        // The type comes from the intent and defaults to COMMON (1); only VALUEADDEDTAX (2) makes
        // the section visible, and any other value hides it.
        type=getIntent().getIntExtra("type",1);
        valueAddedTaxLl= (LinearLayout) findViewById(R.id.ll_second);
        if(type==VALUEADDEDTAX){
            valueAddedTaxLl.setVisibility(View.VISIBLE);
        }else{
            valueAddedTaxLl.setVisibility(View.GONE);
        }
    }
}
