/*
 * Shows the signed-in user's invoice applications in a list, fetched with the current passport's
 * access token, and lets a row be cancelled after a confirmation dialog. onCreate inflates the
 * layout, wires the list and adapter in initViewParams, then calls getWayBills. That order matters
 * because the fetch callback writes into the adapter. Network calls run on an io scheduler and
 * deliver results on the main thread, where the content, empty or error view is shown. Rows report
 * cancel taps through CancelBillOnlistener, and a confirmed cancel calls cancelBill, whose success
 * fetches the whole list again. The field invoiceApplyDTOs is shared by the adapter, row clicks
 * and cancel requests.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.MyBillAdapter;
import com.ixlelor.anjiilp.fragment.MyDialogFragment;
import com.ixlelor.anjiilp.models.InvoiceApplyDTO;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBillActivity extends ViewControllerActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    private MyBillAdapter adapter;
    /**
     * Starts as an empty list handed to the adapter, so the list view can be bound before the
     * first response arrives; row clicks and cancelBill index into it by position.
     */
    private List<InvoiceApplyDTO> invoiceApplyDTOs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent into mHoldView because initViewParams looks up its child views
        // through that reference.
        mHoldView = LayoutInflater.from(this).inflate(R.layout.has_add_model_layout, null);
        setContentView(mHoldView);
        initViewParams();
        getWayBills();
    }

    @Override
    protected void initViewParams() {
        mLable = "我的发票";
        listView = (ListView) mHoldView.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        // The "sure" button of this shared layout is hidden, since this screen only lists items.
        mHoldView.findViewById(R.id.sure).setVisibility(View.GONE);
        setContentViews(listView);
        adapter = new MyBillAdapter(this);
        adapter.setInvoiceDTOs(invoiceApplyDTOs);
        // Cancel taps from rows go to onCancelBillOnlistener, which asks for confirmation before
        // any request is sent.
        adapter.setCancelBillOnlistener(onCancelBillOnlistener);
        listView.setAdapter(adapter);
    }

    private void getWayBills() {
        showLoadingView();
        // subscribeOn io keeps the request off the main thread, and observeOn mainThread lets the
        // callbacks below update views directly.
        HttpManager.getApiStoresSingleton().invoiceApplications(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<InvoiceApplyDTO>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<InvoiceApplyDTO>> listMyResult) {
                        // The field is reassigned to the response list, so later clicks and
                        // cancels index this list; a null or empty result shows the empty view
                        // instead of rebinding.
                        invoiceApplyDTOs = listMyResult.getData();
                        if (!CollectionUtil.isEmpty(invoiceApplyDTOs)) {
                            adapter.setInvoiceDTOs(invoiceApplyDTOs);
                            adapter.notifyDataSetChanged();
                            showContentView();
                        } else {
                            showEmptyView("");
                        }
                    }

                    @Override
                    public void onError(MyResult<List<InvoiceApplyDTO>> listMyResult) {
                        // Error results and thrown failures both show the error view with this
                        // activity as its click listener, so a tap on it reaches onClick.
                        showErrorView("").setOnClickListener(MyBillActivity.this);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        showErrorView("").setOnClickListener(MyBillActivity.this);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores a quick second tap and any tap while no data is loaded, so get(position) only
        // runs on a filled list.
        if (ClickUtils.isFastDoubleClick())
            return;
        if (CollectionUtil.isEmpty(invoiceApplyDTOs))
            return;
        // The values 8 and null are passed through unchanged to the item's own click handling.
        invoiceApplyDTOs.get(position).dealWithClick(mContext, 8, null);
    }

    /**
     * position must be a row of the currently bound list, because the invoice id is read from
     * invoiceApplyDTOs when the request is built.
     */
    private void cancelBill(int position) {
        HttpManager.getApiStoresSingleton().invoiceCancelApply(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(),
                invoiceApplyDTOs.get(position).getInvoiceApplyId())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<String>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<String> stringMyResult) {
                        Toast.makeText(mContext, "取消发票成功", Toast.LENGTH_SHORT).show();
                        // Rather than removing one row locally, the whole list is fetched again so
                        // the screen reflects the server after the cancel.
                        getWayBills();
                    }

                    @Override
                    public void onError(MyResult<String> stringMyResult) {
                        // The server's message is shown in a dialog and nothing is reloaded, so
                        // the list stays as it was.
                        StringHelper.AlertDialog(mContext, stringMyResult.getMessage(), null);
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only a view with id loadInfoLl triggers a fresh fetch; any other id does nothing.
        switch (v.getId()) {
            case R.id.loadInfoLl:
                getWayBills();
                break;
        }

    }

    /**
     * position is final so the confirm callback can capture it; the second listener does nothing,
     * so declining only closes the dialog.
     */
    private CancelBillOnlistener onCancelBillOnlistener = new CancelBillOnlistener() {
        @Override
        public void onCancelBillOnlistener(final int position) {
            MyDialogFragment fragment = new MyDialogFragment("确定取消发票?", "", "确定", "取消", new MyDialogFragment.OnDialogListener() {
                @Override
                public void onDialogListener() {
                    cancelBill(position);
                }
            }, new MyDialogFragment.OnDialogListener() {
                @Override
                public void onDialogListener() {

                }
            }, null, false, false);
            fragment.setHidenClose(true);
            fragment.show(getSupportFragmentManager(), "");
        }
    };

    /**
     * Callback the adapter uses to report which row's cancel control was tapped, by list position.
     */
    public interface CancelBillOnlistener {
        public void onCancelBillOnlistener(int position);
    }
}
