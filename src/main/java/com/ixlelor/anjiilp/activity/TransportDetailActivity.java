/*
 * Shows the transport route of one order: reads the order from the launching intent, takes its
 * first waybill, requests that waybill's dispatch detail, and fills three header text views and a
 * list of dispatch stops. initViewParams must run before getTransportDetail, because the request
 * callback writes into the views and into the adapter-backed list created there. The list field is
 * shared by the adapter and the success callback, which appends the stops and then notifies the
 * adapter.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.DispatchDetailDTO;
import com.ixlelor.anjiilp.models.DispatchInfoListDTO;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能：运输详情
 */

public class TransportDetailActivity extends BaseActivity   {

    private ListView listView;

    private TextView car_brand_typeTv;
    private TextView senderAddr_receiverAddr;
    private TextView frame_numberTv;

    private BaseAdapter mAdapter;

    /**
     * Backing list handed to the adapter by reference, so appending to it and calling
     * notifyDataSetChanged refreshes the ListView without building a new adapter.
     */
    private List<DispatchInfoListDTO> list = new ArrayList<>();

    /**
     * Set only when the intent carries the "orderobject" extra; getTransportDetail reads it, so
     * the activity expects to be started with that extra.
     */
    private MyOrder myOrder;

    private DispatchDetailDTO dispatchDetailDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_detail);
        // Order matters: the views and adapter must exist before the request is sent, because its
        // callback fills them.
        initViewParams();
        getTransportDetail();//运输详情
    }

    /**
     * 功能：初始化页面控件
     */
    @Override
    protected void initViewParams() {
        super.initViewParams();
        if (getIntent().hasExtra("orderobject")) {
            myOrder = (MyOrder) getIntent().getParcelableExtra("orderobject");
        }

        listView = (ListView) findViewById(R.id.list);
        car_brand_typeTv = (TextView) findViewById(R.id.car_brand_type);
        frame_numberTv = (TextView) findViewById(R.id.frame_number);
        senderAddr_receiverAddr = (TextView) findViewById(R.id.senderAddr_receiverAddr);

        // Rows are bound by position: with three stops, row 0 shows icon_start and rows 1 and 2
        // show icon_place, each with the stop's dispatch time and place.
        mAdapter = new CommonAdapter<DispatchInfoListDTO>(mContext, R.layout.transport_detail_item, list) {
            @Override
            protected void convert(ViewHolder viewHolder, DispatchInfoListDTO item, int position) {
                if(position == 0){
                    viewHolder.setImageResource(R.id.icon,R.drawable.icon_start);
                }else {
                    viewHolder.setImageResource(R.id.icon,R.drawable.icon_place);
                }
                viewHolder.setText(R.id.time, item.getDispatchTime());
                viewHolder.setText(R.id.placename_tv, item.getDispatchPlace());
            }
        };
        listView.setAdapter(mAdapter);
    }

    /**
     * 功能：获取运输详情
     */
    private void getTransportDetail() {

        // Only the first waybill is queried; when the list is empty, no request is made and the
        // screen keeps its empty views.
        List<WayBill> wayBills = myOrder.getWayBillDTOList();

        if(!CollectionUtil.isEmpty(wayBills)){
            WayBill wayBill = wayBills.get(0);

            String access_token = PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token();
            int waybillId = wayBill.getWayBillId();

            // The waybill id is sent as a string together with the current passport's access
            // token; the call runs on the IO scheduler and its result is delivered on the main
            // thread, so the callbacks can touch views directly.
            HttpManager.getApiStoresSingleton().getDispatchDetail(String.valueOf(waybillId), access_token)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxCallBack<MyResult<DispatchDetailDTO>>(mContext) {
                        @Override
                        public void onSuccess(MyResult<DispatchDetailDTO> dispatchDetailDTOMyResult) {
                            dispatchDetailDTO = dispatchDetailDTOMyResult.getData();
                    // Each header line comes from a string resource with placeholders, e.g.
                    // receive_to_send1 takes brand and car type, receive_to_send takes sender and
                    // receiver city.
                    car_brand_typeTv.setText(String.format(mContext.getString(R.string.receive_to_send1),dispatchDetailDTO.getBrandName(),
                        dispatchDetailDTO.getCarType()));
                    senderAddr_receiverAddr.setText(String.format(mContext.getString(R.string.receive_to_send),dispatchDetailDTO.getSenderCityName(),
                            dispatchDetailDTO.getReceiverCityName()));
                            frame_numberTv.setText(String.format(mContext.getString(R.string.frame_number), dispatchDetailDTO.getVin()));

                            // Stops are appended, not swapped in; the request is made once per
                            // onCreate, so the list is still empty at this point.
                            if (!CollectionUtil.isEmpty(dispatchDetailDTO.getDispatchInfoListDTOList())) {
                                list.addAll(dispatchDetailDTO.getDispatchInfoListDTOList());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // Error, failure and finish callbacks do nothing, so the screen keeps
                        // whatever it showed before.
                        @Override
                        public void onError(MyResult<DispatchDetailDTO> dispatchDetailDTOMyResult) {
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
}
