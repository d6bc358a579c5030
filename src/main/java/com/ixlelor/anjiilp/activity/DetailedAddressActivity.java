/*
 * Lets the user pick or type a detailed street address inside a province and city the caller has
 * already chosen, and returns it as the "detailAddress" extra. Setup reads region codes and
 * Regions objects from the launching intent, then fills the detail field. It uses the caller's
 * value if there is one, and otherwise the current location when the located city matches. It then
 * fetches the member's saved addresses, stores them in the member's local xUtils database, and
 * lists the stored ones with matching province and city codes. Tapping a row or submitting returns
 * the address through setResult and finishes; tapping the field opens SeachPlaceActivity instead.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.models.Address;
import com.ixlelor.anjiilp.models.Regions;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.tools.xutil3tools.UserDaoConfig;
import com.ixlelor.anjiilp.util.TextUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("deprecation")
public class DetailedAddressActivity extends BaseActivity implements
                                                         View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int GETADDRESS = 2;
    EditText edt_select;/*选择地址*/
    EditText edt_detailAddress;/*详细地址*/
    Button btn_submit;/*提交*/
    ListView listView;
    /**
     * Backs the adapter and is indexed by onItemClick, so it must stay the same list the current
     * adapter was built on.
     */
    List<Address> list = new ArrayList<>();
    BaseAdapter mAdapter;
    /**
     * Read from the "requestcode" extra (0 if absent) and passed as the result code to every
     * setResult call in this screen.
     */
    private int requestCode;
    private Regions mRegionsCity;
    private Regions mRegionsPro;
    private Regions mRegionsDist;
    /**
     * Combines the three region objects; it is sent to the place search screen and its
     * filterAddress trims addresses in getDetailAddress.
     */
    private Address mAddress;
    private boolean isFirst = true;
    /**
     * Filter keys for the local address query in bindListView, taken from the launching intent and
     * null when those extras are absent.
     */
    String provCode =null,cityCode=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailaddress);
        initViewParams();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst){
            isFirst=false;
        }
    }

    @Override
    protected void initViewParams() {
        edt_select = (EditText) findViewById(R.id.edt_select);
        edt_detailAddress = (EditText) findViewById(R.id.edt_detailAddress);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        Intent intent = getIntent();
        edt_select.setText(intent.getStringExtra("pcd"));
        requestCode = intent.getIntExtra("requestcode", 0);
        provCode = intent.getStringExtra("provCode");
        cityCode = intent.getStringExtra("cityCode");
        mRegionsCity = intent.getParcelableExtra("cityInfoOb");
        mRegionsPro = intent.getParcelableExtra("cityInfoProOb");
        mRegionsDist = intent.getParcelableExtra("cityInfoDistOb");

        // Argument order is city, province, district, matching the Address constructor as called
        // here.
        mAddress = new Address(mRegionsCity, mRegionsPro, mRegionsDist);
        // A non-empty detail address from the caller wins over the location-based guess.
        if (intent.hasExtra("detailAddress")&&!TextUtils.isEmpty(intent.getStringExtra("detailAddress"))){
            edt_detailAddress.setText(intent.getStringExtra("detailAddress"));
        }else {
            // Any exception in the location check, such as a null mRegionsCity or a null located
            // city name, is only printed, and the field is left empty.
            try {
                // The located address is used only when a location exists, it has an address
                // string, and the selected city's region name contains the located city name.
                if (AppGlobleParam.getInstance().getBdLocation()!=null&&!TextUtils.isEmpty(AppGlobleParam.getInstance().getBdLocation().getAddrStr())&&mRegionsCity.getRegion_name().contains(AppGlobleParam.getInstance().getBdLocation().getCity())){
                    edt_detailAddress.setText(getDetailAddress(AppGlobleParam.getInstance().getBdLocation().getAddrStr()));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The detail field opens the place search screen on click (see onClick) rather than
        // relying only on typing.
        edt_detailAddress.setOnClickListener(this);

        // The request runs on the io scheduler and delivers on the main thread, so onSuccess may
        // touch views directly.
        HttpManager.getApiStoresSingleton().getAddressList(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<Address>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<Address>> listMyResult) {
                        // The database is opened per member id, so each logged-in member keeps a
                        // separate address table.
                        DbManager db = x.getDb(UserDaoConfig.getDaoConfig(PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMemberId()));
                        try {
                            // If saving fails the error is only printed, and bindListView still
                            // shows whatever rows were stored earlier.
                            db.saveOrUpdate(listMyResult.getData());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        // The list is filled only on success; onError and onFail leave it without
                        // an adapter.
                        bindListView();

                    }

                    @Override
                    public void onError(MyResult<List<Address>> listMyResult) {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Rebuilds list from the local database, filtered by provCode and cityCode, and sets a fresh
     * adapter each call, so the rows shown are the stored ones rather than the raw server
     * response.
     */
    protected void bindListView() {
        DbManager db = x.getDb(UserDaoConfig.getDaoConfig(PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMemberId()));
        try {
            list.clear();
            List<Address> rows = db.selector(Address.class).where("prov_code","=",provCode).and("city_code","=",cityCode).findAll();
            // findAll gives null while the member has no address table yet (none saved so far).
            if (rows != null) list.addAll(rows);
        } catch (DbException e) {
            e.printStackTrace();
        }

        mAdapter = new CommonAdapter<Address>(mContext, R.layout.item_address, list) {
            @Override
            protected void convert(ViewHolder viewHolder, Address item, int position) {
                viewHolder.getView(R.id.imv_arrow).setVisibility(View.GONE);
                // When province and city names are equal the city is left out: province "A", city
                // "A", district "B" shows "A B", while city "C" would show "A C B".
                if (item.getProvName().equals(item.getCityName()))
                    viewHolder.setText(R.id.tv_prov_city, item.getProvName() + " " + item.getDistName());
                else
                    viewHolder.setText(R.id.tv_prov_city, item.getProvName() + " " + item.getCityName() + " " + (item.getDistName() == null ? "" : item.getDistName()));
                // A missing detail shows as an empty line instead of failing.
                viewHolder.setText(R.id.tv_detail, item.getAddrDetail() == null ? "" : item.getAddrDetail());
            }
        };
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The fast double-click guard stops a second tap from setting the result and finishing
        // twice.
        if (!ClickUtils.isFastDoubleClick()) {
            Intent intent = new Intent();
            intent.putExtra("detailAddress", String.valueOf(list.get(position).getAddrDetail()));
            setResult(requestCode, intent);
            finish();
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {

            switch (v.getId()) {
                case R.id.btn_submit:
                    result();
                    break;
                case R.id.edt_detailAddress:
                    // Request code 2 here is the case onActivityResult matches.
                    Intent intent=new Intent(mContext, SeachPlaceActivity.class);
                    intent.putExtra("cityInfoOb",mAddress);
                    startActivityForResult(intent,2);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any returned data under request code 2 replaces the
        // field.
        if (data!=null){
            switch (requestCode){
                case 2:
                    String address=data.getStringExtra("detailAddress");
                    edt_detailAddress.setText(getDetailAddress(address));
                    break;
            }
        }

    }

    /**
     * Null or empty input is returned unchanged; otherwise filterAddress receives both the address
     * and the province/city/district text shown in edt_select.
     */
    private String getDetailAddress(String adr) {
        String address=adr;
        if (!TextUtil.isEmpty(adr))
            address =mAddress.filterAddress(adr, edt_select.getText().toString());
        return address;
    }

    private void result() {
        // An empty detail shows a toast and keeps the screen open.
        if (TextUtils.isEmpty(edt_detailAddress.getText().toString())) {
            Toast.makeText(mContext, "请填写详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // The class set on this intent does not route it; setResult hands the intent back to
        // whichever activity started this one.
        Intent intent = new Intent(this, SendAndReceiveInfoActivity.class);
        intent.putExtra("detailAddress", edt_detailAddress.getText().toString());
        setResult(requestCode, intent);
        finish();
    }
}
