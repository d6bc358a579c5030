/*
 * Shows an about screen whose four rows each open TBSActivity with a title and a page URL from
 * Params. onCreate inflates the layout before calling initViewParams, because its findViewById
 * lookups need that layout. Each row's click stream is throttled to the first tap per 500 ms, so a
 * quick double tap starts only one TBSActivity.
 */
package com.ixlelor.anjiilp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.Params;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AboutAnJiActivity extends BaseActivity {

    /**
     * The anonymous Action1 handlers use this as the Intent context, because inside them this
     * refers to the handler.
     */
    private Activity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_anji);
        initViewParams();
    }

    @Override
    protected void initViewParams() {


        LinearLayout about_us = (LinearLayout) findViewById(R.id.about_us);
        // Only the first click in each 500 ms window reaches the handler, and later clicks in that
        // window are dropped.
        RxView.clicks(about_us)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The 'title' and 'url' extras are the only data passed. The other three
                        // rows follow the same pattern with different Params constants.
                        Intent intent = new Intent(mActivity, TBSActivity.class);
                        intent.putExtra("title", "关于我们");
                        intent.putExtra("url", Params.ABOUT_US);
                        startActivity(intent);

                    }
                });


        // Same throttled pattern, opening the Params.STORE_LIST address.
        LinearLayout service_dot = (LinearLayout) findViewById(R.id.service_dot);
        RxView.clicks(service_dot)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        Intent intent = new Intent(mActivity, TBSActivity.class);
                        intent.putExtra("title", "服务网点");
                        intent.putExtra("url", Params.STORE_LIST);
                        startActivity(intent);

                    }
                });

        // Same throttled pattern, opening the Params.ANJI_INFO address.
        LinearLayout anji_logistics = (LinearLayout) findViewById(R.id.anji_logistics);
        RxView.clicks(anji_logistics)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent = new Intent(mActivity, TBSActivity.class);
                        intent.putExtra("title", "示例物流");
                        intent.putExtra("url", Params.ANJI_INFO);
                        startActivity(intent);

                    }
                });

        // Same throttled pattern, opening the Params.HANGYE_INFO address.
        LinearLayout industry_information = (LinearLayout) findViewById(R.id.industry_information);
        RxView.clicks(industry_information)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent = new Intent(mActivity, TBSActivity.class);
                        intent.putExtra("title", "行业信息");
                        intent.putExtra("url", Params.HANGYE_INFO);
                        startActivity(intent);

                    }
                });
    }
}
