package com.ixlelor.anjiilp.dao;

import android.view.View;

/**
 * 只作用于contentView-loadingView, errorView.
 */
public interface ViewController {


/**
 * Several views can be registered together as the content area.
 */
public abstract void setContentViews(View... views);



public abstract void showContentView(boolean show);

public abstract void showLoadingView(boolean show);

/**
 * @param show    if show on error view when receive true.
 * @param message The message that will be displayed in the center of the error view.
 * @return error view.
 */
public abstract View showErrorView(boolean show, String message);

/**
 * Same as showErrorView, but for the empty state; returns the empty view.
 */
public abstract  View showEmptyView(boolean show,String message);

}
