/*
 * Lists invoice headers from the server and returns the one the user taps to the caller. The
 * "type" extra picks the mode: 0 or 1 filters by invoiceType and shows one add row opening
 * BillHeadDetailActivity with that same type. Any other value, including the default -1, sends no
 * filter and shows both add rows. Headers are fetched again on every resume, so ones added in the
 * detail screen appear on return. A tap sends back the bean with result code 9999 and closes the
 * screen.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.BillHeadAdapter;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.BillHeadBean;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.view.ActionBarLayout;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Builds its view by hand instead of with an annotation, and handles list taps itself.
 */
public class CommonBillHeadV1Activity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LinearLayout headLl;
    private ListView listView;
    private TextView lable_common;
    private TextView lable_add_value;
    private LinearLayout addBillHeadLl;
    private LinearLayout addValueAddBillHeadLl;
    private BillHeadAdapter adapter;
    /**
     * Replaced by the server list on each successful fetch. The adapter is handed the new
     * reference each time, so row positions always match this list.
     */
    private List<BillHeadBean> billHeadBeans = new ArrayList<>();
    private ActionBarLayout actionbar;
    private TextView title;
    /**
     * Stays -1 unless the intent carries a "type" extra; -1 selects the mode with both add rows.
     */
    private int type = -1;
    private View parentView;

    /**
     * A callback contract for a selected header and for the full header list.
     */
    public interface OnFragmentItemClickListener {
        /**
         * 选中第pos项结果
         *
         * @param person
         */
        void onItemClickListener(BillHeadBean person);

        void setData(List<BillHeadBean> billHeadBeans);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so that initViewParams can look up every view on parentView
        // before it becomes the content view.
        parentView = LayoutInflater.from(this).inflate(R.layout.common_bill_head, null);
        // mContext is taken from the inflated view, and all later string lookups and intents use
        // it.
        mContext = parentView.getContext();
        initViewParams();
        setContentView(parentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getServerData();
    }

    @Override
    protected void initViewParams() {
        type = getIntent().getIntExtra("type", -1);
        headLl = (LinearLayout) parentView.findViewById(R.id.head);
        headLl.setVisibility(View.VISIBLE);
        listView = (ListView) parentView.findViewById(R.id.list);
        addBillHeadLl = (LinearLayout) parentView.findViewById(R.id.addBillHead);
        lable_common = (TextView) parentView.findViewById(R.id.lable_common);
        lable_add_value = (TextView) parentView.findViewById(R.id.lable_add_value);
        addValueAddBillHeadLl = (LinearLayout) parentView.findViewById(R.id.addValueAddBillHead);
        actionbar = (ActionBarLayout) parentView.findViewById(R.id.actionbar_layout);
        title = (TextView) actionbar.findViewById(R.id.actionbar_title);
        adapter = new BillHeadAdapter(mContext);
        adapter.setBillHeadBeans(billHeadBeans);
        // Modes 0 and 1 differ only in the title, the label text and the type passed to the detail
        // screen. Any other value leaves the title unchanged and shows descriptions.
        switch (type) {
            case 0:
                addBillHeadLl.setVisibility(View.VISIBLE);
                addValueAddBillHeadLl.setVisibility(View.GONE);
                title.setText(mContext.getString(R.string.commom_head));
                // Descriptions are shown only in the mixed mode, where both kinds of header can
                // appear.
                adapter.setShowDes(false);
                lable_common.setText(mContext.getString(R.string.add_commom_head));
                addBillHeadLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isFastDoubleClick drops a second quick tap, so two detail screens are
                        // not started.
                        if (!ClickUtils.isFastDoubleClick()) {
                            Intent i = new Intent(mContext, BillHeadDetailActivity.class);
                            i.putExtra("type", 0);
                            startActivity(i);
                        }
                    }
                });
                break;
            case 1:
                addBillHeadLl.setVisibility(View.VISIBLE);
                addValueAddBillHeadLl.setVisibility(View.GONE);
                title.setText(mContext.getString(R.string.addvalue_commom_head));
                adapter.setShowDes(false);
                lable_common.setText(mContext.getString(R.string.add_addvalue_commom_head));
                addBillHeadLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ClickUtils.isFastDoubleClick()) {
                            Intent iAddValue = new Intent(mContext, BillHeadDetailActivity.class);
                            iAddValue.putExtra("type", 1);
                            startActivity(iAddValue);
                        }
                    }
                });
                break;
            // Reached by -1 and any value other than 0 or 1. Both add rows are wired: one opens
            // the detail screen with type 0, the other with type 1.
            default:
                addBillHeadLl.setVisibility(View.VISIBLE);
                addValueAddBillHeadLl.setVisibility(View.VISIBLE);
                adapter.setShowDes(true);
                lable_common.setText(mContext.getString(R.string.add_commom_head));
                lable_add_value.setText(mContext.getString(R.string.add_addvalue_commom_head));
                addBillHeadLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ClickUtils.isFastDoubleClick()) {
                            Intent i = new Intent(mContext, BillHeadDetailActivity.class);
                            i.putExtra("type", 0);
                            startActivity(i);
                        }
                    }
                });
                addValueAddBillHeadLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ClickUtils.isFastDoubleClick()) {
                            Intent iAddValue = new Intent(mContext, BillHeadDetailActivity.class);
                            iAddValue.putExtra("type", 1);
                            startActivity(iAddValue);
                        }
                    }
                });
                break;
        }

        // The activity handles the taps through onItemClick.
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ClickUtils.isFastDoubleClick()) {
            Intent i = new Intent();
            i.putExtra("BillHeadBean", billHeadBeans.get(position));
            setResult(9999, i);
            finish();
        }
    }
    protected void getServerData() {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        // The filter is only sent for 0 or 1; with -1 no invoiceType goes out and the server
        // decides what is listed.
        if (type == 0 || type == 1) {
            // Sent as a string, for example type 1 becomes "1".
            params.put("invoiceType", String.valueOf(type));
        }
        HttpManager.getApiStoresSingleton().invoiceInfos(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<BillHeadBean>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<BillHeadBean>> listMyResult) {
                        // Replacing the list instead of appending keeps resume refetches from
                        // duplicating rows.
                        billHeadBeans = listMyResult.getData();
                        adapter.setBillHeadBeans(billHeadBeans);
                        adapter.notifyDataSetChanged();
                    }

                    // On error or failure the previous list stays on screen.
                    @Override
                    public void onError(MyResult<List<BillHeadBean>> listMyResult) {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
