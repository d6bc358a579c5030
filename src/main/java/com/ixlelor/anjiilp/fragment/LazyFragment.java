/*
 * Turns the fragment's user-visible hint into onVisible and onInvisible callbacks, and the visible
 * path calls lazyLoad, which every subclass must implement. It stores the attaching activity as
 * context and offers empty initView, initData and getServerData hooks for subclasses to override.
 */
package com.ixlelor.anjiilp.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;

import org.xutils.common.Callback;

/**
 * Fragment基类
 */
public abstract class LazyFragment extends Fragment {

    /**
     * 是否可见状态
     */
    protected boolean isVisible;

    protected Context context;
    protected View parentView;
    protected String CurrentFragment = "";

    /**
     * 可见
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 不可见
     */
    protected void onInvisible() {
    }

    /**
     * 延迟加载
     * 子类必须重写此方法
     */
    protected abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it. Each call that leaves it true runs
        // onVisible, and so lazyLoad, again; the load repeats every time the page becomes visible.
        if(getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context stays null until the fragment is attached.
        context = activity;
    }

    /**
     * 初始化控件
     */
    protected void initView() {
    }

    /**
     * 数据
     */
    protected void initData() {
    }

    /**
     * 获取服务器端数据
     */
    protected void getServerData() {
    }

    /**
     * 获取服务器端数据
     */
    protected void getServerData(Callback.CommonCallback aOPResultCallback, int caseFlag) {
    }

    /**
     * 获取服务器端数据
     */
    protected void getServerData(RxCallBack rxCallBack, int caseFlag) {
    }
}
