/*
 * Lets the user cancel transport for the waybills of an order received as a Parcelable under
 * "object". It lists those waybills in a RecyclerView and asks for a cancel reason, an optional
 * remark and a ticked agreement box. Reasons are loaded from a server dictionary into
 * mDictBeanList, which the popup's TextListAdapter reads directly, and picking one stores it in
 * mDictBean. On confirm, an order with pay type 1 is refunded here by a JSON request and the
 * screen closes on success. Any other order hands the reason code, remark and order to
 * CancelTransportOffLineActivity, and this screen closes once that returns RESULT_OK.
 */
package com.ixlelor.anjiilp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.CancelTransportAdapter;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.models.DictBean;
import com.ixlelor.anjiilp.models.MyOrderDTO;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_cancel_transporation_layout)
public class CancelTransporationActivity extends BaseActivity{
    /**
     * Shared by the popup adapter, the item listener and getCancelReason; onDestroy sets it to
     * null, and the network callback checks for that before writing.
     */
    private List<DictBean> mDictBeanList = new ArrayList<>();
    /**
     * Reason chosen in the popup; it stays null until the user picks one, and the confirm button
     * refuses to proceed while it is null.
     */
    private DictBean mDictBean;
    @ViewInject(R.id.cancel_des)
    private EditText cancel_des;
    private TextListAdapter mAdapter;
    @ViewInject(R.id.cancel_transpor_reason_ll)
    private LinearLayout cancel_transpor_reason_ll;
    @ViewInject(R.id.refund_regulation_tv)
    private TextView refund_regulation_tv;
    @ViewInject(R.id.cancel_transpor_reason_type_tv)
    private TextView cancel_transpor_reason_type_tv;
    @ViewInject(R.id.had_read)
    private CheckBox had_read;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;
    @ViewInject(R.id.sureBtn)
    private Button sureBtn;
    private CancelTransportAdapter mCancelTransportAdapter;

    private ListPopupWindow popupWindow;
    private MyOrderDTO myOrderDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        myOrderDTO = getIntent().getParcelableExtra("object");
        // Pay type 1 marks an online-paid order, which is refunded directly, so the button reads
        // confirm; other orders lead on to a further screen, so it reads next.
        if (myOrderDTO.getOrderPayType()==1){
            sureBtn.setText(getString(R.string.sure));
        }else{
            sureBtn.setText(getString(R.string.next));
        }
        mCancelTransportAdapter = new CancelTransportAdapter(myOrderDTO.getCancelTransportWaybills(),mContext);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mCancelTransportAdapter);


        // show is overridden because the popup's ListView exists only after super.show(). Setting
        // its scrollbar fade duration to 0 keeps the scrollbar from fading out; this is limited to
        // API 16 and up, and any exception is only printed.
        popupWindow = new ListPopupWindow(mContext){
            @Override
            public void show() {
                super.show();
                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        popupWindow.getListView().setScrollBarFadeDuration(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mAdapter = new TextListAdapter();
        popupWindow.setAdapter(mAdapter);
        popupWindow.setModal(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.listpou_bg));
        popupWindow.setAnchorView(cancel_transpor_reason_ll);
        // Width is four fifths of the screen width minus a 12dp margin on each side: on a 1080px
        // screen where dip2px gives 36px, (1080 - 72) * 4 / 5 = 806 after integer division. Height
        // is a third of the screen height.
        popupWindow.setWidth((PhoneHelper.getWindowWidth(this) - PhoneHelper.dip2px(mContext, 12.0F) * 2) * 4 / 5);
        popupWindow.setHeight(PhoneHelper.getWindowHeight(this) / 3);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap is ignored when the list is empty, so position only indexes a loaded
                // list; the chosen item is kept in mDictBean and its name is shown in the reason
                // row.
                if (!ClickUtils.isFastDoubleClick() && !CollectionUtil.isEmpty(mDictBeanList)) {
                    mDictBean = mDictBeanList.get(position);
                    cancel_transpor_reason_type_tv.setText(mDictBeanList.get(position).getDictName());
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        // The first load starts here; if it brings back nothing, tapping the reason row starts
        // another load instead of opening the popup.
        getCancelReason();
    }
    /**
     * xUtils binds this private method as the click handler of the three listed views.
     */
    @Event(value = {R.id.cancel_transpor_reason_ll,R.id.refund_regulation_tv,R.id.sureBtn},type = View.OnClickListener.class)
    private void dealClick(View view) {
        if (!ClickUtils.isFastDoubleClick()){
            switch (view.getId()) {
                case R.id.cancel_transpor_reason_ll:
                    // With no reasons loaded, a tap only refetches, and the popup does not open
                    // until the user taps again after the data arrives.
                    if (CollectionUtil.isEmpty(mDictBeanList)){
                        getCancelReason();
                    }else{
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            } else {
                                popupWindow.show();
                            }
                        }
                    }
                    break;
                case R.id.refund_regulation_tv:
                    //跳转退款规则
                    Intent intent = new Intent(mContext,TBSActivity.class);
                    intent.putExtra("title","退款规则");
                    intent.putExtra("url",Params.REFUNDINFO);
                    startActivity(intent);
                    break;
                case R.id.sureBtn:
                    // Checks run in a fixed order, reason first and agreement box second; each one
                    // shows an alert and returns before any request or navigation.
                    if (mDictBean==null){
                        StringHelper.AlertDialog(mContext, getString(R.string.please_choose_cancel_reason),null);
                        return;
                    }
                    if (!had_read.isChecked()){
                        StringHelper.AlertDialog(mContext,getString(R.string.xieyi_refund_error),null);
                        return;
                    }
                    if (myOrderDTO.getOrderPayType()==1){//线上支付
                        refund();
                    }else{//线下支付
                        Bundle bundle = new Bundle();
                        if (mDictBean != null){
                            // The reason goes on as the string form of the dictionary code, and
                            // the remark as raw text, which may be empty.
                            bundle.putString("applyReason",String.valueOf(mDictBean.getDictCode())); //退款原因编码
                        }
                        bundle.putString("applyRemark",cancel_des.getText().toString()); //备注
                        Intent intentOff = new Intent(mContext, CancelTransportOffLineActivity.class);
                        bundle.putParcelable("object",myOrderDTO);
                        intentOff.putExtras(bundle);
                        startActivityForResult(intentOff,25);
                    }
                    break;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK, whatever the request code, finishes this activity, so the
        // user goes back past the whole cancel flow.
        if (resultCode == Activity.RESULT_OK){
            finish();
        }
    }

    /**
     * 退款
     */
    private void refund() {
        // The body is one JSON object holding the reason's dictionary code, the remark text and
        // the order's cancel waybill ids, sent with the current access token. The call runs on the
        // IO scheduler and its callbacks run on the main thread, so the toast and finish can touch
        // the UI.
        Map<String,Object> params= new HashMap<>();
        params.put("applyReason", mDictBean.getDictCode()); //运输撤单原因
        params.put("applyRemark",cancel_des.getText().toString()); //备注
        params.put("waybillIds",myOrderDTO.getCancelTransportWaybillIds());
        JSONObject result = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), result.toString());
        HttpManager.getApiStoresSingleton().refund(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<Object>>(mContext) {

                    @Override
                    public void onSuccess(MyResult<Object> objectMyResult) {
                        // Only success closes the screen; the other callbacks are empty in this
                        // class, so on error the user stays here and can try again.
                        Toast.makeText(CancelTransporationActivity.this.mContext, "申请退款成功", Toast.LENGTH_SHORT).show();
                        CancelTransporationActivity.this.finish();
                    }

                    @Override
                    public void onError(MyResult<Object> objectMyResult) { }

                    @Override
                    public void onFail(Throwable e) { }

                    @Override
                    public void onFinish() { }
                });
    }

    private void getCancelReason(){
        // Clearing first means getCount reads an empty list until the response arrives, which also
        // makes the reason row refetch rather than open.
        mDictBeanList.clear();
        HttpManager.getApiStoresSingleton().cancelTransportReasonDict()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<DictBean>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<DictBean>> listMyResult) {
                        // onDestroy sets the list to null, so a response arriving after the screen
                        // is gone is dropped here.
                        if (mDictBeanList == null){
                            return;
                        }
                        // The list is cleared again so that a second request started while the
                        // first was pending does not leave duplicate reasons.
                        mDictBeanList.clear();
                        mDictBeanList.addAll(listMyResult.getData());
                        if (mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(MyResult<List<DictBean>> listMyResult) {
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
    protected void onDestroy() {
        super.onDestroy();
        if (mDictBeanList != null){
            mDictBeanList.clear();
            mDictBeanList=null;
        }
    }

    /**
     * 文字列表适配器
     */
    class TextListAdapter extends BaseAdapter {
        public TextListAdapter() {
        }

        @Override
        public int getCount() {
            // Returns 0 for an empty list, so the popup shows no rows while reasons are loading.
            return CollectionUtil.isEmpty(mDictBeanList) ? 0 : mDictBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return CollectionUtil.isEmpty(mDictBeanList) ? null : mDictBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. The margin cast
            // relies on the vin TextView sitting in a LinearLayout inside item_vin_layout, and
            // each row gets an 8dp left margin before showing the reason name.
            View view = LayoutInflater.from(CancelTransporationActivity.this.mContext).inflate(R.layout.item_vin_layout, null);
            TextView vinTv = (TextView) view.findViewById(R.id.vin);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vinTv.getLayoutParams();
            layoutParams.setMargins(PhoneHelper.dip2px(CancelTransporationActivity.this.mContext, 8.0F), 0, 0, 0);
            vinTv.setLayoutParams(layoutParams);
            vinTv.setText(mDictBeanList.get(position).getDictName());
            return view;
        }
    }

}
