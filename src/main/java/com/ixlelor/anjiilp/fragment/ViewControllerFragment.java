/*
 * Switches one fragment area between four states: content, empty, loading and error. The empty,
 * loading and error panels are ViewStubs under a hold view, each inflated on first use and then
 * kept. setHoldView must be called before any show method, because each panel helper returns
 * without doing anything while mHoldView is null. setContentViews registers the views that count
 * as content. Each public show method hides the other states and shows one.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewControllerFragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment {

    protected LinearLayout loadInfoLlLoading;
    protected LinearLayout loadInfoLlEmpty;
    protected LinearLayout loadInfoLlError;
    /**
     * Root that contains the empty, loading and error ViewStubs, looked up by id. It is null until
     * setHoldView is called.
     */
    protected View mHoldView;
    /**
     * The views shown together as the content state, for example a list and its header.
     */
    protected List<View> mContentViews = new ArrayList<View>();
    protected boolean isFirst = true;
    /**
     * Codes for the four view states.
     */
    public final static int CONTENT = 0;//内容视图
    public final static int EMPTY = 1;//空视图
    public final static int LOADING = 2;//加载中视图
    public final static int ERROR = 3;//加载失败视图

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    protected boolean verify() {
        // Always answers false to the base class check.
        return false;
    }

    /**
     * 显示无数据视图
     */
    protected void showEmptyView(String emptyStr) {
        // The empty panel's text is set once, when the panel is first inflated, from mLable.
        // Either branch leaves the empty panel visible and the error panel hidden.
        showContentView(false);
        showLoadingView(false);
        if (!TextUtils.isEmpty(emptyStr)) {
            showEmptyView(true, emptyStr);
            showErrorView(false, emptyStr);
        } else {
            showEmptyView(true, mLable);
            showErrorView(false, mLable);
        }
    }

    /**
     * 显示内容视图
     */
    public void showContentView() {
        showContentView(true);
        showLoadingView(false);
        showEmptyView(false, mLable);
        showErrorView(false, mLable);
    }


    /**
     * 显示加载视图
     */
    public void showLoadingView() {
        showContentView(false);
        showLoadingView(true);
        showEmptyView(false, mLable);
        showErrorView(false, mLable);
    }

    /**
     * Shows or hides the empty panel and returns it. It returns null if there is no hold view or
     * the stub cannot be found.
     */
    private View showEmptyView(boolean isShow, String st) {
        if (null == mHoldView) {
            return null;
        }
        if (null == loadInfoLlEmpty) {
            ViewStub vstub = (ViewStub) mHoldView.findViewById(R.id.empty);
            if (!isShow)
                vstub.setVisibility(View.GONE);

            if (null != vstub) {
                // Inflation happens on the first call whether showing or hiding, and visibility is
                // set right after. The stub leaves the hierarchy once inflated, so the cached
                // loadInfoLlEmpty is the handle used on later calls.
                View view = vstub.inflate();
                loadInfoLlEmpty = (LinearLayout) view.findViewById(R.id.loadInfoLl);
                TextView emptyTv = (TextView) loadInfoLlEmpty.findViewById(R.id.info_tv);
                MyImageView controlIv = (MyImageView) loadInfoLlEmpty.findViewById(R.id.controll_iv);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) controlIv.getLayoutParams();
                // The icon is centered but hidden, so the empty panel shows only its text.
                lp.gravity = Gravity.CENTER;
                controlIv.setLayoutParams(lp);
                controlIv.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
                emptyTv.setText("暂时没有" + mLable);
            }
        }
        if (null == loadInfoLlEmpty) {
            return loadInfoLlEmpty;
        }
        if (isShow) {
            loadInfoLlEmpty.setVisibility(View.VISIBLE);
        } else {
            loadInfoLlEmpty.setVisibility(View.GONE);
        }

        return loadInfoLlEmpty;
    }

    /**
     * Does nothing until setContentViews has registered at least one view.
     */
    private void showContentView(boolean isShow) {
        if (CollectionUtil.isEmpty(mContentViews)) {
            return;
        }
        for (int i = 0; i < mContentViews.size(); i++) {
            if (isShow)
                mContentViews.get(i).setVisibility(View.VISIBLE);
            else
                mContentViews.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载失败视图
     */
    public View showErrorView(String st) {
        showContentView(false);
        showLoadingView(false);
        showEmptyView(false, mLable);
        showErrorView(true, mLable);
        return loadInfoLlError;
    }

    /**
     * Built the same way as the empty panel. The text is fixed at "点击重试" and it shows the error
     * icon.
     */
    private View showErrorView(boolean isShow, String errorStr) {
        if (null == mHoldView) {
            return null;
        }
        if (null == loadInfoLlError) {
            ViewStub vstub = (ViewStub) mHoldView.findViewById(R.id.error);
            if (!isShow)
                vstub.setVisibility(View.GONE);

            if (null != vstub) {
                View view = vstub.inflate();
                loadInfoLlError = (LinearLayout) view.findViewById(R.id.loadInfoLl);
                TextView emptyTv = (TextView) loadInfoLlError.findViewById(R.id.info_tv);
                MyImageView controlIv = (MyImageView) loadInfoLlError.findViewById(R.id.controll_iv);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) controlIv.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                controlIv.setLayoutParams(lp);
                controlIv.setImageResource(R.drawable.error);
                controlIv.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.VISIBLE);
                emptyTv.setText("点击重试");
            }
        }
        if (null == loadInfoLlError) {
            return loadInfoLlError;
        }
        if (isShow) {
            loadInfoLlError.setVisibility(View.VISIBLE);
        } else {
            loadInfoLlError.setVisibility(View.GONE);
        }

        return loadInfoLlError;
    }


    /**
     * Inflated the same way as the empty panel. Only the icon shows: the text is INVISIBLE, so it
     * still takes up its space and the icon keeps its place.
     */
    private void showLoadingView(boolean isShow) {
        if (null == mHoldView) {
            return;
        }
        if (null == loadInfoLlLoading) {
            ViewStub vstub = (ViewStub) mHoldView.findViewById(R.id.loading);
            if (!isShow)
                vstub.setVisibility(View.GONE);

            if (null != vstub) {
                View view = vstub.inflate();
                loadInfoLlLoading = (LinearLayout) view.findViewById(R.id.loadInfoLl);
                TextView loadingTv = (TextView) loadInfoLlLoading.findViewById(R.id.info_tv);
                MyImageView controlIv = (MyImageView) loadInfoLlLoading.findViewById(R.id.controll_iv);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) controlIv.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                controlIv.setLayoutParams(lp);
                controlIv.setVisibility(View.VISIBLE);
                loadingTv.setVisibility(View.INVISIBLE);
            }
        }
        if (null == loadInfoLlLoading) {
            return;
        }
        if (isShow) {
            loadInfoLlLoading.setVisibility(View.VISIBLE);
        } else {
            loadInfoLlLoading.setVisibility(View.GONE);
        }

    }

    /**
     * A null or empty argument keeps the earlier registered views. Otherwise the new views replace
     * them all, in the order given.
     */
    protected void setContentViews(View... views) {
        if (null == views || views.length <= 0) {
            return;
        }
        mContentViews.clear();
        mContentViews.addAll(Arrays.asList(views));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must be set before any show method, or those methods will have no panels to inflate or
     * toggle.
     */
    public void setHoldView(View mHoldView) {
        this.mHoldView = mHoldView;
    }

}
