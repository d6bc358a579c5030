/*
 * Lists the drivers tied to one warehouse for either receiving or sending. initViewParams reads
 * the direction and the WareHouse from the launching intent, shows the warehouse name and binds an
 * empty list to the adapter. getDrivers then requests the list on each onResume, sending the
 * current access token, the direction and the warehouse's spot code. It swaps the returned list
 * into the adapter on the main thread.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.DriverListV1Adapter;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.DriverIdentity;
import com.ixlelor.anjiilp.models.WareHouse;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_warehousedriverlist_layout)

public class WareHouseDriverListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.head)
    private LinearLayout ll;
    @ViewInject(R.id.warehouse)
    private TextView WareHouseNameTv;
    private List<DriverIdentity> driverBeans = new ArrayList<>();
    private WareHouse mWareHouse;
    private DriverListV1Adapter mAdapetr;

    /**
     * Values of the "type" extra. The value is also sent as queryType, so the request carries "1"
     * or "2".
     */
    public static final int RECEIVE = 1;
    public static final int SEND = 2;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        // A missing "type" extra defaults to SEND. The "WareHouse" extra must be present, since
        // its name is read right below.
        type = getIntent().getIntExtra("type", SEND);
        mWareHouse = (WareHouse) getIntent().getSerializableExtra("WareHouse");
        ll.setVisibility(View.VISIBLE);
        WareHouseNameTv.setText(mWareHouse.getWareHouseName());
        mAdapetr = new DriverListV1Adapter(mContext);

        // The adapter type is set only for RECEIVE (11) or SEND (15); any other type value leaves
        // setType uncalled.
        switch (type) {
            case RECEIVE:

                mAdapetr.setType(11);
                break;
            case SEND:

                mAdapetr.setType(15);
                break;
        }
        mAdapetr.setBottomName("身份确认");
        mAdapetr.setPersonUIBeans(driverBeans);
        mListView.setAdapter(mAdapetr);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the foreground.
        getDrivers();
    }

    private void getDrivers() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        map.put("queryType", String.valueOf(type));
        map.put("spotCode", mWareHouse.getSpotCode());
        // Network work runs on the io scheduler and the callbacks run on the main thread, where
        // the adapter update below must happen.
        HttpManager.getApiStoresSingleton().getDriverList(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<DriverIdentity>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<DriverIdentity>> listMyResult) {
                        driverBeans.clear();
                        // The field is replaced by the returned list, which is handed to the
                        // adapter again because the adapter still holds the old list object.
                        driverBeans = listMyResult.getData();
                        mAdapetr.setPersonUIBeans(driverBeans);
                        mAdapetr.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(MyResult<List<DriverIdentity>> listMyResult) {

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
        switch (v.getId()) {
            // Tapping a view with id loadInfoLl repeats the request.
            case R.id.loadInfoLl:
                getDrivers();
                break;
        }
    }
}
