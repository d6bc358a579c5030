/*
 * Collects a complaint or suggestion and posts it as JSON with the user's access token. The form
 * has a type picked from a server-supplied list, one or more semicolon-separated 17-character
 * VINs, a description and at most one picture. The type list is fetched on create and fed to a
 * popup whose item click stores the chosen code. Picture paths live in the static Bimp.drr list,
 * filled by the album screen or the camera result. On each resume a single background thread
 * decodes them into Bimp.bmp and previews the first one, and submit encodes that first bitmap
 * under a lock on Bimp.bmp.
 */
package com.ixlelor.anjiilp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.ComplaintType;
import com.ixlelor.anjiilp.models.ImageBase64Bean;
import com.ixlelor.anjiilp.tools.choosepicturetool.AlbumActivity;
import com.ixlelor.anjiilp.tools.choosepicturetool.Bimp;
import com.ixlelor.anjiilp.tools.choosepicturetool.SelectedPictureActivity;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.util.FileUtils;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提交投诉 or 建议
 */

@ContentView(R.layout.activity_createcomplaint_layout)
public class CreateComplaintActivity extends BaseActivity {
    private TextListAdapter mAdapter;
    @ViewInject(R.id.complaint_img)
    private ImageView complaint_img;
    @ViewInject(R.id.lable)
    private TextView lable;
    private File photoFile;
    /**
     * Prefix for camera output files. getAvailablePath appends a counter and SUFFIX to it.
     */
    private static final String TEMPFILE = FileUtils.AD_SDPATH + "payTaxImageBase";
    private static final String tempFile1 = FileUtils.AD_SDPATH + "complaint1.png";
    /**
     * Path of the pending camera photo. It is set before the camera launches and added to Bimp.drr
     * only when onActivityResult reports RESULT_OK.
     */
    private String corruentPath = "";
    /**
     * Passed to AlbumActivity as maxCount.
     */
    public static final int IMAGECOUNT = 1;
    private static final String SUFFIX = ".png";

    @ViewInject(R.id.complaint_type_tv)
    private TextView complaint_type_tv;

    @ViewInject(R.id.complaint_type_ll)
    private LinearLayout complaint_type_ll;

    private List<ComplaintType> complaintTypes = new ArrayList<>();

    @ViewInject(R.id.vinEdv)
    private EditText vinEdv;

    @ViewInject(R.id.complaint_containtEdv)
    private EditText mComplaintContaintEdv;

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    /**
     * Holds the dict code of the selected type, not its display name. It stays empty until the
     * user picks a type from the popup, and while empty it blocks submit.
     */
    private String complaintType = "";
    private String complaintVins = "";
    private String complaintContent = "";
    private String complaintPicture = "";

    /**
     * Built only after the type list loads, so it stays null until then.
     */
    private ListPopupWindow popupWindow;

    @Event({R.id.btn_submit, R.id.complaint_type_ll, R.id.complaint_img})
    private void dealClick(View view) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_submit:/* 提交 */
                createComplaint();
                break;
            case R.id.complaint_type_ll:/* 选择投诉类型 or 建议类型 */
                // With no types loaded yet, this tap only starts the fetch. The popup is built on
                // success and needs a second tap to open.
                if (CollectionUtil.isEmpty(complaintTypes)) {
                    getComplaintType();
                } else {
                    if (popupWindow == null) {
                        return;
                    }
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.show();
                    }
                }
                break;
            case R.id.complaint_img:
                // Once a picture path exists, tapping opens SelectedPictureActivity instead of
                // asking for a picture source.
                if (!CollectionUtil.isEmpty(Bimp.drr)) {
                    Intent intent = new Intent(mContext, SelectedPictureActivity.class);
                    startActivity(intent);
                } else {
                    getPicture();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取投诉类型
     */
    private void getComplaintType() {
        HttpManager.getApiStoresSingleton().getComplaintType()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<ComplaintType>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<ComplaintType>> listMyResult) {
                        // The response list replaces the field outright, and initData then builds
                        // a new popup and adapter over it. The clear only empties the old list
                        // object.
                        complaintTypes.clear();
                        complaintTypes = listMyResult.getData();
                        initData();
                    }

                    @Override
                    public void onError(MyResult<List<ComplaintType>> listMyResult) {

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
     * 提交
     */
    private void createComplaint() {
        // Checks run in this order: type, VINs, content. The first failure shows its toast and
        // stops the submit.
        if (TextUtils.isEmpty(complaintType)) {  /* 投诉类型为空 */
            toast(getString(R.string.please_complaint_type));
            return;
        }
        if (vinEdv.getText() != null) {
            complaintVins = vinEdv.getText().toString();
        }
        if (mComplaintContaintEdv.getText() != null) {
            complaintContent = mComplaintContaintEdv.getText().toString();
        }
        // An empty VIN field also fails here, because checkVins returns false for empty input.
        if (!checkVins(complaintVins)) {
            toast(getString(R.string.please_vin_ok1));
            return;
        }
        if (TextUtils.isEmpty(complaintContent)) { /*投诉内容为空*/
            toast(getString(R.string.please_complaint_content));
            return;
        }
        /* 投诉图片 */
        synchronized (Bimp.bmp) {
        // The lock on Bimp.bmp keeps this read from overlapping the background decode in loading,
        // which clears and refills the same list. Only the first bitmap is sent, as base64 behind
        // a PNG data-URI prefix.
        if (!CollectionUtil.isEmpty(Bimp.bmp)) {
            ImageBase64Bean imageBase64Bean = new ImageBase64Bean();
            complaintPicture = "data:image/png;base64," + imageBase64Bean.compressImageToBase64(Bimp.bmp.get(0));
        } else {
            complaintPicture = "";
        }
        }
        /* 封装提交参数 */
        Map<String, String> params = new HashMap<>();
        params.put("complainType", complaintType);
        params.put("vins", complaintVins);
        params.put("textDesc", complaintContent);
        // The picture key is left out entirely when no picture was chosen.
        if (!TextUtils.isEmpty(complaintPicture)) {
            params.put("attachBase64String", complaintPicture);
        }
        // The map becomes one flat JSON object keyed by the names above and is sent with media
        // type application/json.
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        HttpManager.getApiStoresSingleton()
                .createComplain(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<String>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<String> stringMyResult) {
                        // On success the screen closes. A server-side rejection keeps it open with
                        // a toast, and a transport failure shows an alert dialog instead.
                        toast(getString(R.string.complaint_commit_success));
                        finish();
                    }

                    @Override
                    public void onError(MyResult<String> stringMyResult) {
                        toast(getString(R.string.complaint_commit_faile));
                    }

                    @Override
                    public void onFail(Throwable e) {
                        StringHelper.AlertDialog(mContext, mContext.getString(R.string.error_service), null);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 车架号判断
     */
    private boolean checkVins(String complaintVins) {
        // Empty input returns false. Otherwise each semicolon-separated segment must be exactly 17
        // ASCII letters or digits, and the first segment that fails returns false. For example,
        // one 17-character VIN passes, two joined by ; pass, and a 16-character one fails.
        // String.split drops trailing empty segments, so a trailing ; still passes, while an empty
        // segment between two semicolons fails.
        boolean ok = false;
        if (!TextUtils.isEmpty(complaintVins)) {
            ok = true;
            for (String vin : complaintVins.split(";")) {
                Pattern pattern = Pattern.compile("^[A-Za-z0-9]{17}$");
                Matcher matcher = pattern.matcher(vin);
                if (!TextUtils.isEmpty(vin) && matcher.matches()) {
                    ok = true;
                } else {
                    return false;
                }

            }
            return ok;
        } else {
            return ok;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The watcher strips disallowed characters as the user types, so checkVins later sees only
        // letters, digits and semicolons.
        vinEdv.addTextChangedListener(mTextWatcher);
        // Bimp.clear(true) runs before any picture is picked here, since Bimp.drr and Bimp.bmp are
        // static and outlive earlier screens.
        Bimp.clear(true);
        getComplaintType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, which comes after any pending onActivityResult, so a picture from
        // the album screen or the camera shows up on return.
        loading();
    }

    @Override
    protected void onDestroy() {
        // shutdown lets an already queued decode finish but rejects new tasks.
        service.shutdown();
        super.onDestroy();
    }

    /**
     * 选择投诉/建议类型
     */
    @Override
    protected void initData() {
        super.initData();
        popupWindow = new ListPopupWindow(mContext);
        mAdapter = new TextListAdapter(complaintTypes, this);
        popupWindow.setAdapter(mAdapter);
        popupWindow.setModal(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.listpou_bg));
        popupWindow.setAnchorView(complaint_type_ll);
        // Popup width is four fifths of the screen width minus 12dp on each side. For example, if
        // getWindowWidth gives 1080 and dip2px gives 36, then (1080 - 72) * 4 / 5 = 806 pixels in
        // integer arithmetic.
        popupWindow.setWidth((PhoneHelper.getWindowWidth(this) - PhoneHelper.dip2px(mContext, 12.0f) * 2) * 4 / 5);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // position indexes complaintTypes, the same list the adapter shows. The display
                // name goes to the label, and the code is what createComplaint sends.
                complaint_type_tv.setText(complaintTypes.get(position).getDictName());
                complaintType = complaintTypes.get(position).getDictCode();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void getPicture() {
        // Index 0 is the album and any other index the camera, matching the which check below.
        final CharSequence[] items = {"相册", "相机"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片来源")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(CreateComplaintActivity.this, AlbumActivity.class);
                            intent.putExtra("maxCount", IMAGECOUNT);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // A non-existing file name is picked for each shot, and its folder is
                            // created if missing, before the camera is told to write there through
                            // EXTRA_OUTPUT.
                            corruentPath = getAvailablePath();
                            if (!TextUtils.isEmpty(corruentPath)) {
                                photoFile = new File(corruentPath);
                                if (!photoFile.getParentFile().exists()) {
                                    photoFile.getParentFile().mkdirs();
                                }
                                KLog.i("拍照保存地址" + photoFile.getAbsolutePath());
                                Uri imageUri = Uri.fromFile(photoFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                // SELECT_CAMER is 1, the value onActivityResult compares against.
                                startActivityForResult(intent, SELECT_CAMER);
                            }
                        }
                    }
                })
                .create().show();
    }

    private String getAvailablePath() {
        // The counter starts at 6 and rises until no file with that name exists. For example, if
        // the files ending payTaxImageBase6.png and payTaxImageBase7.png exist, the path ending in
        // 8.png is returned.
        int i = 6;
        String pathTemp = "";
        boolean isExist = false;
        while (!isExist) {
            pathTemp = TEMPFILE + i + SUFFIX;
            File file = new File(pathTemp);
            if (!file.exists()) {
                isExist = true;
                return pathTemp;
            }
            i++;
        }
        return pathTemp;
    }

    private static final int SELECT_CAMER = 0x01;
    private static final int SELECT_PICTURE = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {/* 拍照、调用相机完成时 */
            // 1 equals SELECT_CAMER. The album is started with plain startActivity, so only camera
            // results reach this branch.
            if (requestCode == 1) {
                Bimp.drr.add(corruentPath);
            }
        }
    }

    public void loading() {
        // With no picture paths, the placeholder image and the label are shown.
        if (CollectionUtil.isEmpty(Bimp.drr)) {
            complaint_img.setImageResource(R.drawable.tousu_photo);
            lable.setVisibility(View.VISIBLE);
        } else {
            // Decoding runs on the single-thread executor, so loads from repeated resumes queue
            // one after another instead of running at once.
            service.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (Bimp.bmp) {
                    // Holding the lock for the whole rebuild keeps createComplaint from reading a
                    // half-filled list.
                    Bimp.bmp.clear();
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        try {
                            KLog.i("--------", Bimp.drr.get(i));
                            // A path that throws IOException is logged and skipped, and later
                            // paths still load.
                            Bimp.bmp.add(Bimp.revitionImageSize( Bimp.drr.get(i)));
                            if (!CollectionUtil.isEmpty(Bimp.bmp)) {
                                // An update is posted after each decoded path but always shows
                                // index 0. It re-checks emptiness under the lock because the list
                                // may be cleared before the post runs.
                                CreateComplaintActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (Bimp.bmp) {
                                            if (!Bimp.bmp.isEmpty()) {
                                                CreateComplaintActivity.this.complaint_img.setImageBitmap(Bimp.bmp.get(0));
                                            }
                                        }
                                        CreateComplaintActivity.this.lable.setVisibility(View.GONE);
                                    }
                                });
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    }
                }
            });
        }
    }

    /**
     * Single worker thread used by loading and shut down in onDestroy.
     */
    ExecutorService service = Executors.newSingleThreadExecutor();

    class TextListAdapter extends BaseAdapter {
        /**
         * Keeps the list passed in. Because the activity replaces its own list on every fetch,
         * initData builds a new adapter over the new list each time.
         */
        private List<ComplaintType> complaintTypes = new ArrayList<>();
        private Context mContext;

        public TextListAdapter(List<ComplaintType> complaintTypes, Context mContext) {
            this.complaintTypes = complaintTypes;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return complaintTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return complaintTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call rather than reusing convertView. The cast below
            // requires the vin TextView's parent in item_vin_layout to be a LinearLayout.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vin_layout, null);

            TextView textView = (TextView) convertView.findViewById(R.id.vin);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView
                    .getLayoutParams();
            layoutParams.setMargins(PhoneHelper.dip2px(mContext, 8), 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            textView.setText(complaintTypes.get(position).getDictName());
            return convertView;
        }
    }

    /**
     * 文本变化监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filters the whole field, not just the changed span. setText re-enters this callback,
            // but the filtered text then matches itself, so the second pass changes nothing. The
            // cursor is moved to the end.
            String s1 = vinEdv.getText().toString();
            String s2 = stringFilter(s1.toString());
            if (!s1.equals(s2)) {
                vinEdv.setText(s2);
                vinEdv.setSelection(s2.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 过滤特殊字符
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Removes everything except ASCII letters, digits and semicolons. For example, ab-c 12;x!
        // becomes abc12;x.
        String regEx = "[^a-zA-Z0-9;]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
