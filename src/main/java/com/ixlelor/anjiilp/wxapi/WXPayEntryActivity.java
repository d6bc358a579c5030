/*
 * Receives the WeChat SDK's payment callback and shows the outcome. onCreate builds the API object
 * and hands it the launching intent, and the SDK then calls back into onResp; onNewIntent does the
 * same for later intents. The screen can also be opened with an "AlipaySuccess" extra, which shows
 * the same success dialog without any WeChat response. A successful WeChat payment reports the
 * payment to the server through updatePay, using ids held in the AppGlobleParam singleton, and
 * opens the success dialog, whose buttons start the next screen and finish this one.
 */
package com.ixlelor.anjiilp.wxapi;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.OrderV2Activity;
import com.ixlelor.anjiilp.activity.PayOrderList;
import com.ixlelor.anjiilp.activity.WantToSendCarV1Activity;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.fragment.MyDialogFragment;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.ActivityStackUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.socks.library.KLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	/**
	 * Created in onCreate; onNewIntent relies on it already being set.
	 */
	private IWXAPI api;
	private boolean isPaySuccess=false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, Params.WEIXINAPPID);
		// handleIntent parses the intent and calls onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
		String AlipaySuccess = getIntent().getStringExtra("AlipaySuccess");
		// Any non-empty value that ends with "Success" shows the dialog, for example
		// "AlipaySuccess".
		if (!TextUtils.isEmpty(AlipaySuccess) && AlipaySuccess.endsWith("Success")) {
			showSuccess();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onResp(BaseResp resp) {
		KLog.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 5: WeChat pay response
		if(resp.getType()== 5){
			// From the toasts, -2 means the user cancelled and -1 means the payment failed; any
			// other code leaves the screen open with no message.
			switch (resp.errCode){
				case -2:{
					finish();
					Toast.makeText(mContext, "您已取消支付", Toast.LENGTH_SHORT).show();
					break;
				}
				case 0:{
					// The server update runs asynchronously; the dialog opens without waiting for
					// its result.
					updatePay();
					showSuccess();
					break;
				}
				case -1:{
					finish();
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}

		}
	}

	private void showSuccess(){
		// Read once and captured as final, so the button label and its click action always use the
		// same flag.
		final boolean fillMoney = AppGlobleParam
				.getInstance().isFillMoney();
		String rightBtnName = "";
		if (fillMoney) {
			rightBtnName = mContext.getString(R.string.to_see_order);
		} else {
			rightBtnName = mContext.getString(R.string.to_draw_bill);
		}
		MyDialogFragment dialogFragment = new MyDialogFragment(mContext.getString(R.string.order_complete),
				"继续发车", rightBtnName, new MyDialogFragment.OnDialogListener() {
			@Override
			public void onDialogListener() {
				Intent intent = new Intent(WXPayEntryActivity.this, WantToSendCarV1Activity.class);
				startActivity(intent);
				WXPayEntryActivity.this.finish();
				ActivityStackUtil.getActivityManager().popAllActivityFromStack();

			}
		},new MyDialogFragment.OnDialogListener(){

			@Override
			public void onDialogListener() {
				Intent intent = null;
				// The same flag that chose the label also chooses the target: the order screen, or
				// the payment order list with the global order sequence attached.
				if(fillMoney){
                                    intent = new Intent(WXPayEntryActivity.this, OrderV2Activity.class);
                                }else{
                                    intent = new Intent(WXPayEntryActivity.this, PayOrderList.class);
                                    intent.putExtra("OrderSeq",AppGlobleParam.getInstance().getOrderSeq());
                                 }
				startActivity(intent);
				WXPayEntryActivity.this.finish();
				ActivityStackUtil.getActivityManager().popAllActivityFromStack();

			}
		});
		dialogFragment.setHidenClose(true);
		// When the dialog calls this listener, this activity finishes.
		dialogFragment.setMyOnKeyDownListener(new MyOnKeyDownListener() {
			@Override
			public void myOnKeyDownListener() {
				WXPayEntryActivity.this.finish();
			}
		});
		dialogFragment.show(getSupportFragmentManager(),"order_complete");
	}

	/**
	 * Posts a JSON body with the global pay id and sequence, payStatus 1, the current member id,
	 * an empty updateTime and the order number. The request runs on the IO scheduler and its
	 * callbacks run on the main thread. Only onSuccess clears the stored pay id and sequence;
	 * errors and failures do nothing, so those values stay set.
	 */
	private void updatePay() {
		Map<String, Object> params = new HashMap<>();
		String pay_id = AppGlobleParam.getInstance().getPay_id();
		String pay_seq = AppGlobleParam.getInstance().getPay_seq();
		params.put("paySeq",pay_seq);
		params.put("payId",pay_id);
		params.put("payStatus",1);
		params.put("updateUser", PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMemberId());
		params.put("updateTime","");
		params.put("orderNum",AppGlobleParam.getInstance().getOrderNum());

		JSONObject jsonObject = new JSONObject(params);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
		HttpManager.getApiStoresSingleton().updatePay("client_credentials",body)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxCallBack<MyResult<Object>>(mContext) {

					@Override
					public void onSuccess(MyResult<Object> objectMyResult) {
						AppGlobleParam.getInstance().setPay_id(null);
						AppGlobleParam.getInstance().setPay_seq(null);
					}

					@Override
					public void onError(MyResult<Object> objectMyResult) {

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
	 * Callback type that showSuccess passes to MyDialogFragment so the dialog can close this
	 * activity.
	 */
	public interface MyOnKeyDownListener {
		public void myOnKeyDownListener();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the event to super, returning super's
		// result.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
