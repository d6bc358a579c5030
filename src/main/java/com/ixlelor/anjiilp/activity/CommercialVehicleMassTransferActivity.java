/*
 * Confirms receipt of a commercial vehicle that is being handed over. initViewParams reads three
 * serializable extras (transfer info, driver identity, task) and the int "type", binds views by
 * id, and fills the basic info, parts list, condition list and other notes from the transfer info.
 * Tapping the fuel text opens a dialog with an oil gauge. The confirm button asks for confirmation
 * and then posts a JSON body holding the order, driver, headToHead and mission ids, and the
 * activity finishes on success. mRetailerOrderId and mHeadToHead are set during setup and read
 * later when the request body is built.
 */
package com.ixlelor.anjiilp.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.ListVehicleDescribtionAdapter;
import com.ixlelor.anjiilp.adapter.ListVehiclePartsAdapter;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.MyDialogFragment;
import com.ixlelor.anjiilp.listener.OnResultListener;
import com.ixlelor.anjiilp.models.CommercialVehicleTask;
import com.ixlelor.anjiilp.models.DriverIdentity;
import com.ixlelor.anjiilp.models.VehicleTransferInfo;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilp.view.MyListView;
import com.ixlelor.anjiilp.view.OilMeter;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommercialVehicleMassTransferActivity extends BaseActivity
		implements View.OnClickListener {
	// 视图
	private MyImageView ivBrand;
	private TextView tvBrand, tvIsNew, tvPlateNumber, tvColor, tvVin, tvKm,
			tvOil, other_text;
	private LinearLayout llBasicInfo, llPartsInfo, llOtherInfo;
	private MyListView mlvVehicleParts, mlvVehicleDescribtion;
	private Button mSureBtn;
	private ScrollView scrollView;
	private VehicleTransferInfo vehicleTransferInfo;
	private CommercialVehicleTask mCommercialVehicleTask;
	private DriverIdentity mDriverIdentity;
	/**
	 * Starts empty but is replaced by the list from the transfer info. An empty or missing list
	 * ends up holding one placeholder row.
	 */
	private ArrayList<VehicleTransferInfo.VehicleParts> vehiclePartsList = new ArrayList<VehicleTransferInfo.VehicleParts>();
	private ArrayList<VehicleTransferInfo.VehicleDescribtion> vehicleDescriptionList = new ArrayList<VehicleTransferInfo.VehicleDescribtion>();

	/**
	 * Closes the screen when it is invoked.
	 */
	private OnResultListener onResultListener = new OnResultListener() {

		@Override
		public void onResultListener() {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_masstransfe_layoutr);
		initViewParams();
	}

	@Override
	protected void initViewParams() {
		super.initViewParams();
		vehicleTransferInfo = (VehicleTransferInfo) getIntent()
				.getSerializableExtra("CommercialVehicle");
		mDriverIdentity = (DriverIdentity) getIntent().getSerializableExtra(
				"driveridentity");
		mCommercialVehicleTask = (CommercialVehicleTask) getIntent()
				.getSerializableExtra("CommercialVehicleTask");
		// Defaults to -1 when "type" is absent; the value is sent unchanged as headToHead.
		mHeadToHead = getIntent().getIntExtra("type",-1);
		
		// Without the task, mRetailerOrderId stays -1. sureReceive also requires the task, so
		// confirming then does nothing.
		if (mCommercialVehicleTask != null) {
			mRetailerOrderId = mCommercialVehicleTask.getRetailerOrderId();
		}
		
		ivBrand = (MyImageView) findViewById(R.id.ivBrand);
		tvBrand = (TextView) findViewById(R.id.tvBrand);
		tvIsNew = (TextView) findViewById(R.id.tvIsNew);
		tvPlateNumber = (TextView) findViewById(R.id.tvPlateNumber);
		tvColor = (TextView) findViewById(R.id.tvColor);
		tvVin = (TextView) findViewById(R.id.tvVin);
		tvKm = (TextView) findViewById(R.id.tvKm);
		tvOil = (TextView) findViewById(R.id.tvOil);
		other_text = (TextView) findViewById(R.id.other_text);
		llBasicInfo = (LinearLayout) findViewById(R.id.llBasicInfo);
		llPartsInfo = (LinearLayout) findViewById(R.id.llPartsInfo);
		
		llOtherInfo = (LinearLayout) findViewById(R.id.llOtherInfo);
		mlvVehicleParts = (MyListView) findViewById(R.id.mlvVehicleParts);
		mlvVehicleDescribtion = (MyListView) findViewById(R.id.mlvVehicleDescribtion);
		mSureBtn = (Button) findViewById(R.id.sureBtn);
		scrollView = (ScrollView) findViewById(R.id.scroll);

		tvOil.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
		// The transfer info is used without a null check, so this activity needs the
		// "CommercialVehicle" extra to start.
		tvBrand.setText(vehicleTransferInfo.getBrand() + "  "
				+ vehicleTransferInfo.getModel());
		tvIsNew.setVisibility(View.VISIBLE);
		if (vehicleTransferInfo.getIsNew()) {
			tvIsNew.setText(mContext.getString(R.string.new_car));
		} else {
			tvIsNew.setText(mContext.getString(R.string.second_hand_car));
		}

		tvPlateNumber.setText(vehicleTransferInfo.getPlateNumber());
		tvColor.setText(vehicleTransferInfo.getColorDesc());
		tvVin.setText(vehicleTransferInfo.getVin());
		// Appends the kilometre unit 公里 to the raw value; for example 1200 is shown as "1200公里".
		tvKm.setText(vehicleTransferInfo.getKilometers()+"公里");
		ivBrand.setImage(vehicleTransferInfo.getBrandUrl());
		llBasicInfo.setOnClickListener(this);
		llPartsInfo.setOnClickListener(this);
		llOtherInfo.setOnClickListener(this);
		// 配件
		try {
			 // Each section has its own try block, so a null vehicle state or list skips only that
			 // section and the others still fill.
			 vehiclePartsList = vehicleTransferInfo.getVehicleState()
					.getVehiclePartsList();
			// For a missing or empty parts list, a list is created if needed and one row "全部正常"
			// (all normal) with an empty second field is added, so the list is never blank.
			if(CollectionUtil.isEmpty(vehiclePartsList)){
				if(vehiclePartsList == null){
					vehiclePartsList = new ArrayList<VehicleTransferInfo.VehicleParts>();
				}
				vehiclePartsList.add(new VehicleTransferInfo.VehicleParts("全部正常", ""));
			}
			mlvVehicleParts.setAdapter(new ListVehiclePartsAdapter(
					mContext, vehiclePartsList));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike parts, the condition list gets no placeholder and is passed to the adapter
		// exactly as returned.
		try {
			// 车辆状态
			vehicleDescriptionList = vehicleTransferInfo.getVehicleState()
					.getVehicleDescriptionList();
			mlvVehicleDescribtion.setAdapter(new ListVehicleDescribtionAdapter(
					mContext, vehicleDescriptionList));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 其他
			other_text.setText(vehicleTransferInfo.getVehicleState().getOtherInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Scrolls back to the top after the lists are filled.
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOil:
			View imgEntryView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_oil, null);
			final AlertDialog dialog = new AlertDialog.Builder(mContext)
					.create();
			OilMeter oilMeter = (OilMeter) imgEntryView.findViewById(R.id.oil);
			// Turns an integer percent into a 0 to 1 fraction for the gauge. intValue drops any
			// decimals first, so 65.7 becomes 65 and then 0.65.
			float residualOilVolume = (float) (vehicleTransferInfo
					.getFuelPercent().intValue() * 1.0 / 100);
			oilMeter.setResidualOilVolume(residualOilVolume);
			oilMeter.setSwitchOffStir(true);
			dialog.setView(imgEntryView);
			dialog.show();

			// Tapping anywhere on the dialog content cancels it.
			imgEntryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.cancel();
				}
			});
			break;
		case R.id.sureBtn:
			sureReceive();
			break;
		}
	}

	/**
	 * Stays -1 unless the task extra supplied an id.
	 */
	private int mRetailerOrderId = -1;
	private int mHeadToHead = -1;
	/**
	 * Acts only when both the driver identity and task extras were supplied; otherwise the confirm
	 * tap is ignored.
	 */
	private void sureReceive() {
		if (mDriverIdentity != null && mCommercialVehicleTask != null) {
			MyDialogFragment dialog = new MyDialogFragment(
					mContext.getString(R.string.sure_mass_prompt1), "", "确定",
					"取消", new MyDialogFragment.OnDialogListener() {

						@Override
						public void onDialogListener() {
							Map<String, Object> params = new HashMap<>();
							params.put("retailerOrderId", mRetailerOrderId);


							// dlvUserId is included only when positive; for zero or a negative
							// value the key is left out of the body.
							if (mDriverIdentity.getDlvUserId() > 0) {
								params.put("dlvUserId",mDriverIdentity.getDlvUserId());
							}
							params.put("headToHead",mHeadToHead);

							params.put("subMissionId",mCommercialVehicleTask.getSubMissionId());
							params.put("missionId",mCommercialVehicleTask.getMissionId());
							// The map is serialised into a JSON body sent as application/json. The
							// access token goes as a separate argument, not inside the body.
							JSONObject jsonObject = new JSONObject(params);
							RequestBody body = RequestBody
									.create(MediaType
													.parse("application/json"),
											jsonObject.toString());
							HttpManager
									.getApiStoresSingleton()
									.receiveCommercialCar(
											PassportClientBase
													.GetCurrentPassportIdentity(
															mContext)
													.getAccess_token(), body)
									.subscribeOn(Schedulers.io())
									.unsubscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(
											new RxCallBack<MyResult<String>>(
													mContext) {
												@Override
												public void onSuccess(
														MyResult<String> stringMyResult) {
													Toast.makeText(mContext,
															"收车成功",
															Toast.LENGTH_SHORT)
															.show();
													// The activity finishes only on success. Errors and
													// failures leave the screen open, because those
													// callbacks are empty.
													finish();
												}

												@Override
												public void onError(
														MyResult<String> stringMyResult) {

												}

												@Override
												public void onFail(
														Throwable e) {

												}

												@Override
												public void onFinish() {

												}
											});
						}
					}, new MyDialogFragment.OnDialogListener() {

						// Cancel adds no action of its own.
						@Override
						public void onDialogListener() {

						}
					}, null, false, false);
			dialog.setHidenClose(false);
			dialog.show(getSupportFragmentManager(), "");
		}
	}

}
