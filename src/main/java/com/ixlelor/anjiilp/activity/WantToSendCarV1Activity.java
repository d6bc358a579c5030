/*
 * Collects a car-shipping request: origin and destination regions, plus one or more brand/model
 * entries that each carry a car count. It then asks the server for a price and opens the next
 * screen with everything gathered. Region and model choices come back from picker activities
 * through onActivityResult, keyed by the request-code constants. Each "add model" click wraps a
 * new WayBill in a MyWayBill and appends it to myWayBills, whose overridden add/remove methods
 * keep the parallel wayBills list in step. The confirm click validates the fields, builds an Order
 * and shows a confirmation dialog; inquirePrice runs only when that dialog is accepted.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.dialog.EditCarCountDialogFragment;
import com.ixlelor.anjiilp.fragment.HasChoosedCarListFragment;
import com.ixlelor.anjiilp.fragment.MyDialogFragment;
import com.ixlelor.anjiilp.models.BoutiqueLineBean;
import com.ixlelor.anjiilp.models.CarBrandBean;
import com.ixlelor.anjiilp.models.CarBrandType;
import com.ixlelor.anjiilp.models.CarTypeBean;
import com.ixlelor.anjiilp.models.DiscountSimple;
import com.ixlelor.anjiilp.models.MyWayBill;
import com.ixlelor.anjiilp.models.Order;
import com.ixlelor.anjiilp.models.Receiver;
import com.ixlelor.anjiilp.models.Regions;
import com.ixlelor.anjiilp.models.SendCarPrice;
import com.ixlelor.anjiilp.models.Sender;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.ActivityStackUtil;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.util.TextUtil;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WantToSendCarV1Activity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Request codes given to startActivityForResult and matched in the onActivityResult switch;
     * HASADDMODEL further down belongs to the same set.
     */
    public static final int RECEIVEADDRESS = 2;
    public static final int MODELREQUEST = 3;
    public static final int SENDADDRESS = 1;
    /**
     * Upper bound used twice: for the per-entry counter in onClick and for the total number of
     * cars summed over all entries.
     */
    public static final int MAXCOUNT = 50;
    TextView mStartPlaceTv;
    TextView mReceivePlaceTv;
    TextView mTitleTv;
    ImageView mBackImageView;
    /**
     * The fields from carType through brand_name describe the last model picked, along with
     * cartype_id, brand_code and type_name below. They stay set after an entry is added, so
     * clicking add again with the same pick is caught by isChoosed.
     */
    private String carType;
    private String carbrand_id;
    private String cartype_id;
    private int lookLike;
    private String brand_name;
    private CarBrandBean mChooseCarBrand;
    private CarTypeBean mChooseCarType;
    private CarBrandType mCarBrandType;
    private ImageView reduceImv, addImv;
    private TextView carCountTv;
    private Button mAddModel;
    /**
     * Quantity for the next entry, kept between 1 and MAXCOUNT by the minus/plus buttons and
     * copied into WayBill.carNum on add; adding an entry does not reset it.
     */
    private int count = 1;
    private LinearLayout listviewContent;
    private RelativeLayout mSendRl, mReceiveRl, modelRl;
    private TextView modelName;
    private TextView emptyView;
    private LinearLayout emptyLl;
    private FragmentManager manager;
    private HasChoosedCarListFragment fragment;
    /**
     * Origin as province, city and district; the district stays null when a city-level region is
     * picked or the origin came from a BoutiqueLine extra.
     */
    private Regions mSendRegionsPro;
    private Regions mSendRegionsCity;
    private Regions mSendRegionsRegion;
    private Regions mReceiveRegionsPro;
    private Regions mReceiveRegionsCity;
    private Regions mReceiveRegionsRegion;
    private Order mOrder;
    private float finalPrice;
    private TextView model_car_count;
    private String brand_code;
    /**
     * Reset to 0 when a model arrives through the separate brand/type extras and incremented once
     * per added entry.
     */
    private int modelCount;
    private String type_name;
    private Sender sender;
    private Receiver receiver;
    /**
     * Holds the WayBill of each myWayBills element, in the same order. This list goes into the
     * Order and is summed by getChoosedCount.
     */
    private List<WayBill> wayBills = new ArrayList<>();
    // Mirrors additions and removals into wayBills
    private List<MyWayBill> myWayBills = new ArrayList<MyWayBill>() {
        @Override
        public boolean add(MyWayBill object) {

            // The WayBill is appended to the parallel list before the element itself, so both
            // lists grow together and positions stay aligned.
            wayBills.add(object.getWayBill());
            return super.add(object);
        }

        @Override
        public boolean remove(Object object) {
            // Removes the first element of wayBills that equals the wrapped WayBill, following
            // List.remove(Object) semantics.
            wayBills.remove(((MyWayBill) object).getWayBill());
            return super.remove(object);
        }


        @Override
        public MyWayBill remove(int index) {
            // Removing by position is only right while both lists hold matching items at the same
            // indexes, which the add and addAll overrides maintain.
            wayBills.remove(index);
            return super.remove(index);
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            return super.removeAll(collection);
        }

        @Override
        public boolean addAll(Collection<? extends MyWayBill> collection) {

            // Each incoming element's WayBill is appended first, in iteration order, so after
            // super.addAll both lists again line up index for index.
            for (Iterator i = collection.iterator(); i.hasNext(); ) {
                wayBills.add(((MyWayBill) i.next()).getWayBill());
            }


            return super.addAll(collection);
        }
    };
    private Button mSureSend;
    private static final int HASADDMODEL = 4;
    private ArrayList<DiscountSimple> discountSimples;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initViewParams must follow setContentView because it looks up views by id; the activity
        // is then registered in the app-wide activity stack.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.want_to_send_car_v1);
        initViewParams();
        ActivityStackUtil.getActivityManager().pushActivity2Stack(this);
    }

    private static final String TAG = WantToSendCarV1Activity.class.getSimpleName();

    @Override
    protected void onResume() {
        super.onResume();

        // Only logs the sizes of both lists; nothing else changes state here.
        if (!CollectionUtil.isEmpty(wayBills)) {
            KLog.i(TAG, wayBills.size() + "");

        }
        if (!CollectionUtil.isEmpty(myWayBills)) {
            KLog.i(TAG, myWayBills.size() + "");

        }

    }

    @Override
    protected void initViewParams() {

        // A BoutiqueLine extra pre-fills origin and destination at province and city level only.
        // The district fields stay null, so the user must still pick both ends before sure_send
        // passes its checks.
        if (getIntent().hasExtra("BoutiqueLine")) {
            BoutiqueLineBean boutiqueLineBean = (BoutiqueLineBean) getIntent().getSerializableExtra("BoutiqueLine");
            if (boutiqueLineBean != null) {
                mSendRegionsPro = boutiqueLineBean.getSendPro();
                mSendRegionsCity = boutiqueLineBean.getSendCity();
                mReceiveRegionsPro = boutiqueLineBean.getReceivePro();
                mReceiveRegionsCity = boutiqueLineBean.getReceiveCity();
            }
        }
        mBackImageView = (ImageView) findViewById(R.id.img_back);
        mTitleTv = (TextView) findViewById(R.id.actionbar_title);
        mTitleTv.setText(getString(R.string.send_off_car));
        mStartPlaceTv = (TextView) findViewById(R.id.sendAdd);
        mReceivePlaceTv = (TextView) findViewById(R.id.receiveAdd);
        mSendRl = (RelativeLayout) findViewById(R.id.send_rl);
        mReceiveRl = (RelativeLayout) findViewById(R.id.receive_rl);
        modelRl = (RelativeLayout) findViewById(R.id.model_rl);
        mAddModel = (Button) findViewById(R.id.addmodel);
        mSureSend = (Button) findViewById(R.id.sure_send);
        carCountTv = (TextView) findViewById(R.id.count_tv);
        reduceImv = (ImageView) findViewById(R.id.reduce_tv);
        // The counter starts at 1, so minus begins disabled.
        reduceImv.setEnabled(false);
        addImv = (ImageView) findViewById(R.id.add_tv);
        modelName = (TextView) findViewById(R.id.modelAdd);
        emptyView = (TextView) findViewById(R.id.empty);
        emptyLl = (LinearLayout) findViewById(R.id.emptyLl);
        listviewContent = (LinearLayout) findViewById(R.id.listview_content);
        model_car_count = (TextView) findViewById(R.id.model_car_count);
        // The summary format takes the total car count and then the number of entries, both 0 at
        // start.
        model_car_count.setText(String.format(mContext.getString(R.string.car_num_type_nopark), 0, 0));

        mSendRl.setOnClickListener(this);
        mReceiveRl.setOnClickListener(this);
        mAddModel.setOnClickListener(this);
        modelRl.setOnClickListener(this);
        mSureSend.setOnClickListener(this);
        reduceImv.setOnClickListener(this);
        addImv.setOnClickListener(this);


        // The label shows city plus district when a district with a name is known, otherwise
        // province plus city, both combined through TextUtil.duplicateRemoval; the same rule is
        // repeated in onActivityResult.
        if (mSendRegionsPro != null && mSendRegionsCity != null) {
            mStartPlaceTv.setTextColor(Color.BLACK);
            if (mSendRegionsRegion != null && !TextUtils.isEmpty(mSendRegionsRegion.getRegion_name())) {
                mStartPlaceTv.setText(TextUtil.duplicateRemoval(mSendRegionsCity.getRegion_name(), mSendRegionsRegion.getRegion_name()));
            } else {
                mStartPlaceTv.setText(TextUtil.duplicateRemoval(mSendRegionsPro.getRegion_name(), mSendRegionsCity.getRegion_name()));
            }
        }
        if (mReceiveRegionsPro != null && mReceiveRegionsCity != null) {
            mReceivePlaceTv.setTextColor(Color.BLACK);
            if (mReceiveRegionsRegion != null && !TextUtils.isEmpty(mReceiveRegionsRegion.getRegion_name())) {
                mReceivePlaceTv.setText(TextUtil.duplicateRemoval(mReceiveRegionsCity.getRegion_name(), mReceiveRegionsRegion.getRegion_name()));
            } else {
                mReceivePlaceTv.setText(TextUtil.duplicateRemoval(mReceiveRegionsPro.getRegion_name(), mReceiveRegionsCity.getRegion_name()));
            }
        }
        manager = getSupportFragmentManager();

        // After recreation the container may already hold the list fragment. Reusing it avoids
        // adding a second copy, and in both cases it is rebound to this instance's myWayBills and
        // empty view.
        Fragment restored = manager.findFragmentById(R.id.listview_content);
        fragment = restored instanceof HasChoosedCarListFragment ? (HasChoosedCarListFragment) restored : new HasChoosedCarListFragment();
        fragment.setWayBills(myWayBills);
        fragment.setEmptyView(emptyLl);
        // Called back after the fragment's count-edit dialog confirms; the summary is recomputed
        // from wayBills and the entry count.
        fragment.setOnSureListener(new EditCarCountDialogFragment.OnSureListener() {
            @Override
            public void change() {
                try {
                    model_car_count.setText(String.format(mContext.getString(R.string.car_num_type_nopark), getChoosedCount(), myWayBills.size()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        FragmentTransaction transaction = manager.beginTransaction();
        // A new fragment is added only when none was found in the container; a restored one is
        // already attached.
        if (fragment != restored)
            transaction.add(R.id.listview_content, fragment);
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        transaction.commitAllowingStateLoss();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; each case relies on the presence of its extras instead.
        switch (requestCode) {
            case SENDADDRESS:
                // Both the province and the region extra must be present; otherwise the stored
                // origin is left unchanged.
                if (data != null && data.hasExtra("cityInfoProOb") && data.hasExtra("cityInfoOb")) {
                    Regions RegionsPro = (Regions) data.getParcelableExtra("cityInfoProOb");
                    Regions RegionsCity = (Regions) data.getParcelableExtra("cityInfoOb");
                    if (RegionsPro != null && RegionsCity != null) {
                        // a district was picked, so look up its city
                        if (RegionsCity.getRegion_type() == 10441004) {
                            // The picked region is stored as the district, and its city is looked
                            // up from its parent id. If that lookup returns null, the province and
                            // district are still stored, but the label text is not refreshed.
                            Regions cityTemp = Regions.getCityByParentId(mContext, RegionsCity.getParent_id());
                            mSendRegionsPro = RegionsPro;
                            mSendRegionsCity = cityTemp;
                            mSendRegionsRegion = RegionsCity;
                        } else {
                            mSendRegionsPro = RegionsPro;
                            mSendRegionsCity = RegionsCity;
                            mSendRegionsRegion = null;
                        }
                        if (mSendRegionsPro != null && mSendRegionsCity != null) {
                            if (mSendRegionsRegion != null && !TextUtils.isEmpty(mSendRegionsRegion.getRegion_name())) {
                                mStartPlaceTv.setText(TextUtil.duplicateRemoval(mSendRegionsCity.getRegion_name(), mSendRegionsRegion.getRegion_name()));
                            } else {
                                mStartPlaceTv.setText(TextUtil.duplicateRemoval(mSendRegionsPro.getRegion_name(), mSendRegionsCity.getRegion_name()));
                            }
                        }

                        // The label turns black whenever a valid pair came back, even when the
                        // text was not refreshed above.
                        mStartPlaceTv.setTextColor(Color.BLACK);
                    }
                }
                break;
            case RECEIVEADDRESS:
                if (data != null && data.hasExtra("cityInfoProOb") && data.hasExtra("cityInfoOb")) {
                    Regions RegionsPro = (Regions) data.getParcelableExtra("cityInfoProOb");
                    Regions RegionsCity = (Regions) data.getParcelableExtra("cityInfoOb");
                    if (RegionsCity != null && RegionsPro != null) {
                        // Same rule as the origin branch: the picked region becomes the district
                        // and the city is derived from its parent id.
                        if (RegionsCity.getRegion_type() == 10441004) {
                            Regions cityTemp = Regions.getCityByParentId(mContext, RegionsCity.getParent_id());
                            mReceiveRegionsPro = RegionsPro;
                            mReceiveRegionsCity = cityTemp;
                            mReceiveRegionsRegion = RegionsCity;
                        } else {
                            mReceiveRegionsPro = RegionsPro;
                            mReceiveRegionsCity = RegionsCity;
                            mReceiveRegionsRegion = null;
                        }
                        if (mReceiveRegionsPro != null && mReceiveRegionsCity != null) {
                            if (mReceiveRegionsRegion != null && !TextUtils.isEmpty(mReceiveRegionsRegion.getRegion_name())) {
                                mReceivePlaceTv.setText(TextUtil.duplicateRemoval(mReceiveRegionsCity.getRegion_name(), mReceiveRegionsRegion.getRegion_name()));
                            } else {
                                mReceivePlaceTv.setText(TextUtil.duplicateRemoval(mReceiveRegionsPro.getRegion_name(), mReceiveRegionsCity.getRegion_name()));
                            }
                        }
                        mReceivePlaceTv.setTextColor(Color.BLACK);
                    }
                }
                break;
            case MODELREQUEST:
                // The model picker can answer in two shapes: separate brand and type beans, or one
                // combined CarBrandType parcel. Both fill the same selection fields.
                if (data != null && data.hasExtra("CarBrandOb") && data.hasExtra("CarTypeOb")) {
                    CarBrandBean carBrandBean = (CarBrandBean) data.getSerializableExtra("CarBrandOb");
                    CarTypeBean carTypeBean = (CarTypeBean) data.getSerializableExtra("CarTypeOb");
                    if (carBrandBean != null && carTypeBean != null) {

                        // The type id is turned into a string to match how entries store it; for
                        // example, brand "X" with type id 12 is compared as ("X", "12"). A
                        // duplicate leaves the previous selection untouched.
                        if (isChoosed(carBrandBean.getBrandName(), "" + carTypeBean.getCartypeId())) {
                            Toast.makeText(mContext, "车型已选", Toast.LENGTH_LONG).show();
                            return;
                        }

                        mChooseCarBrand = carBrandBean;
                        mChooseCarType = carTypeBean;
                        modelName.setText(mChooseCarBrand.getBrandName() + "-" + mChooseCarType.getTypeName());
                        modelName.setTextColor(Color.BLACK);
                        carType = mChooseCarType.getTypeName();
                        lookLike = mChooseCarType.getSizeDefine();
                        carbrand_id = "" + mChooseCarBrand.getCarbrandId();
                        brand_name = mChooseCarBrand.getBrandName();
                        cartype_id = "" + mChooseCarType.getCartypeId();
                        brand_code = mChooseCarBrand.getBrandCode();
                        type_name = mChooseCarType.getTypeName();
                        // Only this branch resets modelCount; the CarBrandType branch below leaves
                        // it as is.
                        modelCount = 0;
                    }
                } else if (data != null && data.hasExtra("CarBrandTypeOb")) {
                    CarBrandType carBrandType = data.getParcelableExtra("CarBrandTypeOb");
                    if (carBrandType != null) {

                        if (isChoosed(carBrandType.brandName, "" + carBrandType.cartypeId)) {
                            Toast.makeText(mContext, "车型已选", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Unlike the branch above, this path records the selection in
                        // mCarBrandType and leaves mChooseCarBrand and mChooseCarType unchanged.
                        mCarBrandType = carBrandType;
                        modelName.setTextColor(Color.BLACK);
                        carType = mCarBrandType.typeName;
                        lookLike = mCarBrandType.sizeDefine;
                        carbrand_id = "" + mCarBrandType.carbrandId;
                        brand_name = mCarBrandType.brandName;
                        cartype_id = "" + mCarBrandType.cartypeId;
                        brand_code = mCarBrandType.brandCode;
                        type_name = mCarBrandType.typeName;
                        modelName.setText(mCarBrandType.brandName + "-" + mCarBrandType.typeName);
                    }
                }

                break;

            case HASADDMODEL:
                // Replaces all entries with the returned list. wayBills is cleared by hand because
                // ArrayList.clear is not overridden, and addAll then refills it in matching order.
                // A missing or empty list keeps the current entries.
                List<MyWayBill> list = data.getParcelableArrayListExtra("waybillsOb");
                if (!CollectionUtil.isEmpty(list)) {
                    myWayBills.clear();
                    wayBills.clear();
                    myWayBills.addAll(list);

                }
                break;

            default:
                break;
        }

    }


    @Override
    public void onClick(View v) {
        // Clicks arriving too soon after the previous one are dropped, for every button handled
        // here.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        Intent intent = null;

        switch (v.getId()) {
            case R.id.reduce_tv:
                addImv.setImageResource(R.drawable.add);
                addImv.setEnabled(true);
                // Example: count 2 becomes 1, so minus is disabled and the text shows 1. The text
                // is set only when count is exactly 1, and minus is disabled at 1, so the counter
                // cannot go lower.
                count--;
                if (count <= 1) {
                    reduceImv.setImageResource(R.drawable.dis_minus);
                    reduceImv.setEnabled(false);

                    if (count == 1) {
                        carCountTv.setText(count + "");
                    }


                } else {
                    reduceImv.setImageResource(R.drawable.minus);
                    reduceImv.setEnabled(true);
                    carCountTv.setText(count + "");


                }

                break;

            case R.id.add_tv:
                reduceImv.setImageResource(R.drawable.minus);
                reduceImv.setEnabled(true);
                // Example: count 49 becomes 50, which equals MAXCOUNT, so plus is disabled and the
                // text shows 50. Below the cap, plus stays enabled.
                count++;

                if (count >= MAXCOUNT) {
                    addImv.setImageResource(R.drawable.dis_add);
                    addImv.setEnabled(false);
                    if (count == MAXCOUNT) {
                        carCountTv.setText(count + "");
                    }
                } else {
                    carCountTv.setText(count + "");
                    addImv.setImageResource(R.drawable.add);
                    addImv.setEnabled(true);
                }


                break;

            case R.id.send_rl:
                intent = new Intent(this, ChooseAreaActivityV2.class);
                // The origin picker gets a doWhat value of 99 that the destination picker does
                // not; both receive the current city, which may be null.
                intent.putExtra("doWhat", 99);
                intent.putExtra("city", mSendRegionsCity);
                startActivityForResult(intent, SENDADDRESS);


                break;

            case R.id.receive_rl:
                intent = new Intent(this, ChooseAreaActivityV2.class);
                intent.putExtra("city", mReceiveRegionsCity);
                startActivityForResult(intent, RECEIVEADDRESS);

                break;


            case R.id.model_rl:
                intent = new Intent(this, ChooseModelActivity.class);
                startActivityForResult(intent, MODELREQUEST);
                break;

            case R.id.addmodel:

                // An entry needs a complete model selection, cannot duplicate an existing
                // brand/type pair, and must keep the total within MAXCOUNT.
                if (TextUtils.isEmpty(carType) || TextUtils.isEmpty(carbrand_id) || TextUtils.isEmpty(brand_name) || TextUtils.isEmpty(cartype_id) || TextUtils.isEmpty(brand_code)) {

                    Toast.makeText(mContext, "请选择品牌/车型", Toast.LENGTH_SHORT).show();
                    return;
                } else if (isChoosed(brand_name, cartype_id)) {
                    Toast.makeText(mContext, "车型已选", Toast.LENGTH_SHORT).show();
                    return;

                } else if (getChoosedCount() + count > MAXCOUNT) {

                    Toast.makeText(mContext, "亲，最多选择" + MAXCOUNT + "辆哦！", Toast.LENGTH_SHORT).show();
                    return;
                }
                modelCount += 1;
                WayBill wayBillTemp = new WayBill();
                wayBillTemp.setCarNum(count);
                wayBillTemp.setCarType(carType + "");
                wayBillTemp.setLookLike(lookLike);
                wayBillTemp.setBrandId(carbrand_id + "");
                wayBillTemp.setBrandName(brand_name);
                wayBillTemp.setCarTypeId(cartype_id + "");

                // The MyWayBill wrapper carries the brand code and type name next to the WayBill.
                MyWayBill myWayBillTemp = new MyWayBill(brand_code, type_name, wayBillTemp);
                // Goes through the overridden add, so wayBills receives the same WayBill.
                myWayBills.add(myWayBillTemp);

                model_car_count.setText(String.format(mContext.getString(R.string.car_num_type_nopark), getChoosedCount(), myWayBills.size()));
                // The fragment was given this same myWayBills list, so notifying its adapter is
                // enough to show the new row.
                this.fragment.getAdapter().notifyDataSetChanged();

                break;

            case R.id.sure_send:
                // The total is checked against the cap again before any address checks run.
                if (getChoosedCount() > MAXCOUNT) {
                    Toast.makeText(mContext, "亲，最多选择" + MAXCOUNT + "辆哦！", Toast.LENGTH_LONG).show();
                    return;
                }


                // The Order is created before validation, so a failed check still replaces mOrder
                // with a fresh, empty Order.
                mOrder = new Order();
                if (mSendRegionsPro == null) {
                    Toast.makeText(mContext, "请选择发车地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mSendRegionsCity == null) {
                    Toast.makeText(mContext, "请选择发车地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A district is required at both ends, so a province and city alone, for example
                // from a BoutiqueLine prefill, are not enough.
                if (mSendRegionsRegion == null) {
                    Toast.makeText(mContext, "请选择发车地所在地区", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mReceiveRegionsPro == null) {
                    Toast.makeText(mContext, "请选择收车地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mReceiveRegionsCity == null) {
                    Toast.makeText(mContext, "请选择收车地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mReceiveRegionsRegion == null) {
                    Toast.makeText(mContext, "请选择收车地所在地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                // These checks look at the last picked model rather than the list; the empty-list
                // check then makes sure at least one entry was added.
                if (TextUtils.isEmpty(carType) || TextUtils.isEmpty(carbrand_id) || TextUtils.isEmpty(brand_name) || TextUtils.isEmpty(cartype_id) || TextUtils.isEmpty(brand_code)) {

                    Toast.makeText(mContext, "请选择品牌/车型", Toast.LENGTH_SHORT).show();
                    return;
                } else if (CollectionUtil.isEmpty(myWayBills)) {

                    Toast.makeText(mContext, "请选择车型", Toast.LENGTH_SHORT).show();
                    return;
                }

                sender = new Sender();
                sender.setProvName(mSendRegionsPro.getRegion_name());
                sender.setProvCode(mSendRegionsPro.getRegion_id());
                sender.setCityName(mSendRegionsCity.getRegion_name());
                sender.setCityCode(mSendRegionsCity.getRegion_id());
                if (mSendRegionsRegion != null) {
                    sender.setDistName(mSendRegionsRegion.getRegion_name());
                    sender.setDistCode(mSendRegionsRegion.getRegion_id());
                }

                receiver = new Receiver();
                receiver.setProvName(mReceiveRegionsPro.getRegion_name());
                receiver.setProvCode(mReceiveRegionsPro.getRegion_id());
                receiver.setCityName(mReceiveRegionsCity.getRegion_name());
                receiver.setCityCode(mReceiveRegionsCity.getRegion_id());
                if (mReceiveRegionsRegion != null) {
                    receiver.setDistName(mReceiveRegionsRegion.getRegion_name());
                    receiver.setDistCode(mReceiveRegionsRegion.getRegion_id());
                }

                mOrder.setSenderDTO(sender);
                mOrder.setReceiverDTO(receiver);
                try {
                    // If the passport lookup throws, the stack trace is printed and createUser
                    // stays unset; inquirePrice tries again.
                    mOrder.setCreateUser(PassportClientBase.GetCurrentPassportIdentity(mContext)
                            .getUser().getMemberId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The Order receives wayBills, the WayBill halves of the entries, in list order.
                mOrder.setWayBillList(wayBills);

                String temp = String.format(mContext.getString(R.string.car_num_type_nopark), getChoosedCount(), myWayBills.size());

                // Only the positive button starts the price request; the negative listener does
                // nothing, so cancelling leaves all selections as they are.
                MyDialogFragment fragment = new MyDialogFragment("确认车型信息", temp,
                        "确定", "取消", new MyDialogFragment.OnDialogListener() {
                    @Override
                    public void onDialogListener() {
                        inquirePrice();
                    }
                }, new MyDialogFragment.OnDialogListener() {
                    @Override
                    public void onDialogListener() {

                    }
                },
                        null, false, false);
                fragment.setHidenClose(false);
                fragment.show(getSupportFragmentManager(), "");

                break;

            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * Sends the prepared mOrder as a JSON body with client-credential query parameters. On a
     * non-null result it passes the entries, order, price data and chosen regions to the second
     * screen. It expects sure_send to have filled senderDTO and receiverDTO first.
     */
    private void inquirePrice() {
        try {
            mOrder.setCreateUser(PassportClientBase.GetCurrentPassportIdentity(mContext)
                    .getUser().getMemberId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> queryParam = new HashMap<String, String>();
        queryParam.put("grant_type", "client_credentials");
        // The access token is added only when a passport identity exists; a lookup failure is
        // printed and the request goes out without it.
        queryParam.put("deviceId", PhoneHelper.GetClientMac(mContext));
        try {
            if (PassportClientBase.GetCurrentPassportIdentity(mContext) != null) {
                queryParam.put("access_token", PassportClientBase
                        .GetCurrentPassportIdentity(mContext).getAccess_token());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("receiveType", mOrder.getReceiveType());
            jsonObject.put("sendType", mOrder.getSendType());
            // Sender fields map to unprefixed keys (provCode, cityCode, regionCode), and receiver
            // fields map to the same names with a "to" prefix; district code and name become
            // regionCode and regionName.
            jsonObject.put("provCode", mOrder.getSenderDTO().getProvCode());
            jsonObject.put("provName", mOrder.getSenderDTO().getProvName());
            jsonObject.put("cityCode", mOrder.getSenderDTO().getCityCode());
            jsonObject.put("cityName", mOrder.getSenderDTO().getCityName());
            jsonObject.put("regionCode", mOrder.getSenderDTO().getDistCode());
            jsonObject.put("regionName", mOrder.getSenderDTO().getDistName());
            jsonObject.put("toProvCode", mOrder.getReceiverDTO().getProvCode());
            jsonObject.put("toProvName", mOrder.getReceiverDTO().getProvName());
            jsonObject.put("toCityCode", mOrder.getReceiverDTO().getCityCode());
            jsonObject.put("toCityName", mOrder.getReceiverDTO().getCityName());
            jsonObject.put("toRegionCode", mOrder.getReceiverDTO().getDistCode());
            jsonObject.put("toRegionName", mOrder.getReceiverDTO().getDistName());
            // The waybill list is serialized by Gson and stored as one JSON string value, not as a
            // nested array.
            jsonObject.put("wayBillStr", new Gson().toJson(mOrder.getWayBillList()));
            jsonObject.put("createUser", mOrder.getCreateUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is sent with the application/json media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        // The request runs on the io scheduler and its results are delivered on the main thread,
        // so onSuccess can start an activity directly.
        HttpManager.getApiStoresSingleton().calculatePrice(queryParam, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<SendCarPrice>>(mContext, "",
                        getString(R.string.calculatePrice)) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(MyResult<SendCarPrice> sendCarPriceMyResult) {
                        // A null result or null data does nothing; onError and onFail are empty
                        // too, so the user stays on this screen.
                        if (sendCarPriceMyResult != null && sendCarPriceMyResult.getData() != null) {

                            discountSimples = sendCarPriceMyResult.getData().getLuckQueryDTOList();
                            int briberyMoneyCount = sendCarPriceMyResult.getData().getBriberyMoneyCount();
                            int couponCount = sendCarPriceMyResult.getData().getCouponCount();

                            Intent intent = new Intent(mContext, WantToSendCarSencondV1Activity.class);
                            // The cast works because myWayBills is an anonymous ArrayList
                            // subclass.
                            intent.putParcelableArrayListExtra("waybillsOb", (ArrayList<? extends Parcelable>) myWayBills);
                            intent.putExtra("createOrderObject", mOrder);
                            intent.putExtra("sendCarPriceOb", sendCarPriceMyResult.getData());
                            intent.putExtra("sendChoosedPro", mSendRegionsPro);
                            intent.putExtra("sendChoosedCity", mSendRegionsCity);
                            intent.putExtra("sendChoosedReg", mSendRegionsRegion);
                            intent.putExtra("receiveChoosedPro", mReceiveRegionsPro);
                            intent.putExtra("receiveChoosedCity", mReceiveRegionsCity);
                            intent.putExtra("receiveChoosedReg", mReceiveRegionsRegion);
                            // The discount list and both counts are attached only when the list is
                            // non-empty; otherwise none of the three extras is sent.
                            if (discountSimples != null && discountSimples.size() > 0) {
                                intent.putExtra("discountSimples", discountSimples);
                                intent.putExtra("briberyMoneyCount", briberyMoneyCount);
                                intent.putExtra("couponCount", couponCount);
                            }
                            startActivity(intent);
                        }


                    }

                    @Override
                    public void onError(MyResult<SendCarPrice> sendCarPriceMyResult) {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });


    }

    private float setPrice() {

        return finalPrice;
    }


    /**
     * Returns false for an empty brand name or type id, otherwise scans myWayBills for an entry
     * whose WayBill matches both strings exactly; the first match ends the loop.
     */
    private boolean isChoosed(String brand_name, String cartypeId) {
        boolean isChoosed = false;
        if (TextUtils.isEmpty(brand_name) || TextUtils.isEmpty(cartypeId)) {
            return false;
        }
        for (int i = 0; i < myWayBills.size(); i++) {
            MyWayBill temp = myWayBills.get(i);
            if (temp.getWayBill().getBrandName().equals(brand_name) && temp.getWayBill().getCarTypeId().equals(cartypeId)) {
                isChoosed = true;
                break;
            }

        }

        return isChoosed;
    }


    /**
     * Sums carNum over wayBills and returns 0 when the list is empty; for example, entries with 3
     * and 2 cars give 5.
     */
    private int getChoosedCount() {
        int countTemp = 0;
        if (!CollectionUtil.isEmpty(wayBills)) {
            for (int i = 0; i < wayBills.size(); i++) {
                countTemp += wayBills.get(i).getCarNum();
            }
        }
        return countTemp;
    }

}
