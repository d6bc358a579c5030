/*
 * Shows one complaint's details, fetched from the server each time the screen resumes. onCreate
 * hides the content area, removes the list dividers, then builds an adapter over the vins list and
 * reads the ComplaintBean passed as the "object" extra. onResume runs after that and calls
 * getComplaintDetail, which needs both the bean and the adapter to exist. A successful reply fills
 * the text, the image and the VIN list, shows the evaluate button only for closed complaints, and
 * then reveals the content. Tapping the picture opens it in a dialog, and the evaluate button
 * passes the loaded detail on to ComplaintEvaluateActivity.
 */
package com.ixlelor.anjiilp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.ComplaintBean;
import com.ixlelor.anjiilp.models.ComplaintDetailBean;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilp.view.MyListView;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 投诉详情
 */
@ContentView(R.layout.activity_complaintdetail_layout)
public class ComplaintDetailActivity extends BaseActivity {



    @ViewInject(R.id.complaint_time)
    private TextView complaint_time;

    @ViewInject(R.id.complaint_state)
    private TextView complaint_state;

    @ViewInject(R.id.complaint_content)
    private TextView complaint_content;

     @ViewInject(R.id.complaint_picture)
    private MyImageView mComplaintPicture;


    @ViewInject(R.id.complaints_listview)
    private MyListView complaints_listview;

    @ViewInject(R.id.complaints_evaluate)
    private Button complaintEvaluateBtn;


    /**
     * Built in initData over vins; the reply handler refreshes it after it changes that list.
     */
    private BaseAdapter mAdapter;

    /**
     * VIN strings shown in complaints_listview. This same list instance is handed to the adapter,
     * so the code only clears and refills it and never reassigns it.
     */
    private List<String> vins = new ArrayList<>();

    /**
     * Summary read from the launching intent. Only its complainId is used, as the key of the
     * detail request; if it is null, no request is made.
     */
    private ComplaintBean mComplaintBean;

    /**
     * Last detail loaded from the server. It is null until the first successful reply, and it is
     * the object handed on to the evaluation screen.
     */
    private ComplaintDetailBean bean;

    @ViewInject(R.id.content)
    private RelativeLayout contentLl;

    /**
     * 点击事件
     * @param v
     */
    @Event(type = View.OnClickListener.class,value = {R.id.complaint_picture,R.id.complaints_evaluate})
    private void dealClick(View v){
        switch (v.getId()){

            case R.id.complaint_picture:
                // Enlarges the complaint picture by loading the same URL into a second MyImageView
                // inside the thumbnail layout. The dialog opens only when the picture has a
                // non-empty URL, and a tap anywhere on the inflated view cancels it.
                View imgEntryView = LayoutInflater.from(mContext).inflate(R.layout.thumbnail_layout, null);
                final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                MyImageView img = (MyImageView) imgEntryView.findViewById(R.id.thumbnail);

                if(mComplaintPicture != null && !TextUtils.isEmpty(mComplaintPicture.getUrl())){
                    img.setImage(mComplaintPicture.getUrl());
                    dialog.setView(imgEntryView);
                    dialog.show();
                    imgEntryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View paramView) {
                            dialog.cancel();
                        }
                    });
                }

               break;

            case R.id.complaints_evaluate:
                // Sends the loaded detail rather than the original summary, because the evaluation
                // screen reads the complain id and the evaluate id from it.
                Intent intent = new Intent(mContext, ComplaintEvaluateActivity.class);
                intent.putExtra("object",bean);
                mContext.startActivity(intent);
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays invisible until a detail reply with data arrives, so empty fields are never shown;
        // if no such reply comes, the content stays hidden.
        contentLl.setVisibility(View.INVISIBLE);
        initViewParams();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the screen on every return, for example
        // after the evaluation screen submits and finishes.
        getComplaintDetail();
    }

    private void getComplaintDetail(){
     if(mComplaintBean!=null){

         Map<String,String> params = new HashMap<>();
         params.put("access_token",PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
         params.put("complainId",String.valueOf(mComplaintBean.getComplainId()));


         // The request runs on the io scheduler and the callback runs on the main thread, since
         // the callback writes straight to views. Only onSuccess with non-null data changes
         // anything.
         HttpManager.getApiStoresSingleton().getComplainDetail(params)
                 .subscribeOn(Schedulers.io())
                 .unsubscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new RxCallBack<MyResult<ComplaintDetailBean>>(mContext) {
                     @Override
                     public void onSuccess(MyResult<ComplaintDetailBean> complaintDetailBeanMyResult) {
                         if(complaintDetailBeanMyResult.getData()!=null){
                             bean = complaintDetailBeanMyResult.getData();

                             complaint_time.setText(bean.getComplaintTime());
                             complaint_state.setText(bean.getComplaintState());
                             complaint_content.setText(bean.getComplaintContent());
                             mComplaintPicture.setImage(bean.getComplaintUrl());

                             // Refilled in place because the adapter holds this list;
                             // notifyDataSetChanged then redraws the rows.
                             vins.clear();
                             vins.addAll(bean.getComplaintRelateVin());
                             mAdapter.notifyDataSetChanged();
                             mComplaintPicture.setImage(bean.getComplaintUrl());

                             // The evaluate button is shown only when getIsClosed equals
                             // ComplaintDetailBean.CLOSED. Any other value hides it with GONE, so
                             // it takes up no space.
                             if(bean.getIsClosed() == ComplaintDetailBean.CLOSED){
                                 complaintEvaluateBtn.setVisibility(View.VISIBLE);
                             }else{
                                 complaintEvaluateBtn.setVisibility(View.GONE);
                             }

                             contentLl.setVisibility(View.VISIBLE);
                         }


                     }

                     @Override
                     public void onError(MyResult<ComplaintDetailBean> complaintDetailBeanMyResult) {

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

    @Override
    protected void initViewParams() {
        super.initViewParams();
        // Clearing the divider and its height lets the VIN rows sit with no gap between them.
        complaints_listview.setDivider(null);
        complaints_listview.setDividerHeight(0);

    }

    @Override
    protected void initData() {
        super.initData();

        // Each row of item_vin_layout shows one VIN string in its vin text view.
        mAdapter = new CommonAdapter<String>(mContext,R.layout.item_vin_layout,vins) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.vin,item);

            }
        };

        complaints_listview.setAdapter(mAdapter);

        mComplaintBean = (ComplaintBean) getIntent().getSerializableExtra("object");
    }
}
