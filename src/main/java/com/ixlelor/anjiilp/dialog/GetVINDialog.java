package com.ixlelor.anjiilp.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.listener.OnResultListener;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.vl.VLActivity;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description : 扫码弹出框
 * <P>
 */
public class GetVINDialog extends DialogFragment implements View.OnClickListener {

    private Context context;
    private View contentView;
    private static Handler mHandler;
    private String vinStr="";
    private LinearLayout scan_vin_ll,distinguish_carvin_ll,distinguish_drivinglicensevin_ll;
    private TextView scan_vin_tv,distinguish_carvin_tv;
    private Button scanningBtn;
    private EditText vin;
    private ImageView closeImv;
    private int waybillId;
    private long taskId;
    private long driverId,subMissionId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context=activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if(mHandler!=null){
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(mHandler!=null){
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        contentView = inflater.inflate(R.layout.dialog_scanvin_layout, container);

        scan_vin_ll=(LinearLayout)contentView.findViewById(R.id.scan_vin_ll);
        distinguish_carvin_ll=(LinearLayout)contentView.findViewById(R.id.distinguish_carvin_ll);
        distinguish_drivinglicensevin_ll=(LinearLayout)contentView.findViewById(R.id.distinguish_drivinglicensevin_ll);
        scan_vin_ll.setOnClickListener(this);
        distinguish_carvin_ll.setOnClickListener(this);
        distinguish_drivinglicensevin_ll.setOnClickListener(this);

        closeImv=(ImageView)contentView.findViewById(R.id.close);
        closeImv.setOnClickListener(this);

        vin=(EditText)contentView.findViewById(R.id.vin);
        vin.setOnClickListener(this);
        scan_vin_tv=(TextView)contentView.findViewById(R.id.scan_vin_tv);
        scan_vin_tv.setOnClickListener(this);
        distinguish_carvin_tv=(TextView)contentView.findViewById(R.id.distinguish_carvin_tv);
        distinguish_carvin_tv.setOnClickListener(this);

        scanningBtn = (Button) contentView.findViewById(R.id.scanningBtn);
        scanningBtn.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.close:
                dismissAllowingStateLoss();
                break;
            case R.id.scanningBtn:

                try{
                    vinStr=vin.getText().toString();
                }catch (Exception e){
                    e.printStackTrace();
                }
                vinStr=vinStr.replaceAll("\\u0000","");
                Pattern p = Pattern.compile("^[A-Za-z0-9]{17}$");
                Matcher m = p.matcher(vinStr);

                if(!TextUtils.isEmpty(vinStr) && m.matches()){
                Bundle args = getArguments();
                waybillId = args.getInt("wayBillId");
                taskId=args.getLong("taskid");
                driverId=args.getLong("dlvUserId");
                subMissionId=args.getLong("SubMissionId");

                vinStr=vinStr.replaceAll("\\u0000","");
                Map<String,Object> params = new HashMap<>();
                params.put("vin",vinStr);
                params.put("wayBillId",waybillId);
                params.put( "taskId",taskId);
                params.put("subMissionId",subMissionId);
                params.put("dlvUserId",driverId);
                params.put("paperFlag",1);


                JSONObject jsonObject = new JSONObject(params);
                RequestBody body =  RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());

                HttpManager.getApiStoresSingleton().sendCar(PassportClientBase
                        .GetCurrentPassportIdentity(context).getAccess_token(),body)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<String>>(context) {
                            @Override
                            public void onSuccess(MyResult<String> stringMyResult) {
                                Toast.makeText(GetVINDialog.this.context,"发车成功",Toast.LENGTH_SHORT).show();
                                if(onResultListener != null){
                                    onResultListener.onResultListener();
                                }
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
                } else {
                    Toast.makeText(context, "请正确输入VIN码", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.distinguish_carvin_ll:

                Intent camera_intent = new Intent("etop.vin.scan_camera");
                camera_intent.putExtra("VINAPP", 10011);
                startActivityForResult(camera_intent, 99);

                break;

            case R.id.distinguish_drivinglicensevin_ll:
                Intent licence_intent = new Intent(context,VLActivity.class);
                startActivityForResult(licence_intent, 99);
                break;

            case R.id.scan_vin_ll:

                Intent scan_vin_intent = new Intent(context,CaptureActivity.class);
                scan_vin_intent.putExtra("type", 6);
                startActivityForResult(scan_vin_intent, 99);
                break;

        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    public void setParams(long taskId, long driverId, int waybillId, long mSubMissionId){
        this.taskId = taskId;
        this.waybillId = waybillId;
        this.driverId = driverId;
        subMissionId = mSubMissionId;
    }

    public void setmHandler(Handler mHandler) {
        GetVINDialog.mHandler = mHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler=null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            vinStr=data.getStringExtra("vin");
            vin.setText(vinStr);
        }

    }

    private OnResultListener onResultListener = new OnResultListener() {
        @Override
        public void onResultListener() {
            dismissAllowingStateLoss();
        }
    };
}
