/*
 * Tracks a holder view and lazily inflates empty, error and loading placeholders from ViewStubs
 * under it, centering each one and switching its visibility, while a registered group of content
 * views is shown or hidden together. setHoldView must be called before the show methods, which
 * otherwise return null or do nothing. Each placeholder is inflated at most once and cached in its
 * field, so later calls only change text and visibility.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.dao.ViewController;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseFragment extends Fragment implements ViewController{

    /**
     * Views switched together by showContentView; setContentViews replaces the whole group in
     * place.
     */
    protected List<View> mContentViews = new ArrayList<>();
    protected MyImageView loadingView;
    protected TextView emptyView;
    protected TextView errorView;
    protected String mLable = "";
    protected String mError = "";
    /**
     * Root searched for the empty, error and loading stubs; while it is null every placeholder
     * method returns without inflating anything.
     */
    protected View mHoldView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View showEmptyView(boolean show, String msg) {
        // Nothing is cached here, so a later call after setHoldView can still inflate the stub.
        if (mHoldView == null) return null;
        if (emptyView == null) {
            // Reached only until the view is first inflated and cached, so the stub is looked up
            // and inflated just once.
            ViewStub stub = (ViewStub) mHoldView.findViewById(R.id.empty);
            // On a first call with show false the stub is hidden before inflation, and the
            // inflated view is then set GONE below.
            if (!show && stub != null) {
                stub.setVisibility(View.GONE);
            }
            if (stub != null) {
                // The message is applied on this first inflation and again whenever the view is
                // shown.
                emptyView = (TextView) stub.inflate().findViewById(R.id.controll_tv);
                //设置居中
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                // The cast assumes the inflated text view sits in a RelativeLayout.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                emptyView.setLayoutParams(layoutParams);
                emptyView.setText(msg);
            }
        }
        // With no stub under the holder the field stays null, and null is returned.
        if (emptyView == null) {
            return emptyView;
        }
        if (show) {
            emptyView.setText(msg);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        return emptyView;
    }

    @Override
    public void showContentView(boolean isShow) {
        // When the group holds no views, nothing changes.
        if (!CollectionUtil.isEmpty(mContentViews)) {
            for (int i = 0; i < mContentViews.size(); i++) {
                if(isShow){
                    mContentViews.get(i).setVisibility(View.VISIBLE);
                }else{
                    mContentViews.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public View showErrorView(boolean show, String msg) {
        if (mHoldView == null) return null;
        if (errorView == null) {
            ViewStub stub = (ViewStub) mHoldView.findViewById(R.id.error);
            // Same first-call handling as the empty view, but here the text is set only below and
            // only when show is true.
            if (!show && stub != null) {
                stub.setVisibility(View.GONE);
            }
            if (stub != null) {
                errorView = (TextView) stub.inflate().findViewById(R.id.controll_tv);
                //设置居中
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                errorView.setLayoutParams(layoutParams);
            }
        }
        if (errorView == null) {
            return null;
        }
        if (show) {
            errorView.setText(msg);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
        return errorView;
    }

    @Override
    public void showLoadingView(boolean isShow) {
        if (mHoldView == null) return;
        // Inflated once; later calls only change visibility.
        if (loadingView == null) {
            ViewStub stub = (ViewStub) mHoldView.findViewById(R.id.loading);
            if (!isShow && stub != null) {
                stub.setVisibility(View.GONE);
            }
            if (stub != null) {
                loadingView = (MyImageView) stub.inflate().findViewById(R.id.controll_iv);
                loadingView.setResumeShowAnimation(true);
                //设置居中
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadingView.setLayoutParams(layoutParams);
            }
        }
        if (loadingView == null) {
            return;
        }
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentViews(View... view) {
        // A null or zero-length argument keeps the previous group, so this call cannot clear it.
        if (view != null && view.length > 0) {
            mContentViews.clear();
            mContentViews.addAll(Arrays.asList(view));
        }
    }

    //Fragment相关
    public void setHoldView(View view){
        // Must run before any show method, since they all search this view for their stubs.
        this.mHoldView = view;
    }

}
