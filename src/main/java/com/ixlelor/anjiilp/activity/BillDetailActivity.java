/*
 * Shows one invoice application. The application passed in the launching intent supplies only its
 * id, which drives two independent server requests: one for the application's details and one for
 * the orders it covers. Both requests run on the IO scheduler and deliver on the main thread.
 * Whichever success callback arrives first inflates the view stub and binds the views, so the
 * layout exists before any text is set. The order list is kept in a field shared with the adapter
 * and read again on item clicks to open the chosen order's detail screen.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.PayOrderAdapter;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.InvoiceApplyDTO;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
* 发票详情
* */
@ContentView(R.layout.activity_bill_detail)
public class BillDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
      private PayOrderAdapter adapter;
    private ListView listView;
    /**
     * Order list shown by the adapter and indexed by onItemClick; it starts empty and is replaced,
     * not appended to, when the order request succeeds.
     */
    private List<MyOrder> mResult = new ArrayList<>();
    /**
     * Application received through the intent; only its id is read, and both requests use it.
     */
    private InvoiceApplyDTO invoiceApplyDTO;
    /**
     * Root inflated from the view stub; it stays null until initViewParams runs, so it serves as
     * the flag that the views are not yet bound.
     */
    private View mViewStub;
    private TextView  bill_apply_num,bill_apply_time, bill_num, bill_status, bill_time, bill_amount, bill_des,logistics_name, logistics_num, cancel_reason_tv;
    private LinearLayout bill_dess_ll,cancel_reasons_ll;
    /**
     * Application fetched from the server, whose fields fill the text views; it is kept apart from
     * the intent's object.
     */
    private InvoiceApplyDTO  mInvoiceApplyDTO;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because both requests below read the application id from the
        // object it takes from the intent.
        initData();
        // Both requests start at once and may finish in either order, so each success callback
        // copes with views not yet bound.
        inquireData();
        inquireBillOrders();
    }
    @Override
    protected void initData() {
        super.initData();
        invoiceApplyDTO = (InvoiceApplyDTO) getIntent().getSerializableExtra("InvoiceApplyDTO");
    }
    @Override
    protected void initViewParams() {
        super.initViewParams();
        ViewStub viewStub = (ViewStub) findViewById(R.id.bill_detail_viewstub);
        // Inflates the detail section; the text views found below live inside it, so their lookups
        // must follow this call.
        mViewStub=viewStub.inflate();
        bill_apply_num=(TextView) findViewById(R.id.bill_apply_num);
        bill_apply_time = (TextView) findViewById(R.id.bill_apply_time);
        bill_num = (TextView) findViewById(R.id.bill_num);
        bill_status = (TextView) findViewById(R.id.bill_status);
        bill_time = (TextView) findViewById(R.id.bill_time);
        bill_amount = (TextView) findViewById(R.id.bill_amount);
        logistics_name = (TextView) findViewById(R.id.logistics_name);
        logistics_num = (TextView) findViewById(R.id.logistics_num);
        cancel_reason_tv = (TextView) findViewById(R.id.cancel_reason_tv);
        bill_des = (TextView) findViewById(R.id.bill_des);
        listView= (ListView) findViewById(R.id.list);
        bill_dess_ll= (LinearLayout) findViewById(R.id.bill_dess_ll);
        cancel_reasons_ll= (LinearLayout) findViewById(R.id.cancel_reasons_ll);
        adapter = new PayOrderAdapter(mContext);
        adapter.setIsHiddenCheck(true);
        adapter.setHidenBottom(true);
        // Hands the adapter the same list object as mResult, so clicks and rows agree until a
        // reply replaces both.
        adapter.setResult(mResult);
        adapter.setShowState(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    private void inquireData() {
        Map<String, Object> params = new HashMap<>();
        // The access token of the current passport identity and the application id form the query;
        // the reply carries the full application.
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        params.put("applyId", invoiceApplyDTO.getInvoiceApplyId());
        HttpManager.getApiStoresSingleton().invoiceApplication(
                params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<InvoiceApplyDTO>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<InvoiceApplyDTO> invoiceApplyDTOMyResult) {
                        // Guards against binding twice: only the first callback to arrive inflates
                        // the stub and looks up the views.
                        if (mViewStub == null) {
                            initViewParams();
                        }
                        mInvoiceApplyDTO =invoiceApplyDTOMyResult.getData();
                        if(mInvoiceApplyDTO!=null){
                            // Each label fills a localized format string with one field; note that
                            // bill_apply_time takes the bill_time format.
                            bill_apply_num.setText(String.format(mContext.getString(R.string.bill_apply_num),
                                    mInvoiceApplyDTO.getInvoiceApplySeq()));
                            bill_apply_time.setText(String.format(mContext.getString(R.string.bill_time),
                                    mInvoiceApplyDTO.getInvoiceApplyDate()));
                            bill_num.setText(String.format(mContext.getString(R.string.bill_num),
                                    mInvoiceApplyDTO.getInvoiceSeq()));
                            bill_status.setText(String.format(mContext.getString(R.string.bill_state),
                                    mInvoiceApplyDTO.getInvoiceApplyStatusName()));
                            // The cancel reason row is shown only when the status code is "3" and
                            // a reason is present; any other case hides it, even when a reason
                            // exists.
                            if("3".equals(mInvoiceApplyDTO.getInvoiceStatus())&&!TextUtils.isEmpty(mInvoiceApplyDTO.getCancelReason())){
                                cancel_reasons_ll.setVisibility(View.VISIBLE);
                                cancel_reason_tv.setText(mInvoiceApplyDTO.getCancelReason());
                            }else{
                                cancel_reasons_ll.setVisibility(View.GONE);
                            }
                            bill_time.setText(String.format(mContext.getString(R.string.bill_open_time),
                                    mInvoiceApplyDTO.getInvoiceMakeoutDate()));
                            bill_amount.setText(String.format(mContext.getString(R.string.money),
                                    mInvoiceApplyDTO.getInvoiceApplyAmount()));
                            logistics_name.setText(String.format(mContext.getString(R.string.express_company),
                                    mInvoiceApplyDTO.getExpressCompanyName()));
                            logistics_num.setText(String.format(mContext.getString(R.string.express_num),
                                    mInvoiceApplyDTO.getExpressNumber()));
                            bill_des.setText(mInvoiceApplyDTO.getBillDes());
                        }
                    }
                    @Override
                    public void onError(MyResult<InvoiceApplyDTO> invoiceApplyDTOMyResult) {
                    }
                    @Override
                    public void onFinish() {
                    }
                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }
    private void inquireBillOrders() {
        // Asks for the orders of this application, passing the fixed type string, the id as text
        // and the access token.
        HttpManager.getApiStoresSingleton().queryOrderByInvoiceApply(
                "INVOICEDORDER",
                String.valueOf(invoiceApplyDTO.getInvoiceApplyId()),
                PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<MyOrder>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<MyOrder>> listMyResult) {
                        if (mViewStub == null) {
                            initViewParams();
                        }
                        // The field is reassigned before the adapter gets it, so onItemClick
                        // indexes the same list the rows were drawn from.
                        mResult = listMyResult.getData();
                        adapter.setResult(mResult);
                        adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onError(MyResult<List<MyOrder>> listMyResult) {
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
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Taps that ClickUtils reports as a fast double click are dropped, so one tap opens one
        // detail screen.
        if (!ClickUtils.isFastDoubleClick()) {
            try {
                Intent i= new Intent(view.getContext(), OrderDetailActivity.class);
                // The detail screen gets the order id, the fixed type "ALL" and the whole order
                // object; any exception from the lookup or the launch is printed and the tap is
                // ignored.
                i.putExtra("orderId", this.mResult.get(position).getOrderId());
                i.putExtra("type","ALL");
                i.putExtra("MyOrderObject", this.mResult.get(position));
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
