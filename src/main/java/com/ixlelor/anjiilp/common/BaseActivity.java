/*
 * Serves as the base activity for app screens. It locks them to portrait, runs xUtils view
 * injection on creation, and forwards resume and pause to JPush while keeping isNormal true only
 * between onResume and onPause. The back key needs two presses within two seconds to exit.
 * Subclasses may override the empty initData, initViewParams and requestData hooks; this class
 * does not call them itself.
 */
package com.ixlelor.anjiilp.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ixlelor.anjiilp.activity.HomeActivity;
import com.ixlelor.anjiilp.activity.SplashActivity;
import com.ixlelor.anjiilpcommon.views.MyProgressDialog;

import org.xutils.x;

public class BaseActivity extends FragmentActivity {
    protected boolean isNormal;
    protected MyProgressDialog mProgressDialog;
    private boolean mIsExit; // 用于判断返回退出
    protected Context mContext = this;
    protected String mLable = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // xUtils injection runs on the concrete subclass instance, after the orientation is fixed.
        x.view().inject(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here (returns true), so the default back handling never
        // runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On a second press within the window, the splash screen finishes itself; any other
            // screen starts HomeActivity with the exit extra set to true and does not finish
            // itself here.
            if (mIsExit) {
                if (getClass().equals(SplashActivity.class)) {
                    finish();
                } else {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("exit", true);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mIsExit = true;
                // The flag resets after 2000 ms. A press at 0 s shows the toast, a press at 1.5 s
                // exits, and a press at 2.5 s only shows the toast again.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * activity在后台被回收，这个方法会执行
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any Throwable raised while restoring saved state is printed and swallowed, so the
        // activity goes on without the restored state.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 面向子类初始化数据对象
     */
    protected void initData() {
    }

    /**
     * 面向子类提供初始view参数的赋值
     */
    protected void initViewParams() {

    }

    /**
     * 面向子类的下载服务器数据的方法
     */
    protected void requestData() {
    }

    protected void toast(String promot) {
        Toast.makeText(mContext, promot, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNormal = true;
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isNormal = false;
        JPushInterface.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
