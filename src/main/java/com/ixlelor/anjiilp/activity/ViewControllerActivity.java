/*
 * Switches a screen between four mutually exclusive states: content, empty, loading and error.
 * Subclasses register a root view with setHoldView and the content views with setContentViews.
 * Each public show method then makes one state visible and hides the other three. The empty, error
 * and loading layouts come from ViewStubs found under the root view. Each is inflated on first
 * use, whether it is being shown or hidden, and cached in a loadInfoLl field so later calls only
 * change its visibility.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewControllerActivity extends BaseActivity {

    /**
     * Cached roots of the inflated error, empty and loading layouts. Each stays null until its
     * private show/hide method first runs with mHoldView set, and is never reset afterwards.
     */
    protected LinearLayout loadInfoLlError;
    protected LinearLayout loadInfoLlEmpty;
    protected LinearLayout loadInfoLlLoading;
    public static final int CONTENT = 0;
    public static final int EMPTY = 1;
    public static final int LOADING = 2;
    public static final int ERROR = 3;
    //数据为空时显示的内容
    protected String mLable = "";

    /**
     * Views that switch together: VISIBLE in the content state, GONE in every other state.
     */
    protected List<View> mContentViews = new ArrayList<>();        //模块内容view


    /**
     * Root that is searched for the stubs with ids empty, error and loading. While it is null the
     * three overlay methods return at once, and only the content views change. Replacing it later
     * does not rebind layouts already cached from an earlier root.
     */
    protected View mHoldView;         //根view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 数据为空
     *
     * @param emptyStr 提示语
     */
    protected void showEmptyView(String emptyStr) {
        showContentView(false);
        showLoadingView(false);
        showEmptyView(true, mLable);
        showErrorView(false, mLable);
    }

    /**
     * 正常布局
     */
    public void showContentView() {
        showContentView(true);
        showLoadingView(false);
        showEmptyView(false, mLable);
        showErrorView(false, mLable);
    }

    /**
     * 错误信息，显示错误页
     *
     * @param error
     */
    public View showErrorView(String error) {
        showContentView(false);
        showLoadingView(false);
        showEmptyView(false, mLable);
        showErrorView(true, mLable);
        // Null when mHoldView is unset; otherwise the cached error layout, now visible.
        return loadInfoLlError;
    }

    public void showLoadingView() {
        showContentView(false);
        showLoadingView(true);
        showEmptyView(false, mLable);
        showErrorView(false, mLable);
    }

    /**
     * view was not exist, create it , if exist, show or hide it
     *
     * @param isShow
     * @return
     */
    private View showEmptyView(boolean isShow, String emptyStr) {
        if (mHoldView == null) {
            return null;
        }
        // ViewStub.inflate works once and removes the stub from the hierarchy, so the inflated
        // layout is cached here and the stub is looked up only on the first call.
        if (loadInfoLlEmpty == null) {
            ViewStub viewStub = (ViewStub) mHoldView.findViewById(R.id.empty);
            if (!isShow) {
                viewStub.setVisibility(View.GONE);// 出现的时候 show()
            }
            if (viewStub != null) {
                // Inflation happens on this first call even when hiding; the branch at the end
                // then sets the actual visibility.
                loadInfoLlEmpty = (LinearLayout) viewStub.inflate().findViewById(R.id.loadInfoLl);
                TextView emptyTv = (TextView) loadInfoLlEmpty.findViewById(R.id.info_tv);
                MyImageView imageView = (MyImageView) loadInfoLlEmpty.findViewById(R.id.controll_iv);
                // The cast requires the image's parent inside the inflated layout to be a
                // LinearLayout; the image is centred through its layout gravity.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                linearParams.gravity = Gravity.CENTER;
                imageView.setLayoutParams(linearParams);
                imageView.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
                // The text is set only at inflation, so changing mLable after the empty layout
                // exists does not update it. With mLable "订单" the text reads "暂时没有订单数据".
                emptyTv.setText("暂时没有" + mLable + "数据");
            }
        }
        if (loadInfoLlEmpty == null) {
            return loadInfoLlEmpty;
        }
        if (isShow) {
            loadInfoLlEmpty.setVisibility(View.VISIBLE);
        } else {
            loadInfoLlEmpty.setVisibility(View.GONE);
        }
        return loadInfoLlEmpty;
    }

    private void showContentView(boolean isShow) {
        if (!CollectionUtil.isEmpty(mContentViews)) {
            for (int i = 0; i < mContentViews.size(); i++) {
                if (isShow) {
                    mContentViews.get(i).setVisibility(View.VISIBLE);
                } else {
                    mContentViews.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * view was not exist, create it , if exist, show or hide it
     *
     * @param isShow
     */
    private View showErrorView(boolean isShow, String errorStr) {
        if (mHoldView == null) {
            return null;
        }
        if (loadInfoLlError == null) {
            ViewStub viewStub = (ViewStub) mHoldView.findViewById(R.id.error);
            if (!isShow) {
                viewStub.setVisibility(View.GONE); //出现的时候show
            }
            if (viewStub != null) {
                loadInfoLlError = (LinearLayout) viewStub.inflate().findViewById(R.id.loadInfoLl);
                TextView emptyTv = (TextView) loadInfoLlError.findViewById(R.id.info_tv);
                MyImageView imageView = (MyImageView) loadInfoLlError.findViewById(R.id.controll_iv);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                linearParams.gravity = Gravity.CENTER;
                imageView.setLayoutParams(linearParams);
                // Unlike the empty layout, the error layout shows an image with the error drawable
                // and its animation enabled, and the text asks the user to tap to retry.
                imageView.setImageResource(R.drawable.error);
                imageView.setVisibility(View.VISIBLE);
                imageView.setResumeShowAnimation(true);
                emptyTv.setVisibility(View.VISIBLE);
                emptyTv.setText("点击重试");
            }
        }
        if (loadInfoLlError == null) {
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
     * view was not exist, create it , if exist, show or hide it
     *
     * @param isShow
     */
    private void showLoadingView(boolean isShow) {
        if (mHoldView == null) {
            return;
        }
        if (loadInfoLlLoading == null) {
            ViewStub viewStub = (ViewStub) mHoldView.findViewById(R.id.loading);
            if (!isShow) {
                viewStub.setVisibility(View.GONE); //出现的时候show()
            }
            if (viewStub != null) {
                loadInfoLlLoading = (LinearLayout) viewStub.inflate().findViewById(R.id.loadInfoLl);
                TextView emptyTv = (TextView) loadInfoLlLoading.findViewById(R.id.info_tv);
                MyImageView imageView = (MyImageView) loadInfoLlLoading.findViewById(R.id.controll_iv);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                linearParams.gravity = Gravity.CENTER;
                imageView.setLayoutParams(linearParams);
                imageView.setVisibility(View.VISIBLE);
                imageView.setResumeShowAnimation(true);
                // INVISIBLE rather than GONE hides the text but keeps its space in the layout.
                emptyTv.setVisibility(View.INVISIBLE);
            }
        }
        if (loadInfoLlLoading == null) {
            return;
        }
        if (isShow) {
            loadInfoLlLoading.setVisibility(View.VISIBLE);
        } else {
            loadInfoLlLoading.setVisibility(View.GONE);
        }
    }


    /**
     * 设置模块内容view
     *
     * @param contentViews 模块内容view
     */
    protected void setContentViews(View... contentViews) {
        // A null or empty call is ignored and keeps the previously registered views; otherwise the
        // list is replaced, not appended to.
        if (contentViews == null || contentViews.length <= 0) {
            return;
        }
        mContentViews.clear();

        mContentViews.addAll(Arrays.asList(contentViews));
    }

    /**
     * 设置根view
     *
     * @param holdView 根view
     */
    public void setHoldView(View holdView) {
        // Must be set before the show methods are called for the overlays to appear; it is stored
        // as given, without checks.
        mHoldView = holdView;
    }
}
