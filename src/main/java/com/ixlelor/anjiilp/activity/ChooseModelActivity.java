/*
 * Lets the user pick a car brand and model, either from two linked lists or by typed search. After
 * reading the caller's "type" extra, it hides two sections of the shared layout, wires the lists
 * and a search popup anchored to the text field, and asks AppGlobleParam to load the car data,
 * passing a handler. Message 2 on that handler binds brands and the brand-to-models map to the
 * adapters; message 1 only refreshes them. Choosing a model, choosing a search result or pressing
 * confirm returns an intent with "type" as the result code and finishes.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.ChooseModelAdapter;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.models.CarBrandBean;
import com.ixlelor.anjiilp.models.CarBrandType;
import com.ixlelor.anjiilp.models.CarTypeBean;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择车型
 */
public class ChooseModelActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private RadioGroup mHotRadioGroup;
    private ListView mCarBrandList;
    private ListView mCartypeList;
    private List<CarBrandBean> mCarBrands = new ArrayList<>();
    /**
     * Keyed by brand name; each value is read as a List<CarTypeBean> holding that brand's models.
     */
    private Map mCartypeMap = new HashMap<String, Object>();
    /**
     * The brand whose models the right-hand list shows; a model click looks up its list by
     * mCarBrandName, so the two are always set together.
     */
    private CarBrandBean mChoosedCarBrand;
    private LinearLayout mHotLl;
    private LinearLayout baidu_location;
    private int type;
    private ChooseModelAdapter mCarBrandAdapter;
    private ChooseModelAdapter mCartypeAdapter;
    private Button sureBtn;
    private int OK = 1;
    private String mCarBrandName;
    private CarTypeBean mChoosedCarType;
    private String mCartypeName;
    private EditText editText;
    private ImageView sercher;
    private List<CarBrandType> carBrandTypes = new ArrayList<>();
    private ListPopupWindow popupWindow;
    private CarBrandType carBrandType;
    private BaseAdapter mAdapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_choose);
        // initData runs first so type is known before any result can be returned.
        initData();
        initViewParams();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViewParams() {
        mHotLl = (LinearLayout) findViewById(R.id.hot_ll);
        mHotLl.setVisibility(View.GONE);
        baidu_location = (LinearLayout) findViewById(R.id.baidu_location);
        baidu_location.setVisibility(View.GONE);
        mCarBrandList = (ListView) findViewById(R.id.city_list);
        mCartypeList = (ListView) findViewById(R.id.area_list);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        mHotRadioGroup = (RadioGroup) findViewById(R.id.hot_grv);
        mHotRadioGroup.check(R.id.hot_shanghai);
        sercher = (ImageView) findViewById(R.id.search);
        editText = (EditText) findViewById(R.id.seacher);
        popupWindow = new ListPopupWindow(mContext);
        // Popup rows join brand and model with a dash, drawn from carBrandTypes, which searchModel
        // refills in place.
        mAdapter = new CommonAdapter<CarBrandType>(mContext, R.layout.city_item, carBrandTypes) {
            @Override
            protected void convert(ViewHolder viewHolder, CarBrandType item, int position) {
                viewHolder.setText(R.id.placename_tv, item.brandName + "-" + item.typeName);
            }
        };
        popupWindow.setAdapter(mAdapter);
        mCarBrandAdapter = new ChooseModelAdapter(this);
        mCartypeAdapter = new ChooseModelAdapter(this);

        mCarBrandList.setOnItemClickListener(this);
        mCartypeList.setOnItemClickListener(this);
        sureBtn.setOnClickListener(this);
        sercher.setOnClickListener(this);

        mCarBrandList.setAdapter(mCarBrandAdapter);
        mCartypeList.setAdapter(mCartypeAdapter);

        mCarBrandAdapter.setListView(mCarBrandList);
        mCartypeAdapter.setListView(mCartypeList);
        // mHandle is a field initializer, so it already exists when passed here; loading reports
        // back through its messages.
        AppGlobleParam.getInstance().initCarDb(mContext, mHandle);
        popupWindow.setAnchorView(editText);
        // 266 dp is converted to pixels for the device's density.
        popupWindow.setWidth(PhoneHelper.dip2px(mContext, 266));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                } else {
                    // A search pick returns one CarBrandType under "CarBrandTypeOb" instead of the
                    // four extras a list pick returns.
                    carBrandType = carBrandTypes.get(position);
                    Intent i = new Intent();
                    i.putExtra("CarBrandTypeOb", carBrandType);
                    setResult(type, i);
                    finish();
                }
            }
        });

    }

    /**
     * Returns true only when the model map exists and the brand list is non-empty; then the first
     * brand is selected and its models shown. Otherwise it asks for the car data again and returns
     * false, leaving the adapters unchanged.
     */
    private boolean initModels() {
        boolean isModelsOk = false;
        mCarBrands = AppGlobleParam.getInstance().getCarBrands();
        mCartypeMap = AppGlobleParam.getInstance().getCartypeMap();
        if (mCartypeMap != null && !CollectionUtil.isEmpty(mCarBrands)) {
            mChoosedCarBrand = mCarBrands.get(0);
            mCarBrandName = mChoosedCarBrand.getBrandName();
            mCarBrandAdapter.setUiElements(mCarBrands);
            mCartypeAdapter.setUiElements((List<CarTypeBean>) mCartypeMap.get(mCarBrandName));
            mCartypeAdapter.notifyDataSetChanged();
            mCarBrandAdapter.notifyDataSetChanged();
            isModelsOk = true;
        } else {
            AppGlobleParam.getInstance().initCarDb(mContext, mHandle);
        }
        return isModelsOk;

    }

    private void searchModel() {
        // An empty search field only closes any open popup.
        if (editText == null || editText.getText() == null || TextUtils.isEmpty(editText.getText().toString())) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else {
            carBrandTypes.clear();
            // The first lookup only decides between the no_cattype message and a second lookup;
            // the second lookup's results fill the popup, and when it finds none the
            // no_cattype_service message shows and the popup closes.
            carBrandTypes.addAll(CarBrandType.getCarBrandTypesAll(mContext, editText.getText().toString()));
            if (CollectionUtil.isEmpty(carBrandTypes)) {
                toast(mContext.getString(R.string.no_cattype));
            } else {
                carBrandTypes.clear();
                carBrandTypes.addAll(CarBrandType.getCarBrandTypes(mContext, editText.getText().toString()));
                if (CollectionUtil.isEmpty(carBrandTypes)) {
                    toast(mContext.getString(R.string.no_cattype_service));
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {
                    mAdapter.notifyDataSetChanged();
                    popupWindow.show();
                }
            }
        }
    }

    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mCarBrandAdapter != null) {
                        mCarBrandAdapter.notifyDataSetChanged();
                    }
                    if (mCartypeAdapter != null) {
                        mCartypeAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // Loading has reported in: bind the data, or ask again if it is still not
                    // ready.
                    initModels();
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        } else {
            switch (parent.getId()) {
                case R.id.city_list:
                    // A brand click swaps the right-hand list to that brand's models and records
                    // the brand for the next model click.
                    mCartypeAdapter.setUiElements((List<CarTypeBean>) mCartypeMap.get(
                            mCarBrands.get(position).getBrandName()));
                    mCartypeAdapter.notifyDataSetChanged();
                    mChoosedCarBrand = mCarBrands.get(position);
                    mCarBrandName = mChoosedCarBrand.getBrandName();
                    break;
                case R.id.area_list:
                    // The model is taken by position from the current brand's list, the same list
                    // the right-hand adapter was given.
                    mChoosedCarType = ((List<CarTypeBean>) mCartypeMap.get(mCarBrandName)).get(
                            position);
                    mCartypeName = mChoosedCarType.getTypeName();
                    Intent i = new Intent();
                    i.putExtra("CarBrandName", mCarBrandName);
                    i.putExtra("CartypeName", mCartypeName);
                    i.putExtra("CarBrandOb", mChoosedCarBrand);
                    i.putExtra("CarTypeOb", mChoosedCarType);
                    setResult(type, i);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        } else {
            // The confirm button returns this intent with no extras.
            Intent i = new Intent();
            switch (v.getId()) {
                case R.id.search:
                    searchModel();
                    break;
                case R.id.sureBtn:
                    setResult(type, i);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // An open popup is closed before finishing, so it does not outlive the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.finish();
    }
}
