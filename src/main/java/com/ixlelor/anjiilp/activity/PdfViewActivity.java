/*
 * Downloads a PDF and displays it in a PDFView. The URL is the url extra, or else a contract
 * endpoint built from the current access token and the orderId extra. The response body is written
 * to a fixed file name on the io scheduler, and the file is then loaded on the main thread. A
 * failed request, a write that returns false, or a viewer error each open a dialog titled with
 * mLable that closes the activity. The subscription is kept so onDestroy can cancel a pending
 * download.
 */
package com.ixlelor.anjiilp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.util.FileUtils;
import com.ixlelor.anjiilp.util.TextUtil;
import com.ixlelor.anjiilp.view.ActionBarLayout;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.socks.library.KLog;

import java.io.File;

import okhttp3.ResponseBody;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_pdfview)
public class PdfViewActivity extends BaseActivity {

    @ViewInject(R.id.pdf_view)
    private PDFView pdf_view;
    @ViewInject(R.id.actionbar_layout)
    ActionBarLayout actionbar;
    private String downloadUrl;
    private String mLable;
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a late result from loading into the view or opening a dialog after
        // the activity is destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed())
            mSubscription.unsubscribe();
        super.onDestroy();
    }

    protected void onPDFError() {
        // Title is mLable with no message; pressing the button closes the activity.
        new AlertDialog.Builder(mContext).setTitle(mLable).setMessage(null).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        }).show();
    }

    @Override
    protected void initData() {
        // The action bar title is set only when a non-empty title extra is passed.
        if (!TextUtil.isEmpty(getIntent().getStringExtra("title")))
            actionbar.setTitle(this, getIntent().getStringExtra("title"));
        if (!TextUtil.isEmpty(getIntent().getStringExtra("lable")))
            mLable = getIntent().getStringExtra("lable");
        else
            mLable = "电子合同暂未生成。";
        // In the fallback URL, orderId is 0 when the extra is missing.
        if (!TextUtil.isEmpty(getIntent().getStringExtra("url")))
            downloadUrl = getIntent().getStringExtra("url");
        else
            downloadUrl = Params.REAL_BASEURLNEW + "/order/downTransportContract" + "?access_token=" + PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token() + "&orderId=" + getIntent().getIntExtra("orderId", 0);
        KLog.v("PDF_URL", downloadUrl);
        mSubscription = HttpManager.getApiStoresSingleton().downloadFile(downloadUrl).subscribeOn(Schedulers.io()).map(new Func1<ResponseBody, Boolean>() {
            @Override
            public Boolean call(ResponseBody responseBody) {
                // Runs on the io scheduler because observeOn comes later in the chain; emits
                // whether writing the body to disk succeeded.
                return FileUtils.writeResponseBodyToDisk(responseBody, "chehaoyun.pdf");
            }
        }).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onPDFError();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {

                    // Must use the same file name as the write above; each download overwrites
                    // that one file.
                    File futureFile = new File(FileUtils.AD_SDPATH + "chehaoyun.pdf");
                    pdf_view.fromFile(futureFile).enableSwipe(true)
                            .enableDoubletap(true).swipeVertical(false).defaultPage(1)
                            .showMinimap(false)
                            .onError(new OnErrorListener() {
                                @Override
                                public void onError(Throwable t) {
                                    onPDFError();
                                }
                            }).load();
                }
                else {
                    onPDFError();
                }
            }
        });

    }
}
