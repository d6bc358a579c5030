/*
 * Shows one vehicle part of a commercial-vehicle inspection and lets the user change its problem
 * type, remark and up to three photos, then submits them as a multipart request. The mission
 * detail and the part arrive as serializable intent extras and are read before the views are
 * filled. A camera pick comes back through onActivityResult using the path stored in currentPath.
 * An album pick comes back as an ImageEvent over EventBus and is read from Bimp.drr. Chosen paths
 * are written into mVehicleParts, only local paths are uploaded on submit, and success closes the
 * page.
 */
package com.ixlelor.anjiilp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.event.ImageEvent;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.models.CommonType;
import com.ixlelor.anjiilp.models.VehicleParts;
import com.ixlelor.anjiilp.tools.choosepicturetool.AlbumActivity;
import com.ixlelor.anjiilp.tools.choosepicturetool.Bimp;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.FileUtils;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.socks.library.KLog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商用车点检页
 */
@ContentView(R.layout.activity_vehicle_parts)
public class VehiclePartsActivity extends BaseActivity {
    /**
     * Base for camera output files; getAvailablePath appends a number and SUFFIX to it.
     */
    private static final String TEMPFILE = FileUtils.AD_SDPATH + "payTaxImageBase";
    private static final String SUFFIX = ".png";
    private static final int SELECT_PICTURE = 0;
    private static final int SELECT_CAMER = 1;
    /**
     * Passed to AlbumActivity as maxCount for every photo slot.
     */
    public static final int IMAGECOUNT = 1;//默认上传图片张数
    /**
     * Request codes for the three photo slots; they also serve as the photoIndex sent to
     * AlbumActivity and are matched again in onActivityResult and onEventMainThread.
     */
    public static final int RC_TAKE_PICTURE_0 = 100;
    public static final int RC_TAKE_PICTURE_1 = 101;
    public static final int RC_TAKE_PICTURE_2 = 102;

    /**
     * Read from the extra "object"; supplies the mission, sub-mission and mission type ids sent on
     * submit.
     */
    private CommercialVehicleDetail mCommercialVehicleDetail;
    /**
     * The part being edited, read from the extra "vehicleParts"; its image fields are overwritten
     * as photos are chosen and decide which files are uploaded.
     */
    private VehicleParts mVehicleParts;
    private BaseAdapter mAdapter;

    @ViewInject(R.id.ivParts)
    private MyImageView ivParts;

    @ViewInject(R.id.tvPartsName)
    private TextView tvPartsName;

    @ViewInject(R.id.spProblem)
    private Spinner spProblem;

    @ViewInject(R.id.etMark)
    private EditText etMark;

    @ViewInject(R.id.ivPhoto0)
    private MyImageView ivPhoto0;

    @ViewInject(R.id.ivPhoto1)
    private MyImageView ivPhoto1;

    @ViewInject(R.id.ivPhoto2)
    private MyImageView ivPhoto2;

    @ViewInject(R.id.btnSure)
    private Button btnSure;

    private File photoFile;
    /**
     * Camera target path, set just before the camera is launched and read back in
     * onActivityResult; a new launch overwrites it, so only the latest capture's path is kept.
     */
    private String currentPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; needed because album picks come back as ImageEvent
        // rather than as an activity result.
        EventBus.getDefault().register(this);
        Bimp.clear(true);//清空照片集合
        initViewParams();
        // Runs after initViewParams because it reads mVehicleParts, which is set there.
        initData();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        mCommercialVehicleDetail = (CommercialVehicleDetail) getIntent().getSerializableExtra("object");
        mVehicleParts = (VehicleParts) getIntent().getSerializableExtra("vehicleParts");
    }

    @Override
    protected void initData() {
        super.initData();
        tvPartsName.setText(mVehicleParts.getVehiclePartsDesc());//部件名字
        // iconUrl holds a drawable resource id, which VehiclePartsListActivity sets from the part
        // code before passing the part here.
        ivParts.setImageResource(mVehicleParts.getIconUrl());//部位图标
        ivPhoto0.setImage(mVehicleParts.getImage0());//大图
        ivPhoto1.setImage(mVehicleParts.getImage1());//大图
        ivPhoto2.setImage(mVehicleParts.getImage2());//大图
        etMark.setText(mVehicleParts.getMark());//备注信息

        // Spinner items come from the shared MainApplication.partsProblemList; the selected bean's
        // code is what gets submitted.
        mAdapter = new CommonAdapter<CommonType.PartsProblemListBean>(mContext, R.layout.item_spinner2, MainApplication.partsProblemList) {
            @Override
            protected void convert(ViewHolder viewHolder, CommonType.PartsProblemListBean item, int position) {
                viewHolder.setText(R.id.tvMain, item.getName());
            }
        };
        spProblem.setAdapter(mAdapter);
        // indexOf relies on PartsProblemListBean equality with a bean built from the defect's name
        // and code; if no entry matches, it yields -1.
        spProblem.setSelection(MainApplication.partsProblemList.indexOf(new CommonType.PartsProblemListBean(mVehicleParts.getDefect().getName(), mVehicleParts.getDefect().getCode()))); //传递PartsProblemListBean来获取Index
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture leaves the slot and the model unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RC_TAKE_PICTURE_0:
                    ivPhoto0.setImage(currentPath);//大图
                    mVehicleParts.setImage0(currentPath);
                    break;
                case RC_TAKE_PICTURE_1:
                    ivPhoto1.setImage(currentPath);//大图
                    mVehicleParts.setImage1(currentPath);
                    break;
                case RC_TAKE_PICTURE_2:
                    ivPhoto2.setImage(currentPath);//大图
                    mVehicleParts.setImage2(currentPath);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each photo view starts a pick for its own slot; btnSure builds and sends the submission.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.btnSure, R.id.ivPhoto0, R.id.ivPhoto1, R.id.ivPhoto2})
    private void dealOnclick(View view) {
        switch (view.getId()) {
            case R.id.ivPhoto0:
                // Clears the picked-photo collection before each pick; onEventMainThread reads
                // entry 0 of Bimp.drr for the new image.
                Bimp.clear(true);//清空照片集合
                getPicture(RC_TAKE_PICTURE_0);
                break;
            case R.id.ivPhoto1:
                Bimp.clear(true);//清空照片集合
                getPicture(RC_TAKE_PICTURE_1);
                break;
            case R.id.ivPhoto2:
                Bimp.clear(true);//清空照片集合
                getPicture(RC_TAKE_PICTURE_2);
                break;
            case R.id.btnSure:
                Map<String, RequestBody> params = new HashMap<>();
                // Every text field is wrapped by toRequestBody as a text/plain part; the token
                // comes from the current passport identity.
                params.put("token", toRequestBody(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token()));
                params.put("missionId", toRequestBody(String.valueOf(mCommercialVehicleDetail.getMissionId())));
                params.put("subMissionId", toRequestBody(String.valueOf(mCommercialVehicleDetail.getSubMissionId())));
                params.put("missionType", toRequestBody(String.valueOf(mCommercialVehicleDetail.getMissionType())));
                // Sends the code of whichever bean the spinner shows, which may differ from the
                // part's original defect.
                params.put("partsProblemCode", toRequestBody(((CommonType.PartsProblemListBean) spProblem.getSelectedItem()).getCode()));
                params.put("mark", toRequestBody(etMark.getText().toString()));
                params.put("vehiclePartsCode", toRequestBody(mVehicleParts.getVehiclePartsCode()));
                // Paths containing "http" count as images already on the server and are not
                // uploaded, and an empty path means the slot was never filled. Example: a slot
                // holding a server URL sends nothing, while one holding TEMPFILE + 6 + ".png" is
                // sent as a file part.
                if (!TextUtils.isEmpty(mVehicleParts.getImage0()) && !mVehicleParts.getImage0().contains("http")) {
                    // The file comes from the path the image view holds; onActivityResult and
                    // onEventMainThread set it to the same value as the model field.
                    File file = new File(ivPhoto0.getUrl());
                    RequestBody imgBody = RequestBody.create(MediaType.parse("image/png"), file);
                    // The map key closes the part name's quote and adds a filename attribute, so
                    // if it is written as name="key" the header reads name="image0";
                    // filename="image0.png".
                    params.put("image0\"; filename=\"image0" + SUFFIX, imgBody);
                }
                if (!TextUtils.isEmpty(mVehicleParts.getImage1()) && !mVehicleParts.getImage1().contains("http")) {
                    File file = new File(ivPhoto1.getUrl());
                    RequestBody imgBody = RequestBody.create(MediaType.parse("image/png"), file);
                    params.put("image1\"; filename=\"image1" + SUFFIX, imgBody);
                }
                if (!TextUtils.isEmpty(mVehicleParts.getImage2()) && !mVehicleParts.getImage2().contains("http")) {
                    File file = new File(ivPhoto2.getUrl());
                    RequestBody imgBody = RequestBody.create(MediaType.parse("image/png"), file);
                    params.put("image2\"; filename=\"image2" + SUFFIX, imgBody);
                }
                // The request runs on an io thread and its callbacks on the main thread, so
                // finish() here runs on the UI thread.
                HttpManager.getApiStoresSingleton().submitVehiclePartsInfo(params)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<Object>>(mContext) {
                            @Override
                            public void onSuccess(MyResult<Object> objectMyResult) {
                                // Closing returns to VehiclePartsListActivity, which started this
                                // page; its onResume fetches the list again.
                                finish();
                            }

                            @Override
                            public void onError(MyResult<Object> objectMyResult) {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onFail(Throwable e) {

                            }
                        });
                break;
            default:
                break;
        }
    }


    //okhttp中不允许上传参数为null
    public static RequestBody toRequestBody(String value) {
        // Wraps a string as a text/plain body; every non-file field of the submission passes
        // through here.
        RequestBody body = RequestBody.create(
                MediaType.parse("text/plain"), value);
        return body;
    }


    // ------------------- event bus 回调 ---------------------
    @Subscribe
    public void onEventMainThread(ImageEvent event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();
        KLog.d("event", msg);
        // photoIndex is the request code given to AlbumActivity in getPicture, so it names the
        // slot. Only entry 0 is read, matching the IMAGECOUNT of 1 passed to the album.
        switch (event.getPhotoIndex()) {
            case RC_TAKE_PICTURE_0:
                ivPhoto0.setImage(Bimp.drr.get(0));//大图
                mVehicleParts.setImage0(Bimp.drr.get(0));
                break;
            case RC_TAKE_PICTURE_1:
                ivPhoto1.setImage(Bimp.drr.get(0));//大图
                mVehicleParts.setImage1(Bimp.drr.get(0));
                break;
            case RC_TAKE_PICTURE_2:
                ivPhoto2.setImage(Bimp.drr.get(0));//大图
                mVehicleParts.setImage2(Bimp.drr.get(0));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the finished activity stops receiving ImageEvent posts.
        EventBus.getDefault().unregister(this);
    }

    // ------------------- 拍照或从相册中选择 ---------------------

    private void getPicture(final int rcCode) {
        // Item 0 opens the album and any other choice opens the camera, so this array's order must
        // match the which check below.
        CharSequence[] items = {"相册", "相机"};
        new AlertDialog.Builder(this)
                .setTitle("选择图片来源")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent2 = new Intent(VehiclePartsActivity.this, AlbumActivity.class);
                            intent2.putExtra("maxCount", IMAGECOUNT);
                            intent2.putExtra("photoIndex", rcCode);
                            // Started without a result; the picked image returns as an ImageEvent
                            // carrying rcCode.
                            startActivity(intent2);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Set before the launch so onActivityResult knows where the camera
                            // wrote; if the path is empty, nothing is launched.
                            currentPath = getAvailablePath();

                            if (!TextUtils.isEmpty(currentPath)) {
                                photoFile = new File(currentPath);
                                // The parent directory is created first because the camera app
                                // writes straight to this file.
                                if (!photoFile.getParentFile().exists())
                                    photoFile.getParentFile().mkdirs();
                                KLog.i("拍照保存地址" + photoFile.getAbsolutePath());
                                Uri imageUri = Uri.fromFile(photoFile);
                                // EXTRA_OUTPUT makes the camera save the full image at imageUri
                                // instead of returning it in the result intent.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, rcCode);
                            }
                        }
                    }
                }).create().show();
    }

    /**
     * Returns the first TEMPFILE + n + SUFFIX path that has no existing file, counting n up from
     * 6. Example: if the files for 6 and 7 exist, the loop checks 6, then 7, and returns the path
     * for 8.
     */
    private String getAvailablePath() {
        boolean isExist = false;
        int index = 6;
        String pathTemp = "";
        // isExist becomes true once a free name is found; the break ends the loop at that same
        // point.
        while (!isExist) {
            pathTemp = TEMPFILE + index + SUFFIX;
            File file = new File(pathTemp);
            if (file.exists()) {
                index++;
            } else {
                isExist = true;
                break;
            }
        }
        return pathTemp;
    }

}
