/*
 * Shows the signed-in user's points total and points history, and opens a points rules page.
 * onCreateView inflates the layout only once into the inherited parentView, then runs initView to
 * find the views and initData to bind the adapter to an empty list. Each onResume calls
 * getServerData, which requests the points list with the current access token on an IO thread.
 * Back on the main thread, it sets the total, uses the account status to choose whether the list
 * or a status message is shown, and hands the returned entries to the adapter.
 */
package com.ixlelor.anjiilp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilp.adapter.IntegralAdapter;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.models.IntegralBean;
import com.ixlelor.anjiilp.models.Integrals;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IntegralFragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment implements View.OnClickListener {

    private static final String TAG = IntegralFragment.class.getSimpleName();
    private TextView integration_account;
    private ListView mListView;
    private IntegralAdapter adapter;
    /**
     * Starts empty so the adapter bound in initData has a list before the first reply; each
     * successful reply replaces this reference rather than adding to it.
     */
    private List<IntegralBean> integralS = new ArrayList<>();
    private Button seeMOreBtn;
    private TextView frozen_account;
    private TextView integral_rule;
    private Integrals mIntegrals;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is reused when the view is recreated. A view that still has a parent
        // can't be returned for a new container, so it is first removed from the old one.
        if(parentView!=null) {
            ViewGroup v = (ViewGroup)parentView.getParent();
            if(v!=null)
                v.removeAllViews();
        }else {
            parentView = inflater.inflate(R.layout.integral_layout, null);
            // initView must run before initData, because initData sets the adapter on the
            // mListView that initView finds.
            initView();
            initData();
        }
        return parentView;
    }


    @Override
    protected void initView() {
        super.initView();
        integration_account = (TextView) parentView.findViewById(R.id.integration_account);
        mListView = (ListView) parentView.findViewById(R.id.list);
        seeMOreBtn = (Button) parentView.findViewById(R.id.seeMOre);
        frozen_account = (TextView) parentView.findViewById(R.id.frozen_account);
        integral_rule = (TextView) parentView.findViewById(R.id.integral_rule);
        integral_rule.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so coming back to this screen always
        // reloads the total and history.
        getServerData();
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new IntegralAdapter(context);
        adapter.setIntegrals(integralS);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void getServerData() {
        super.getServerData();
        HttpManager.getApiStoresSingleton()
                .pointsList(PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<Integrals>>(context) {

                    @Override
                    public void onSuccess(MyResult<Integrals> integralsMyResult) {
                        mIntegrals = integralsMyResult.getData();
                        // A null data payload leaves every view as it was.
                        if (mIntegrals != null) {
                            // The total is substituted into the account_integration string; for
                            // example, a total of 120 fills its placeholder with "120".
                            integration_account.setText(String.format(context.getString(R.string.account_integration), String.valueOf(mIntegrals.getTotal())));
                            // The status selects the display. 500520001 shows the list in the
                            // normal text colour. 500520002 shows frozen_account. 0 shows
                            // integration_no_online. Any other value shows integration_abnormal.
                            // Every branch except 500520001 hides the list and colours the total
                            // with integral_frozen.
                            if (500520001 == mIntegrals.getAccountStatus()){
                                mListView.setVisibility(View.VISIBLE);
                                frozen_account.setVisibility(View.GONE);
                                integration_account.setTextColor(context.getResources().getColor(R.color.text_1));
                            }else if (500520002 == mIntegrals.getAccountStatus()){
                                integration_account.setTextColor(context.getResources().getColor(R.color.integral_frozen));
                                mListView.setVisibility(View.GONE);
                                frozen_account.setText(context.getString(R.string.frozen_account));
                                frozen_account.setVisibility(View.VISIBLE);
                            }else if (mIntegrals.getAccountStatus() == 0){
                                integration_account.setTextColor(context.getResources().getColor(R.color.integral_frozen));
                                mListView.setVisibility(View.GONE);
                                frozen_account.setText(context.getString(R.string.integration_no_online));
                                frozen_account.setVisibility(View.VISIBLE);
                            }else{
                                integration_account.setTextColor(context.getResources().getColor(R.color.integral_frozen));
                                mListView.setVisibility(View.GONE);
                                frozen_account.setText(context.getString(R.string.integration_abnormal));
                                frozen_account.setVisibility(View.VISIBLE);
                            }

                            // The entries are pushed to the adapter even when the list is hidden,
                            // so it holds the latest data if a later reply makes it visible.
                            integralS = mIntegrals.getPointsList();
                            adapter.setIntegrals(integralS);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // The error, finish and failure callbacks do nothing, so a failed request
                    // leaves the previous total and list on screen.
                    @Override
                    public void onError(MyResult<Integrals> integralsMyResult) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

    @Override
    protected boolean verify() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // When isFastDoubleClick reports true, the click is dropped before any branch runs.
        if (!ClickUtils.isFastDoubleClick()){
            switch (v.getId()) {
                case R.id.integral_rule:
                    // The rules page is opened in TBSActivity, with a fixed title under "title"
                    // and Params.INTEGRAL_RULE under "url".
                    Intent i = new Intent(context, TBSActivity.class);
                    i.putExtra("title", "积分规则");
                    i.putExtra("url", Params.INTEGRAL_RULE);
                    context.startActivity(i);
                    break;
                case R.id.seeMOre:
                    break;
                default:
                    KLog.i(TAG, "没有点击事件");
                    break;
            }
        }
    }
}
