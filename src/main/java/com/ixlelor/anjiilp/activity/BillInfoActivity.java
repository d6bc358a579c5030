/*
 * Collects what an invoice request needs for the orders passed in the intent: an invoice header, a
 * recipient contact and a mailing address. Each of these is chosen on another screen and returned
 * through onActivityResult. The total shown and sent is the sum of the orders' final prices.
 * Submitting checks that header, contact and address are all set, in that order, and alerts on the
 * first one missing; it then posts the request and, on success, closes the screen and raises
 * global refresh flags.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.models.Address;
import com.ixlelor.anjiilp.models.BillHeadBean;
import com.ixlelor.anjiilp.models.Contact;
import com.ixlelor.anjiilp.models.InvoiceRecieverEntity;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.models.retrofitModel.InvoiceApplyBody;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.util.TextUtil;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.socks.library.KLog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 开发票
 */
public class BillInfoActivity extends BaseActivity implements OnClickListener,OnCheckedChangeListener {
	
	private static final String TAG = BillInfoActivity.class.getSimpleName();
	private LinearLayout billHeadRl;
	private TextView head_name;
	private TextView price;
	private Button mSureBtn;
	private LinearLayout billReceiver;
	private LinearLayout billAddress;
	private RadioGroup mRadioGroup;
	//header contacts Address
	private BillHeadBean billHeadBean;
	private Contact contact;
	private Address address;
	private TextView bill_contact_name;
	private TextView bill_contact_address;
	
	private List<MyOrder> orders;
	
	private EditText billDesEtv;
	private LinearLayout billDesEtvLl;
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_bill_detail);
		initViewParams();
	}

	@Override
	protected void initViewParams() {
		
		// Orders arrive as a parcelable list under "myorderlist"; they supply both the total and
		// the order list sent with the request.
		orders=this.getIntent().getParcelableArrayListExtra("myorderlist");
		price=(TextView) this.findViewById(R.id.price);
		mSureBtn=(Button) this.findViewById(R.id.sureBtn);
		billHeadRl=(LinearLayout) this.findViewById(R.id.bill_head_rl);
		billReceiver=(LinearLayout) this.findViewById(R.id.bill_receiver);
		billAddress=(LinearLayout) this.findViewById(R.id.bill_address);
		mRadioGroup=(RadioGroup) this.findViewById(R.id.bill_type);
		head_name=(TextView) this.findViewById(R.id.head_name);
		bill_contact_name=(TextView) this.findViewById(R.id.bill_contact_name);
		bill_contact_address=(TextView) this.findViewById(R.id.bill_contact_address);
		billDesEtv= (EditText) findViewById(R.id.bill_des);
		billDesEtvLl= (LinearLayout) findViewById(R.id.billDesEtvLl);
		mSureBtn.setOnClickListener(this);
		billHeadRl.setOnClickListener(this);
		billReceiver.setOnClickListener(this);
		billAddress.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		// Checking the value-added-tax button after the listener is registered runs
		// onCheckedChanged, so type is already 1 before any click.
		mRadioGroup.check(R.id.value_added_tax);
		price.setText("¥" + getAmount());
	}
	/**
	 * Invoice type passed to the header picker: 0 for common, 1 for value-added tax; it is -1 only
	 * until the radio group is first checked.
	 */
	int type=-1;
	@Override
	public void onClick(View v) {
		if (!ClickUtils.isFastDoubleClick()) {
			switch (v.getId()) {
				case R.id.sureBtn:
					openDrawBill();
					break;
				 case R.id.bill_head_rl:
					Intent i = new Intent(this, CommonBillHeadV1Activity.class);
					i.putExtra("type", type);
					// Each picker uses its own request code (9999, 99, 999), but onActivityResult
					// ignores the code and goes by which extra the result holds.
					startActivityForResult(i, 9999);
					break;
				case R.id.bill_receiver:
					 Intent intentreceiver=new Intent(this,ContactActivity.class);
					 intentreceiver.putExtra("requestcode",99);
					 startActivityForResult(intentreceiver,99);
					break;
				case R.id.bill_address:
					Intent intent =new Intent(this, AddressActivity.class);
					intent.putExtra("requestcode",999);
					startActivityForResult(intent,999);
					break;


			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.common_type:
			type = 0;
			break;
		case R.id.value_added_tax:
			type = 1;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked; a result without data changes nothing, and one result
		// may set several of the three values.
		if(data!=null){
			if(data.hasExtra("BillHeadBean")){
				billHeadBean=(BillHeadBean) data.getSerializableExtra("BillHeadBean");
				head_name.setText(billHeadBean.getInvoiceTitle());
				KLog.i(TAG,"billHeadBean="+billHeadBean.toString());
			}
			if(data.hasExtra("contact")){
				contact = (Contact) data.getSerializableExtra("contact");
				bill_contact_name.setText(contact.contactName);
				KLog.i(TAG,"contact="+contact.toString());
			}
			if(data.hasExtra("Address")){
				address=(Address) data.getSerializableExtra("Address");
				try{
					// The address line is built from province, city, district and detail through
					// duplicateRemoval; if that throws, only the detail text is shown.
					bill_contact_address.setText(TextUtil.duplicateRemoval(address.getProvName(), address.getCityName(),address.getDistName(),address.getAddrDetail()));
				} catch (Exception e) {
					e.printStackTrace();
					bill_contact_address.setText(address.getAddrDetail());
				}
				KLog.i(TAG,"address="+address.toString());
			}
		}
	}
	private void openDrawBill(){
		InvoiceApplyBody invoiceApplyBody=new InvoiceApplyBody();
		invoiceApplyBody.setInvoiceApplyAmount(getAmount());
		InvoiceRecieverEntity in=new InvoiceRecieverEntity();
		if(billHeadBean!=null){
			in.setInvoiceInfoId(billHeadBean.getInvoiceInfoId());
			if(contact!=null){
				in.setContactId((long) contact.contactId);
				if(address!=null){
					in.setAddressId((long) address.getAddressId());
					invoiceApplyBody.setInvoiceRecieverEntity(in);
					invoiceApplyBody.setOrderList(orders);
					// The request carries the amount, the receiver ids, the orders, status "0" and
					// the optional remark typed by the user.
					invoiceApplyBody.setInvoiceStatus("0");
					try {
						invoiceApplyBody.setApplyRemark(billDesEtv.getText().toString());
					}catch (Exception e){
						e.printStackTrace();
					}
					HttpManager.getApiStoresSingleton()
							.invoiceApply(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(),invoiceApplyBody)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new RxCallBack<MyResult<List<BillHeadBean>>>(mContext) {
						@Override
						public void onSuccess(MyResult<List<BillHeadBean>> listMyResult) {
						  finish();
							// Flags in the shared AppGlobleParam tell the header list and the bill
							// list to reload when next shown.
							AppGlobleParam.getInstance().setRefreshCommonBillHeadFragment(true);
							AppGlobleParam.getInstance().setRefreshBillList(true);
							Toast.makeText(mContext, "开发票成功", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(MyResult<List<BillHeadBean>> listMyResult) {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onFail(Throwable e) {
						}
					});
				}else{
					StringHelper.AlertDialog(mContext, "信息不全", "请选择收票地址");
				}
			}else{
				StringHelper.AlertDialog(mContext, "信息不全", "请选择收票人");
			}
		}else{
			StringHelper.AlertDialog(mContext, "信息不全", "请选择发票抬头");
		}
	}
	/**
	 * Sums each order's final price string, parsed as a float, then truncates: prices "12.50" and
	 * "7.80" give 20.3 and return 20. A null or empty list gives 0.
	 */
	private int getAmount(){
		float countPrice=0;
		if(!CollectionUtil.isEmpty(orders)){
			for(int i=0;i<orders.size();i++){
				float price=Float.parseFloat(orders.get(i).getFinialPrice());
				countPrice+=price;
			}
		}
		return (int)countPrice;
	}
}
