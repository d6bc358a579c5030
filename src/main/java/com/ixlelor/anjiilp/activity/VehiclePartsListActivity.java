/*
 * Lists the parts of one commercial-vehicle inspection with each part's problem, opens a part's
 * edit page on tap, and moves on to ConfirmThreeActivity on confirm. The mission detail arrives as
 * the extra "object" and is passed on to both pages. The list is fetched in onResume, so it
 * reloads each time the page comes back to the front, including after a part's page submits and
 * closes. On each fetch the parts get local icon resource ids by code before the adapter is
 * refreshed.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.models.VehicleParts;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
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

/**
 * 商用车点检页
 */
@ContentView(R.layout.activity_vehicle_parts_list)
public class VehiclePartsListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.mlvMain)
    private ListView mlvMain;

    @ViewInject(R.id.btnSure)
    private Button btnSure;

    private BaseAdapter mAdapter;
    /**
     * Backing list shared with the adapter. It is refilled in place and never replaced, so the
     * adapter sees new data after notifyDataSetChanged.
     */
    private ArrayList<VehicleParts> vehiclePartsList = new ArrayList<>();
    private CommercialVehicleDetail mCommercialVehicleDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        mlvMain.setOnItemClickListener(this);
        // onResume reads this detail; it is set here during onCreate, which runs before the first
        // onResume.
        mCommercialVehicleDetail = (CommercialVehicleDetail) getIntent().getSerializableExtra("object");
        mAdapter = new CommonAdapter<VehicleParts>(mContext, R.layout.item_vehicle_parts2, vehiclePartsList) {
            @Override
            protected void convert(ViewHolder viewHolder, VehicleParts item, int position) {
                viewHolder.setText(R.id.tvName, item.getVehiclePartsDesc());//部件名
                // Every fetched part needs a defect, because its name is read for each row.
                viewHolder.setText(R.id.tvProblem, item.getDefect().getName());//问题
            }
        };
        mlvMain.setAdapter(mAdapter);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.btnSure})
    private void dealOnclick(View view) {
        switch (view.getId()) {
            case R.id.btnSure:
                // Passes the same mission detail on and then finishes, so pressing Back on the
                // confirm page does not return to this list.
                Intent intent = new Intent(mContext, ConfirmThreeActivity.class);
                intent.putExtra("object", mCommercialVehicleDetail);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The tapped part goes to VehiclePartsActivity as "vehicleParts", including the icon id
        // set during the fetch, together with the mission detail.
        Intent intent = new Intent(mContext, VehiclePartsActivity.class);
        intent.putExtra("vehicleParts", vehiclePartsList.get(position));
        intent.putExtra("object", mCommercialVehicleDetail);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The same four identifiers the part page sends, here packed into one JSON body instead of
        // multipart text fields.
        Map<String, Object> params = new HashMap<>();
        params.put("token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        params.put("missionId", mCommercialVehicleDetail.getMissionId());
        params.put("missionType", mCommercialVehicleDetail.getMissionType());
        params.put("subMissionId", mCommercialVehicleDetail.getSubMissionId());
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // Runs on an io thread with callbacks on the main thread, so the list and adapter are
        // changed only on the UI thread.
        HttpManager.getApiStoresSingleton().getVehiclePartsList(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<VehicleParts>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<VehicleParts>> listMyResult) {
                        // Clearing before addAll replaces the previous fetch instead of appending
                        // to it, since onResume can run many times.
                        vehiclePartsList.clear();
                        vehiclePartsList.addAll(listMyResult.getData());
                        // Maps each of the fifteen listed part codes to its drawable; a part with
                        // any other code keeps the iconUrl it arrived with. VehiclePartsActivity
                        // shows this id with setImageResource.
                        for (VehicleParts temp : vehiclePartsList) {
                            switch (temp.getVehiclePartsCode()) {
                                case "200010001":
                                    temp.setIconUrl(R.drawable.car01);
                                    break;
                                case "200010002":
                                    temp.setIconUrl(R.drawable.car02);
                                    break;
                                case "200010003":
                                    temp.setIconUrl(R.drawable.car03);
                                    break;
                                case "200010004":
                                    temp.setIconUrl(R.drawable.car04);
                                    break;
                                case "200010005":
                                    temp.setIconUrl(R.drawable.car05);
                                    break;
                                case "200010006":
                                    temp.setIconUrl(R.drawable.car06);
                                    break;
                                case "200010007":
                                    temp.setIconUrl(R.drawable.car07);
                                    break;
                                case "200010008":
                                    temp.setIconUrl(R.drawable.car08);
                                    break;
                                case "200010009":
                                    temp.setIconUrl(R.drawable.car09);
                                    break;
                                case "200010010":
                                    temp.setIconUrl(R.drawable.car10);
                                    break;
                                case "200010011":
                                    temp.setIconUrl(R.drawable.car11);
                                    break;
                                case "200010012":
                                    temp.setIconUrl(R.drawable.car12);
                                    break;
                                case "200010013":
                                    temp.setIconUrl(R.drawable.car13);
                                    break;
                                case "200010014":
                                    temp.setIconUrl(R.drawable.car14);
                                    break;
                                case "200010015":
                                    temp.setIconUrl(R.drawable.car15);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Redraws the rows from the refilled list.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(MyResult<List<VehicleParts>> listMyResult) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }
}
