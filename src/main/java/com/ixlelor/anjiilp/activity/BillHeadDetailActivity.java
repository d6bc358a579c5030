/*
 * Lets the user create or edit an invoice header: a common one, or a value-added-tax one that also
 * requires tax number, address, phone, bank fields and at least one taxpayer certificate image.
 * initViewParams reads the intent. doWhat 7 means edit, so the passed BillHeadBean fills the form
 * and getBillDetail fetches it again; otherwise the "type" extra picks the layout. Chosen images
 * live in the static list Bimp.drr as local file paths or server URLs; the grid adapter reads that
 * list directly and is refreshed on resume. The confirm button runs subMitData, which validates,
 * builds the request on a background thread, then calls addInvoice or modifyInvoice.
 */
package com.ixlelor.anjiilp.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.models.BillHeadBean;
import com.ixlelor.anjiilp.models.ImageBase64Bean;
import com.ixlelor.anjiilp.models.retrofitModel.ModifyInvoiceOut;
import com.ixlelor.anjiilp.tools.choosepicturetool.AlbumActivity;
import com.ixlelor.anjiilp.tools.choosepicturetool.Bimp;
import com.ixlelor.anjiilp.tools.choosepicturetool.SelectedPictureActivity;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.util.FileUtils;
import com.ixlelor.anjiilp.view.ActionBarLayout;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.ixlelor.anjiilpcommon.views.MyProgressDialog;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BillHeadDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = BillHeadDetailActivity.class.getSimpleName();
    /**
     * Values of type, also sent as invoiceType in the request; VALUEADDEDTAX shows the extra
     * section and makes its fields and images mandatory.
     */
    public static final int COMMON = 0;// 普通发票
    public static final int VALUEADDEDTAX = 1;// 增值发票
    private static final String SUFFIX = ".png";
    /**
     * opType values for subMitData; EDIT adds the invoiceInfoId and calls modifyInvoice, CREATE
     * calls addInvoice.
     */
    public static final int EDIT = 1;
    public static final int CREATE = 2;
    /**
     * Upper bound on thumbnails, checked against the adapter count before another picture source
     * can be opened.
     */
    public static final int IMAGECOUNT = 3;//缩略图选择照片的数量
    private static final int SELECT_PICTURE = 0;
    /**
     * Request code for the camera; it is the only code passed to startActivityForResult here.
     */
    private static final int SELECT_CAMER = 1;
    /**
     * Base name for camera photos; getAvailablePath appends a number and SUFFIX to it.
     */
    private static final String TEMPFILE = FileUtils.AD_SDPATH + "payTaxImageBase";
    private static final String tempFile1 = FileUtils.AD_SDPATH + "payTaxImageBase1" + ".png";
    private static final String tempFile2 = FileUtils.AD_SDPATH + "payTaxImageBase2" + ".png";
    private static final String tempFile3 = FileUtils.AD_SDPATH + "payTaxImageBase3" + ".png";
    /**
     * Message codes for mHandler, which lets the background task post UI work to the main thread.
     */
    private static final int SHOWPROGRESS = 1;
    private static final int DISMISSPROGRESS = 2;
    private static final int TOASTSUCCESSADD = 3;
    private static final int TOASTSUCCESSEDIT = 4;
    private static final int PICTURENOTNULL = 5;
    private int type;
    private LinearLayout valueAddedTaxLl;// 增值税发票布局
    private EditText edt_billName, payTaxIdEv, bill_address_ev, bill_mobilenum, bank_name, bank_num;
    private LinearLayout bill_imv;
    private Button sureBtn;
    private BillHeadBean billHeadBean;
    private static final String BASE64HEADJPEG = "data:image/jpeg;base64,";
    private static final String BASE64HEADPNG = "data:image/png;base64,";
    String payTaxImageBase64 = "";
    /**
     * 7 marks edit mode, read from the intent; the default 0 leads to create mode in onClick.
     */
    private int doWhat = 0;
    ActionBarLayout actionbar;
    private MyImageView imageView;
    private GridView gridView;
    private View emptyView;
    private ChoosePictureAdapter adapter;
    private MyProgressDialog dialog;
    /**
     * Last bitmap decoded in onActivityResult; the thumbnail dialog prefers it over imageView's
     * URL.
     */
    private Bitmap bmp = null;
    private File photoFile;
    /**
     * Path the camera is told to write to; it is set before the camera starts and appended to
     * Bimp.drr when the camera returns OK.
     */
    private String corruentPath = "";
    /**
     * These six values are copied from the edit texts in subMitData and read by the background
     * task, so they must be set before it runs.
     */
    private String invoiceTitle = "";
    private String payTaxId = "";
    private String invoiceAddr = "";
    private String invoiceTel = "";
    private String depositBank = "";
    private String bankNum = "";
    private int index = 0;
    private Map<String, String> pictureMap = new HashMap<>();
    /**
     * Bound to the main looper so doInBackground can raise a toast without touching views from its
     * worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOWPROGRESS:
                    if (dialog != null) {
                        dialog.show();
                    }
                    break;
                case DISMISSPROGRESS:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case TOASTSUCCESSADD:
                    Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                    break;
                case TOASTSUCCESSEDIT:
                    Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                    break;
                case PICTURENOTNULL:
                    Toast.makeText(mContext, "抱歉,请重新选择图片！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_invoice);
        dialog = MyProgressDialog.creatProgressDialog(mContext, "请稍后", false);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar_layout);
        Collections.synchronizedMap(pictureMap);
        // Bimp is static and shared across screens, so it is reset here, before initViewParams may
        // add the bean's image URLs, and again in onDestroy.
        Bimp.clear(true);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        // Edit mode relies on this bean being present, because getBillDetail and getInvoiceType
        // dereference it.
        if (getIntent().hasExtra("BillHeadBean")) {
            billHeadBean = (BillHeadBean) getIntent().getSerializableExtra("BillHeadBean");
        }
        if (getIntent().hasExtra("doWhat")) {
            doWhat = getIntent().getIntExtra("doWhat", -1);
        }
        valueAddedTaxLl = (LinearLayout) findViewById(R.id.ll_second);
        edt_billName = (EditText) findViewById(R.id.edt_billName);
        payTaxIdEv = (EditText) findViewById(R.id.payTaxId);
        bill_address_ev = (EditText) findViewById(R.id.bill_address_ev);
        bill_mobilenum = (EditText) findViewById(R.id.bill_mobilenum);
        bank_name = (EditText) findViewById(R.id.bank_name);
        bank_num = (EditText) findViewById(R.id.bank_num);
        bill_imv = (LinearLayout) findViewById(R.id.bill_imv);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        imageView = (MyImageView) findViewById(R.id.image);
        gridView = (GridView) findViewById(R.id.gridview);
        emptyView = findViewById(R.id.emptyView);
        // The empty view replaces the grid while Bimp.drr has no entries.
        gridView.setEmptyView(emptyView);
        bill_imv.setOnClickListener(this);
        imageView.setOnClickListener(this);
        // In edit mode the form is filled at once from the passed bean, and again when the
        // asynchronous getBillDetail succeeds; the type always comes from the passed bean.
        if (doWhat == 7) {
            getBillDetail();
            type = billHeadBean.getInvoiceType();
            showBillHeadInfo();
        } else {
            // A missing "type" extra gives 1, which is VALUEADDEDTAX.
            type = getIntent().getIntExtra("type", 1);
        }
        sureBtn.setOnClickListener(this);
        if (type == BillHeadDetailActivity. VALUEADDEDTAX) {
            actionbar.setTitle(this, "增值税发票抬头");
            valueAddedTaxLl.setVisibility(View.VISIBLE);
        } else {
            actionbar.setTitle(this, "普通发票抬头");
            valueAddedTaxLl.setVisibility(View.GONE);
        }
        adapter = new ChoosePictureAdapter();
        gridView.setAdapter(adapter);
        // Tapping a thumbnail opens SelectedPictureActivity with the tapped position as "ID".
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(BillHeadDetailActivity.this, SelectedPictureActivity.class);
                intent.putExtra("ID", arg2);
                startActivity(intent);
            }
        });
    }

    private void updateAdapter() {
        // showBillHeadInfo can run from initViewParams before the adapter is created, so the null
        // check is needed there.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onResume() {
        // Redraws the grid from Bimp.drr whenever this screen returns to the front, such as after
        // the album screen.
        super.onResume();
        updateAdapter();
    }

    /**
     * 页面初始化
     */
    private void showBillHeadInfo() {
        if (billHeadBean != null) {
            edt_billName.setText(billHeadBean.getInvoiceTitle());
            payTaxIdEv.setText(billHeadBean.getPayTaxId());
            bill_address_ev.setText(billHeadBean.getInvoiceAddress());
            bill_mobilenum.setText(billHeadBean.getInvoiceTel());
            bank_name.setText(billHeadBean.getDepositBank());
            bank_num.setText(billHeadBean.getBankNum());
            if (!CollectionUtil.isEmpty(billHeadBean.getPayTaxImageBase64List())) {
                for (ImageBase64Bean image : billHeadBean.getPayTaxImageBase64List()) {
                    // The URL carries the access token and ends with "&attachmentId=<id>".
                    // getIdFromUrl later cuts the id back out of it, so an existing image is sent
                    // by id instead of being uploaded again.
                    String url = Params.BILLHEADICON + "?access_token=" + PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token() + "&attachmentId=" + image.getAptitudeAttachmentId();
                    // The cap of 3 matches IMAGECOUNT. This runs twice, once with the passed bean
                    // and once after getBillDetail succeeds, so a URL already listed is skipped.
                    if (Bimp.drr.size() < 3 && !Bimp.drr.contains(url)) {
                        Bimp.drr.add(url);
                    }
                }
            }
            updateAdapter();
        }
    }

    /**
     * 获取发票抬头信息
     */
    private void getBillDetail() {
        // Fetches the header by invoiceInfoId on the io scheduler and delivers it on the main
        // thread. Failures and errors are ignored, so the form keeps the values from the passed
        // bean.
        HttpManager.getApiStoresSingleton()
                .invoiceInfo(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), billHeadBean.getInvoiceInfoId())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<BillHeadBean>>(mContext) {

                    @Override
                    public void onSuccess(MyResult<BillHeadBean> result) {

                        // A null payload leaves the current bean and form unchanged.
                        if (result.getData() != null) {
                            billHeadBean = result.getData();
                            showBillHeadInfo();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onError(MyResult<BillHeadBean> result) {

                    }
                });
    }

    /**
     * 选择图片来源
     */
    private void getPicture() {
        // Index 0 opens the album, any other index opens the camera.
        CharSequence[] items = {"相册", "相机"};
        new AlertDialog.Builder(this)
                .setTitle("选择图片来源")
                .setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (which == 0) {
                                    Intent intent = new Intent(BillHeadDetailActivity.this, AlbumActivity.class);
                                    // The album is started with startActivity, not for a result,
                                    // so onActivityResult never sees it; the grid picks up any
                                    // change to Bimp.drr in onResume.
                                    intent.putExtra("maxCount", 3);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                    corruentPath = getAvailablePath();
                                    // If no path was produced, the camera is not launched.
                                    if (!TextUtils.isEmpty(corruentPath)) {
                                        photoFile = new File(corruentPath);
                                        // Creates the photo directory so the camera has somewhere
                                        // to write.
                                        if (!photoFile.getParentFile().exists()) {
                                            photoFile.getParentFile().mkdirs();
                                        }
                                        KLog.i(TAG, "拍照保存地址" + photoFile.getAbsolutePath());
                                        Uri imageUri = Uri.fromFile(photoFile);
                                        //指定存储路径，这样就可以保存原图了
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        startActivityForResult(intent, SELECT_CAMER);
                                    }
                                }
                            }
                        }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled result adds nothing, so the reserved camera path is not added to the
            // list.
            if (resultCode == RESULT_OK) {
                try {
                    bmp = null;
                    if (requestCode == SELECT_CAMER) {
                        // For the camera, only the path is recorded; the file is read later by the
                        // grid and by the submit task.
                        Bimp.drr.add(corruentPath);
                    } else {

                        // For other request codes, the picture comes either as a content URI or as
                        // a "data" bitmap extra.
                        Uri uri = data.getData();

                        if (uri == null) {


                            if (requestCode == SELECT_PICTURE) {
                                Bundle bundle = data.getExtras();
                                if (bundle != null) {
                                    // The "data" extra holds a bitmap directly; it is kept in bmp
                                    // for the thumbnail dialog.
                                    bmp = (Bitmap) bundle.get("data");
                                    imageView.setImageBitmap(bmp);
                                } else {

                                    Toast.makeText(getApplicationContext(), "err****",
                                            Toast.LENGTH_LONG).show();
                                }
                            } else if (requestCode == SELECT_CAMER) {
                                Bimp.drr.add(corruentPath);
                            }

                        } else {

                            ContentResolver cr = getContentResolver();
                            // openInputStream throws FileNotFoundException for an unreadable URI;
                            // that is caught below and only printed.
                            bmp = BitmapFactory.decodeStream(cr
                                    .openInputStream(uri));
                            imageView.setImageBitmap(bmp);
                        }
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } finally {
        }
    }


    /**
     * 获取可用的照片地址
     *
     * @return
     */
    private String getAvailablePath() {
        // Numbering starts at 6 and counts up past existing files. For example, if
        // payTaxImageBase6.png exists and payTaxImageBase7.png does not, the method returns the
        // ...7.png path. The loop ends only through the break, because isExist never changes.
        int i = 6;
        boolean isExist = false;
        File file;
        String pathTemp = "";
        while (!isExist) {
            pathTemp = TEMPFILE + i + SUFFIX;
            file = new File(pathTemp);
            if (file.exists()) {
                KLog.i("-------", pathTemp + "存在");
                i++;
            } else {
                break;
            }
        }
        return pathTemp;
    }

    /**
     * Validates the form, then runs the local Go task to build the request. The network call
     * starts in onPostExecute, on the main thread.
     */
    private void subMitData(int opType) {
        final boolean isEdit = opType == EDIT;
        // Only non-empty boxes are copied, so an empty box leaves the member with whatever it held
        // before, which is "" on first use.
        if (!TextUtils.isEmpty(edt_billName.getText())) {
            invoiceTitle = edt_billName.getText().toString();
        }
        if (!TextUtils.isEmpty(payTaxIdEv.getText())) {
            payTaxId = payTaxIdEv.getText().toString();
        }
        if (!TextUtils.isEmpty(bill_address_ev.getText())) {
            invoiceAddr = bill_address_ev.getText().toString();
        }
        if (!TextUtils.isEmpty(bill_mobilenum.getText())) {
            invoiceTel = bill_mobilenum.getText().toString();
        }
        if (!TextUtils.isEmpty(bank_name.getText())) {
            depositBank = bank_name.getText().toString();
        }
        if (!TextUtils.isEmpty(bank_num.getText())) {
            bankNum = bank_num.getText().toString();
        }
        // A title is required for both types; the remaining checks apply only to value-added-tax
        // headers, in the order the toasts appear.
        if (TextUtils.isEmpty(invoiceTitle)) {
            Toast.makeText(mContext,
                    "发票抬头不能为空",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (BillHeadDetailActivity.VALUEADDEDTAX == type) {
                if (TextUtils.isEmpty(payTaxId)) {
                    Toast.makeText(mContext,
                            "纳税人识别号不能为空",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(invoiceAddr)) {
                    Toast.makeText(mContext, "发票地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(invoiceTel)) {
                    Toast.makeText(mContext, "电话不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(depositBank)) {
                    Toast.makeText(mContext, "开户银行不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(bankNum)) {
                    Toast.makeText(mContext, "银行账号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checks only that some entry exists; whether the entries convert to usable images
                // is checked again in the background.
                if (CollectionUtil.isEmpty(Bimp.drr)) {
                    Toast.makeText(mContext, "纳税人认定不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Converting images can be slow, so the request body is assembled in doInBackground.
            // Returning null means the submission is aborted.
            class Go extends AsyncTask<Void, Void, ModifyInvoiceOut> {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected ModifyInvoiceOut doInBackground(Void... params) {
                    ModifyInvoiceOut modifyInvoiceOut = new ModifyInvoiceOut();
                    modifyInvoiceOut.setBankAccount(bankNum);
                    modifyInvoiceOut.setDepositBank(depositBank);
                    modifyInvoiceOut.setInvoiceAddress(invoiceAddr);
                    modifyInvoiceOut.setInvoiceTel(invoiceTel);
                    modifyInvoiceOut.setInvoiceTitle(invoiceTitle);
                    modifyInvoiceOut.setInvoiceType(type);
                    modifyInvoiceOut.setTaxpayerNumber(payTaxId);
                    ArrayList<ImageBase64Bean> payTaxImageBase64List = new ArrayList<ImageBase64Bean>();
                    // Each entry in Bimp.drr becomes one ImageBase64Bean: a local path is
                    // converted through Bimp.revitionImageSize, and a server URL is reduced to its
                    // attachment id with an empty image string.
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        String pic = pictureMap.get(Bimp.drr.get(i));
                        ImageBase64Bean imageBean = new ImageBase64Bean(pic);
                        if (!Bimp.drr.get(i).startsWith("http")) {
                            try {
                                // If conversion throws, the stack trace is printed and the bean
                                // built above stays in place for the check below.
                                imageBean = new ImageBase64Bean(Bimp.revitionImageSize(Bimp.drr.get(i)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            imageBean = new ImageBase64Bean("", getIdFromUrl(Bimp.drr.get(i)));
                        }
                        // Entries that end with neither image data nor an attachment id are
                        // dropped from the list.
                        if (!TextUtils.isEmpty(imageBean.getPayTaxImageBase64()) || !TextUtils.isEmpty(imageBean.getAptitudeAttachmentId())) {
                            payTaxImageBase64List.add(imageBean);
                        }
                    }
                    // For a value-added-tax header, an empty list posts PICTURENOTNULL through
                    // mHandler and returns null. Common headers never send the image list, even
                    // when pictures were chosen.
                    if (BillHeadDetailActivity.VALUEADDEDTAX == type) {
                        if (CollectionUtil.isEmpty(payTaxImageBase64List)) {
                            mHandler.sendEmptyMessage(PICTURENOTNULL);
                            return null;
                        }
                        modifyInvoiceOut.setPayTaxImageBase64List(payTaxImageBase64List);
                    }
                    // Edits must carry the existing invoiceInfoId, taken from billHeadBean.
                    if (isEdit) {
                        modifyInvoiceOut.setInvoiceInfoId(billHeadBean.getInvoiceInfoId());
                    }
                    return modifyInvoiceOut;
                }

                @Override
                protected void onPostExecute(ModifyInvoiceOut modifyInvoiceOut) {
                    // A null result means the image check failed and the toast has already been
                    // posted, so no request is sent.
                    if (modifyInvoiceOut != null) {
                        if (isEdit) {
                            // Updates the existing header. On success the screen closes, the
                            // global flag asks the header list to refresh, and a toast is posted
                            // through the main handler. Failures and errors are ignored, and the
                            // screen stays open.
                            HttpManager.getApiStoresSingleton()
                                    .modifyInvoice(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), modifyInvoiceOut)
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new RxCallBack<MyResult<String>>(mContext) {

                                        @Override
                                        public void onSuccess(MyResult<String> resultString) {
                                            finish();
                                            AppGlobleParam.getInstance().setRefreshCommonBillHeadFragment(true);
                                            mHandler.sendEmptyMessage(isEdit ? TOASTSUCCESSEDIT : TOASTSUCCESSADD);
                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onFail(Throwable e) {

                                        }

                                        @Override
                                        public void onError(MyResult<String> resultString) {

                                        }
                                    });
                        } else {
                            // Creates a new header, with the same success handling as the edit
                            // branch. Here isEdit is false, so TOASTSUCCESSADD is posted.
                            HttpManager.getApiStoresSingleton()
                                    .addInvoice(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), modifyInvoiceOut)
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new RxCallBack<MyResult<String>>(mContext) {

                                        @Override
                                        public void onSuccess(MyResult<String> resultString) {
                                            finish();
                                            AppGlobleParam.getInstance().setRefreshCommonBillHeadFragment(true);
                                            mHandler.sendEmptyMessage(isEdit ? TOASTSUCCESSEDIT : TOASTSUCCESSADD);
                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onFail(Throwable e) {

                                        }

                                        @Override
                                        public void onError(MyResult<String> resultString) {

                                        }
                                    });
                        }
                    }
                }
            }
            Go go = new Go();
            go.execute();
        }
    }

    /**
     * Returns the text after the last "&attachmentId=", or "" when the marker is missing or the
     * URL is empty. For example, "...?access_token=t&attachmentId=42" gives "42".
     */
    private String getIdFromUrl(String url) {
        String result = "";
        String temp = "&attachmentId=";
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(temp)) {
                result = url.substring(url.lastIndexOf(temp) + temp.length());
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come in too quickly after the previous one are ignored.
        if (!ClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.bill_imv:
                    // The adapter count equals Bimp.drr.size(), so once 3 images are listed, no
                    // picture source is offered.
                    if (adapter != null && adapter.getCount() >= BillHeadDetailActivity.IMAGECOUNT) {
                        Toast.makeText(mContext, "最多可选择3张", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        getPicture();
                    }
                    break;
                case R.id.image:
                    // Shows a full-size preview in a dialog; tapping anywhere on it closes the
                    // dialog.
                    View imgEntryView = LayoutInflater.from(mContext).inflate(
                            R.layout.thumbnail_layout, null);
                    final AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .create();
                    MyImageView img = (MyImageView) imgEntryView
                            .findViewById(R.id.thumbnail);
                    // A freshly decoded bitmap wins over the URL held by imageView; with neither,
                    // the dialog shows an empty thumbnail.
                    if (bmp != null) {
                        img.setImageBitmap(bmp);
                    } else if (imageView != null && !TextUtils.isEmpty(imageView.getUrl())) {
                        img.setImage(imageView.getUrl());
                    }
                    dialog.setView(imgEntryView);
                    dialog.show();
                    imgEntryView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View paramView) {
                            dialog.cancel();
                        }
                    });
                    break;
                case R.id.sureBtn:
                    // doWhat 7, set from the intent in initViewParams, selects editing; any other
                    // value creates a new header.
                    if (doWhat == 7) {
                        subMitData(BillHeadDetailActivity.EDIT);
                        KLog.i(TAG, "编辑");
                    } else {
                        subMitData(BillHeadDetailActivity.CREATE);
                        KLog.i(TAG, "新增");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared image list so the next screen that uses Bimp starts without these
        // entries.
        Bimp.clear(true);
        pictureMap.clear();
        index = 0;
    }

    /**
     * Grid adapter whose data is Bimp.drr itself, with no copy. Any change to that list shows only
     * after notifyDataSetChanged, which updateAdapter calls.
     */
    class ChoosePictureAdapter extends BaseAdapter {

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            Log.e(TAG, "" + Bimp.drr.size());
        }

        @Override
        public int getCount() {
            return Bimp.drr.size();
        }

        @Override
        public Object getItem(int position) {
            return Bimp.drr.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because the entries are plain strings with no id of their
            // own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses the recycled cell's holder so findViewById runs only when a new cell is
            // inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder finalHolder = holder;
            try {
                // Entries beginning with "http" are loaded as remote URLs; everything else is
                // treated as a local file path.
                if (Bimp.drr.get(position).startsWith("http")) {
                    Picasso.with(mContext)
                            .load(Bimp.drr.get(position))
                            .into(finalHolder.image);
                } else {
                    Picasso.with(mContext)
                            .load(new File(Bimp.drr.get(position)))
                            .into(finalHolder.image);
                }
            } catch (Exception e) {
                // Any load error is only printed, and the cell is still returned.
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Holds the cell's image view so it can be found again through the view's tag.
         */
        public class ViewHolder {
            public ImageView image;
        }
    }
}
