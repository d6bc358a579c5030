/*
 * Shows a checklist of vehicle description items for a mission, lets the user mark each item with
 * a two-way radio choice and add free text, then submits both and opens ConfirmFourActivity. On
 * creation it reads the CommercialVehicleDetail from the "object" extra, binds an adapter to
 * mVehicleDescribtionList and starts two independent requests. One request fills that list from
 * the server, and the other prefills the free-text field. The radio listeners write each choice
 * straight into its VehicleDescribtion, so the list held in memory is exactly what the submit
 * sends. The two loads can finish in either order.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.models.VehicleDescribtion;
import com.ixlelor.anjiilp.models.retrofitModel.TaskBody;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.TextUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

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

@ContentView(R.layout.activity_confirmthree)
public class ConfirmThreeActivity extends BaseActivity {
    @ViewInject(R.id.mlvMain)
    private ListView mListView;
    @ViewInject(R.id.edtOther)
    private EditText edtOther;
    private BaseAdapter mAdapter;
    private CommercialVehicleDetail mCommercialVehicleDetail;
    /**
     * A single list instance is shared by the adapter, the load callback and the submit body. It
     * is refilled in place rather than reassigned, because the adapter keeps this exact reference.
     */
    private List<VehicleDescribtion> mVehicleDescribtionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
        // initData does all the real setup; initViewParams only defers to the superclass.
        initData();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
    }

    @Override
    protected void initData() {
        super.initData();
        // This must be assigned before getDescList and getOtherInfo run below, because both read
        // the mission ids and type from it.
        mCommercialVehicleDetail = (CommercialVehicleDetail) getIntent().getSerializableExtra("object");
        mAdapter = new CommonAdapter<VehicleDescribtion>(mContext, R.layout.item_otherinfo2, mVehicleDescribtionList) {
            // Rows are recycled, so every call rebinds the labels, the listener and the checked
            // state for the current item rather than relying on what the row showed before.
            @Override
            protected void convert(ViewHolder viewHolder, final VehicleDescribtion item, int position) {
                viewHolder.setText(R.id.tvName, item.getDescriptionDesc());
                final RadioButton radio0 = (RadioButton) viewHolder.getView(R.id.radio0);
                final RadioButton radio1 = (RadioButton) viewHolder.getView(R.id.radio1);
                final RadioGroup radioGroup = (RadioGroup) viewHolder.getView(R.id.radioGroup1);
                // A description containing "是否" gets yes/no labels; any other description gets
                // have/none labels. radio0 always stands for true and radio1 for false.
                if (item.getDescriptionDesc().contains("是否")) {
                    radio0.setText("是");
                    radio1.setText("否");
                } else {
                    radio0.setText("有");
                    radio1.setText("无");
                }
                // The listener is replaced before setChecked below. If the order were reversed,
                // checking a recycled row would fire the listener still bound to the previous item
                // and overwrite that item's choice.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radio0:
                                item.setIsOk(true);
                                break;
                            case R.id.radio1:
                                item.setIsOk(false);
                                break;
                        }
                    }
                });

                // Setting the checked button fires the new listener, which writes the same value
                // back to the item, so the displayed state and the stored flag stay in step.
                if (item.getIsOk()) {
                    radio0.setChecked(true);
                } else {
                    radio1.setChecked(true);
                }
            }
        };
        // The adapter is attached while the list is still empty; the rows appear once getDescList
        // refills the list and notifies the adapter.
        mListView.setAdapter(mAdapter);
        getDescList();
        getOtherInfo();


    }

    @Event(type = View.OnClickListener.class, value = {R.id.btnSure})
    private void dealOnclick(View view) {
        switch (view.getId()) {
            case R.id.btnSure:
                // Unlike the two loads, this request passes a TaskBody object directly. It carries
                // the list with the user's current radio choices and the free text as typed.
                TaskBody body = new TaskBody();
                body.setToken(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
                body.setMissionId(mCommercialVehicleDetail.getMissionId());
                body.setMissionType(mCommercialVehicleDetail.getMissionType());
                body.setSubMissionId(mCommercialVehicleDetail.getSubMissionId());
                body.setVehicleDescribtionList(mVehicleDescribtionList);
                body.setOtherInfo(edtOther.getText().toString());
                HttpManager.getApiStoresSingleton().submitVehicleOtherInfo(body)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<String>>(mContext) {
                            @Override
                            public void onSuccess(MyResult<String> stringMyResult) {
                                // The detail object is forwarded only after the server accepts the
                                // submission.
                                Intent intent = new Intent(ConfirmThreeActivity.this, ConfirmFourActivity.class);
                                intent.putExtra("object", mCommercialVehicleDetail);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(MyResult<String> stringMyResult) {

                            }

                            @Override
                            public void onFail(Throwable e) {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });


                break;
        }
    }

    /**
     * Loads any free text already saved for this mission, using the same four request fields as
     * getDescList.
     */
    private void getOtherInfo() {
        Map<String, Object> p = new HashMap<>();
        p.put("token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        p.put("missionId", mCommercialVehicleDetail.getMissionId());
        p.put("missionType", mCommercialVehicleDetail.getMissionType());
        p.put("subMissionId", mCommercialVehicleDetail.getSubMissionId());
        JSONObject jsonObject = new JSONObject(p);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        HttpManager.getApiStoresSingleton().getVehicleOtherInfo(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<String>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<String> objectMyResult) {
                        // The field is set only when TextUtil.isEmpty reports data present, so an
                        // empty reply leaves the field as it is.
                        if (!TextUtil.isEmpty(objectMyResult.getData())) {
                            edtOther.setText(objectMyResult.getData());
                        }

                    }

                    @Override
                    public void onError(MyResult<String> objectMyResult) {
                        // A server-side error shows the message from the result as a toast.
                        toast(objectMyResult.getMessage());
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
    protected void onResume() {
        super.onResume();

    }

    /**
     * Fetches the description items for this mission. Each item's getIsOk value decides which
     * radio button starts checked.
     */
    private void getDescList() {
        Map<String, Object> p = new HashMap<>();
        p.put("token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        p.put("missionId", mCommercialVehicleDetail.getMissionId());
        p.put("missionType", mCommercialVehicleDetail.getMissionType());
        p.put("subMissionId", mCommercialVehicleDetail.getSubMissionId());
        JSONObject jsonObject = new JSONObject(p);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        HttpManager.getApiStoresSingleton().getVehicleDescriptionList(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<VehicleDescribtion>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<VehicleDescribtion>> listMyResult) {
                        // The list is cleared and refilled rather than replaced, so the adapter's
                        // reference stays valid and a second load does not duplicate rows.
                        mVehicleDescribtionList.clear();
                        mVehicleDescribtionList.addAll(listMyResult.getData());
                        // Without this notify the ListView would keep showing the old, empty
                        // contents.
                        mAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(MyResult<List<VehicleDescribtion>> listMyResult) {
                        // As with the other-info load, a server error message is shown as a toast.
                        toast(listMyResult.getMessage());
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
