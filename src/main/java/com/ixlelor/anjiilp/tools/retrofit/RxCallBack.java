/*
 * An RxJava Subscriber base for network calls that shows a progress dialog while the request runs
 * and sorts each MyResult into a success or business-error callback. onStart posts message 1 to a
 * ProgressDialogHandler when the dialog is enabled. onCompleted and onError(Throwable) post
 * message 2 and drop the handler, so the dialog is closed only once. onNext reads status and code,
 * shows a toast for failures, and then calls onError(T). Subclasses supply onSuccess, onFail,
 * onError(T) and onFinish.
 */
package com.ixlelor.anjiilp.tools.retrofit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlelor.anjiilp.activity.passport.LoginActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * 网络请求回调，统一处理了错误和成功的回调状态
 */
public abstract class RxCallBack<T extends MyResult> extends Subscriber<T> {
    /**
     * Receives the show and dismiss messages; it is set to null after dismissal, so later show or
     * dismiss calls do nothing.
     */
    private ProgressDialogHandler mHandler;
    private Context mContext;
    /**
     * Only the boolean constructor can turn the dialog off; the title constructors keep it on.
     */
    private boolean isNeedProgressDialog = true;
    private CharSequence mTitle;
    private CharSequence mMessage;

    /**
     * An empty title leaves mTitle null, and the handler is built with that null.
     */
    public RxCallBack(Context context,CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
        mContext = context;
        mHandler = new ProgressDialogHandler(mContext, mTitle);
    }

    public RxCallBack(Context context,CharSequence title,CharSequence message) {
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
        if( !TextUtils.isEmpty(message)){
            mMessage = message;
        }
        mContext = context;
        mHandler = new ProgressDialogHandler(mContext, mTitle,mMessage);
    }

    /**
     * @param isNeedProgressDialog 是否开启加载动画
     * */
    public RxCallBack(Context context,boolean isNeedProgressDialog) {
        mContext = context;
        this.isNeedProgressDialog = isNeedProgressDialog;
        // This handler gets neither a title nor a message.
        mHandler = new ProgressDialogHandler(mContext);
    }
    /**
     * 构造函数，启用加载动画
     * */
    public RxCallBack(Context context) {
        this(context,true);
    }

    private void showProgressDialog() {
        if (mHandler != null) {
            // 1: 显示加载框
            mHandler.obtainMessage(1)
                    .sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mHandler != null) {
            // 2: 关闭加载框
            mHandler.obtainMessage(2)
                    .sendToTarget();
            // Clearing the handler keeps a second dismiss, such as onError after onCompleted, from
            // posting again.
            mHandler = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.isNeedProgressDialog){
            showProgressDialog();
        }
    }

    @Override
    public void onCompleted() {
        // The dialog is dismissed before onFinish; onFinish is not called on the
        // onError(Throwable) path.
        dismissProgressDialog();
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        // Known network and HTTP failures only show a toast; only the final branch passes the
        // exception on to onFail.
        if (e instanceof SocketTimeoutException) {
            Toast.makeText(mContext, "无法连接到网络 请稍候再试", Toast.LENGTH_LONG).show();
        } else if (e instanceof ConnectException) {
            Toast.makeText(mContext, "无法连接到网络 请稍候再试", Toast.LENGTH_LONG).show();
        } else if (e instanceof HttpException) {
            Toast.makeText(mContext, "系统繁忙 请稍候再试", Toast.LENGTH_LONG).show();
        } else if (e instanceof ApiException) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, "系统繁忙 请稍候再试", Toast.LENGTH_LONG).show();
            onFail(e);
        }
    }

    @Override
    public void onNext(T t) {
        // A result is an error only when both fields are off: status 500 with code 0 still goes to
        // onSuccess, and status 200 with code 5 does too.
        if (t.getStatus() != 200 && t.getCode() != 0) {
            // The length check comes first, so a 1005 result whose message is longer than 25
            // characters gets the generic toast and no login redirect.
            if (t.getMessage().length() > 25){
                // message太长直接显示系统繁忙请稍候再试
                Toast.makeText(mContext, "系统繁忙 请稍候再试", Toast.LENGTH_LONG).show();
                onError(t);
            }else if (t.getStatus() == 500 ){
                Toast.makeText(mContext, "系统繁忙 请稍候再试", Toast.LENGTH_LONG).show();
                onError(t);
            }else if (t.getStatus() == 404){
                Toast.makeText(mContext, "该功能暂未上线 敬请期待", Toast.LENGTH_LONG).show();
                onError(t);
            }else if(t.getStatus() == 1005 || t.getCode() == 8){
                // 登陆用户信息有误
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_LONG).show();
                // 跳转到登陆界面
                Intent intent=new Intent(mContext, LoginActivity.class);//Intent 对象，该对象用来传递信息
                // Passes requestcode 1 to LoginActivity.
                intent.putExtra("requestcode",1);
                mContext.startActivity(intent);
                onError(t);
            } else {
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_LONG).show();
                onError(t);
            }
        } else {
            onSuccess(t);
        }
    }


    /**
     * 请求成功
     * */
    public abstract void onSuccess(T model);

    /**
     * 请求失败，未识别的异常在此回调
     *
     * @param e 可在外层展示具体的错误信息
     * */
    public abstract void onFail(Throwable e);

    /**
     * 请求失败后的，业务错误
     * */
    public abstract void onError(T model);

    /**
     * 请求完成
     * */
    public abstract void onFinish();
}
