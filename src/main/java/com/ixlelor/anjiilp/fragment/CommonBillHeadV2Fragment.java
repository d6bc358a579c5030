/*
 * Lists BillHeadBean entries returned by the invoiceInfos call, lets the user open
 * BillHeadDetailActivity to add one, and hands a tapped entry to a host listener. type, set
 * through setType before the view is built, picks the add rows. With 0 or 1 there is a single row
 * that launches with that value as the "type" extra; any other value, including the default -1,
 * shows both rows and the adapter's descriptions. Each onResume re-fetches the entries, passing
 * invoiceType only for 0 or 1, and replaces the shown list. A row tap passes the matching bean to
 * the registered OnFragmentItemClickListener.
 */
package com.ixlelor.anjiilp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.BillHeadDetailActivity;
import com.ixlelor.anjiilp.adapter.BillHeadAdapter;
import com.ixlelor.anjiilp.models.BillHeadBean;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 常用发票抬头
 */

public class CommonBillHeadV2Fragment extends LazyFragment implements AdapterView.OnItemClickListener {

    private BillHeadAdapter adapter;
    private ListView listView;
    /**
     * Replaced wholesale by each successful fetch. onItemClick indexes this field, so it must stay
     * the same list the adapter was last given.
     */
    private List<BillHeadBean> billHeadBeans = new ArrayList<>();
    private OnFragmentItemClickListener OnFragmentItemClickListener;
    private LinearLayout addBillHeadLl, addValueAddBillHeadLl;
    private TextView lable_common,lable_add_value;
    /**
     * Read by initView once, when the view is first built, and by getServerData on every fetch. -1
     * sends no invoiceType.
     */
    private int type = -1;
    private boolean isPrepared;
    private static final String TAG = CommonBillHeadV2Fragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached parentView. initView, which reads type, runs only on first inflation,
        // so a later setType changes the request filter but not the add rows.
        if (parentView != null) {
            ViewGroup v = (ViewGroup) parentView.getParent();
            if (v != null) {
                v.removeAllViews();
            }
        } else {
            // Inflated with a null parent, so the root's layout params are not resolved against a
            // container.
            parentView = inflater.inflate(R.layout.common_bill_head, null);
            initView();
        }
        return parentView;
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (ListView) parentView.findViewById(R.id.list);
        addBillHeadLl = (LinearLayout) parentView.findViewById(R.id.addBillHead);
        lable_common=(TextView) parentView.findViewById(R.id.lable_common);
        lable_add_value=(TextView) parentView.findViewById(R.id.lable_add_value);
        addValueAddBillHeadLl=(LinearLayout) parentView.findViewById(R.id.addValueAddBillHead);
        adapter = new BillHeadAdapter(context);
        adapter.setBillHeadBeans(billHeadBeans);
        // Cases 0 and 1 differ only in the label text and the "type" extra sent to
        // BillHeadDetailActivity. The adapter hides descriptions in both.
        switch (type) {
            case 0:
                addBillHeadLl.setVisibility(View.VISIBLE);
                addValueAddBillHeadLl.setVisibility(View.GONE);
                adapter.setShowDes(false);
                lable_common.setText(context.getString(R.string.add_commom_head));
                addBillHeadLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastDoubleClick()) {
                            Intent i = new Intent(context, BillHeadDetailActivity.class);
                            i.putExtra("type", 0);//非增值税发票
                            startActivity(i);
                        }
                    }
                });
                break;
            case 1:
                addBillHeadLl.setVisibility(View.VISIBLE);
                addValueAddBillHeadLl.setVisibility(View.GONE);
                adapter.setShowDes(false);
                lable_common.setText(context.getString(R.string.add_addvalue_commom_head));
                addBillHeadLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastDoubleClick()) {
                            Intent iAddValue = new Intent(context, BillHeadDetailActivity.class);
                            iAddValue.putExtra("type", 1);
                            startActivity(iAddValue);
                        }
                    }
                });
                break;
            // No filter: both add rows are shown, the first launching with type 0 and the second
            // with type 1, and the adapter shows descriptions.
            default:
                addBillHeadLl.setVisibility(View.VISIBLE);
                addValueAddBillHeadLl.setVisibility(View.VISIBLE);
                adapter.setShowDes(true);
                lable_common.setText(context.getString(R.string.add_commom_head));
                lable_add_value.setText(context.getString(R.string.add_addvalue_commom_head));
                addBillHeadLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastDoubleClick()) {
                            Intent i = new Intent(context, BillHeadDetailActivity.class);
                            i.putExtra("type", 0);//非增值税发票
                            startActivity(i);
                        }
                    }
                });

                addValueAddBillHeadLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastDoubleClick()) {
                            Intent iAddValue = new Intent(context, BillHeadDetailActivity.class);
                            iAddValue.putExtra("type", 1);
                            startActivity(iAddValue);
                        }
                    }
                });
                break;
        }
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * 访问网络
     */
    @Override
    protected void getServerData() {
        // The token comes from the current passport identity. invoiceType is added only for types
        // 0 and 1, so for -1 the key is left out.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token());
        if (type == 0 || type == 1) {
            params.put("invoiceType", String.valueOf(type));
        }
        HttpManager.getApiStoresSingleton().invoiceInfos(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<BillHeadBean>>>(context) {
                    @Override
                    public void onSuccess(MyResult<List<BillHeadBean>> listMyResult) {
                        // The field is swapped for the server's list rather than refilled, and the
                        // adapter gets the new reference before it is notified.
                        billHeadBeans = listMyResult.getData();
                        adapter.setBillHeadBeans(billHeadBeans);
                        adapter.notifyDataSetChanged();
                    }

                    // Errors and failures change nothing, so the previous list stays on screen.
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

    public int getType() {
        return type;
    }

    /**
     * Call before the fragment's view is first created if the add rows are to match; after that
     * only the fetch filter follows it.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fast repeat taps are ignored. With no listener registered, a tap does nothing.
        if (!ClickUtils.isFastDoubleClick())
            if (OnFragmentItemClickListener != null) {
                OnFragmentItemClickListener.onItemClickListener(billHeadBeans.get(position));
            }
    }

    public OnFragmentItemClickListener getOnFragmentItemClickListener() {
        return OnFragmentItemClickListener;
    }

    public void setOnFragmentItemClickListener(OnFragmentItemClickListener onFragmentItemClickListener) {
        OnFragmentItemClickListener = onFragmentItemClickListener;
    }

    /**
     * Implemented by the host to receive the header the user tapped.
     */
    public interface OnFragmentItemClickListener {
        void onItemClickListener(BillHeadBean billHeadBean);

        void setData(List<BillHeadBean> billHeadBeen);
    }


    @Override
    public void onResume() {
        super.onResume();
        KLog.i(TAG, "onresume");
        // The list is hidden on pause and shown again here, then re-fetched on every resume.
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        getServerData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listView != null) {
            listView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void lazyLoad() {
        // Rebuilds the view only when both isPrepared and the inherited isVisible flag are true.
        if (!isPrepared || !isVisible) {
            return;
        }
        initView();
    }
}
