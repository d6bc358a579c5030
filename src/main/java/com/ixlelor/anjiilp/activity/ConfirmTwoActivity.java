/*
 * Middle step between the basic-info and other-info screens. It forwards the
 * CommercialVehicleDetail from the "object" extra either to VehiclePartsListActivity, to record
 * appearance problems, or on to ConfirmThreeActivity. A checkbox lets the user cancel
 * appearance-problem recording: checking it asks for confirmation, and confirming posts a request
 * to clear the mission's vehicle parts info. Choosing the negative button unchecks the box again.
 */
package com.ixlelor.anjiilp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_confirmtwo)
public class ConfirmTwoActivity extends BaseActivity {
    @ViewInject(R.id.llEnterProblem)
    private LinearLayout llEnterProblem;
    @ViewInject(R.id.cbMain)
    private CheckBox cbMain;
    @ViewInject(R.id.btnNext)
    private Button btnNext;
    /**
     * This is read from the intent in initViewParams and passed on unchanged to whichever screen
     * the user opens next.
     */
    private CommercialVehicleDetail mCommercialVehicleDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
    }

    /**
     * Both targets receive the same detail object; neither branch finishes this activity, so back
     * navigation returns here.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.llEnterProblem, R.id.btnNext})
    private void dealOnclick(View view) {
        switch (view.getId()) {
            case R.id.llEnterProblem:
                Intent intent = new Intent(mContext, VehiclePartsListActivity.class);
                intent.putExtra("object", mCommercialVehicleDetail);
                startActivity(intent);
                break;
            case R.id.btnNext:
                // The Intent variable declared in the first case is reused, because all cases of a
                // switch share one scope.
                intent = new Intent(mContext, ConfirmThreeActivity.class);
                intent.putExtra("object", mCommercialVehicleDetail);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        mCommercialVehicleDetail = (CommercialVehicleDetail) getIntent().getSerializableExtra("object");
        // The listener is attached in code rather than through xUtils, because it must react to
        // the checked state and not only to clicks.
        cbMain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked opens the dialog. The programmatic setChecked(false)
                // calls below re-enter this listener with false and do nothing, so unchecking
                // cannot loop.
                if (isChecked) {
                    new AlertDialog.Builder(mContext).setMessage("是否取消外观问题记录").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The clear request uses the same token and mission fields as the
                            // other confirm screens' requests.
                            Map<String, Object> p = new HashMap<>();
                            p.put("token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
                            p.put("missionId", mCommercialVehicleDetail.getMissionId());
                            p.put("subMissionId", mCommercialVehicleDetail.getSubMissionId());
                            p.put("missionType", mCommercialVehicleDetail.getMissionType());
                            JSONObject jsonObject = new JSONObject(p);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                            // If the clear request fails, the box is unchecked again; otherwise
                            // the box stays checked.
                            HttpManager.getApiStoresSingleton().postClearVehiclePartsInfo(body)
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new RxCallBack<MyResult<Object>>(mContext) {
                                        @Override
                                        public void onSuccess(MyResult<Object> objectMyResult) {

                                        }

                                        @Override
                                        public void onError(MyResult<Object> objectMyResult) {
                                            cbMain.setChecked(false);

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            cbMain.setChecked(false);
                                        }

                                        @Override
                                        public void onFail(Throwable e) {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    });

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The negative button reverts the checkbox, so no clear request is
                            // made and the box matches the user's choice.
                            cbMain.setChecked(false);
                        }
                    }).create().show();
                }

            }
        });

    }
}
