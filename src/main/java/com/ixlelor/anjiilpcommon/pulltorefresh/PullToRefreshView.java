/*
 * Configures the pull-to-refresh layout from XML: flags that can turn off pulling up or down, and
 * resource IDs that choose the refresh, pullable and load-more children, with the superclass view
 * used when an ID is 0. An optional ILoadingView replaces the superclass auto-refresh, and the
 * loading flag ties autoRefresh to the matching refreshFinish.
 */
package com.ixlelor.anjiilpcommon.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.ixlelor.anjiilpcommon.R;

public class PullToRefreshView extends PullToRefreshLayout {
	private OnRefreshListener mListener;
	
	private boolean pullup = true, pulldown = true;
	private int refreshView, pullableView, loadMoreView;
	private ILoadingView loadingView;
	private boolean loading = false;

	/**
	 * With no attributes, both pull flags stay true and every view ID stays 0.
	 */
	public PullToRefreshView(Context context) {
		super(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs, 0);
	}

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs, defStyle);
	}

	private void initViews( Context context, AttributeSet attrs,
			int defStyle ) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PullToRefresh);
		pullup = a.getBoolean(R.styleable.PullToRefresh_pullup, true);
		pulldown = a.getBoolean(R.styleable.PullToRefresh_pulldown, true);

		// getResourceId returns the default 0 when an attribute is absent, which the getters read
		// as "use the superclass view".
		refreshView = a.getResourceId(R.styleable.PullToRefresh_refreshview, 0);
		pullableView = a.getResourceId(R.styleable.PullToRefresh_pullableview, 0);
		loadMoreView = a.getResourceId(R.styleable.PullToRefresh_loadmoreview, 0);
		a.recycle();
	}

	@Override
	protected boolean canPullup() {
		return pullup && super.canPullup();
	}

	@Override
	protected boolean canPulldown() {
		return pulldown && super.canPulldown();
	}

	@Override
	protected View getRefreshView() {
		return (refreshView!=0) ? findViewById(refreshView) : super.getRefreshView();
	}

	@Override
	protected View getPullableView() {
		return (pullableView!=0) ? findViewById(pullableView) : super.getPullableView();
	}

	@Override
	protected View getLoadMoreView() {
		return (loadMoreView!=0) ? findViewById(loadMoreView) : super.getLoadMoreView();
	}
	
	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		// Kept here because autoRefresh calls the listener itself when a loading view is set.
		mListener=listener;
		super.setOnRefreshListener(listener);
	}
	
	public void setLoadingView(ILoadingView view) {
		loadingView=view;
	}
	
	/**
	 * A view that does not implement ILoadingView is ignored, leaving any earlier loading view in
	 * place.
	 */
	public void setLoadingView(View view) {
		if (view instanceof ILoadingView)
			loadingView=(ILoadingView)view;
	}
	
	@Override
	public void autoRefresh() {
		if(loadingView!=null) {
			loadingView.Loading(null);
			loading=true;
			if(mListener!=null)
				mListener.onRefresh(this);
		}
		else
			super.autoRefresh();
	}
	
	@Override
	public void refreshFinish(int id,CharSequence tips) {
		// The loading view is finished only if autoRefresh started it; the superclass is told in
		// every case.
		if (loadingView!=null&&loading)
			loadingView.FinishLoading(id, tips);
		loading=false;
		super.refreshFinish(id, tips);
	}
}
