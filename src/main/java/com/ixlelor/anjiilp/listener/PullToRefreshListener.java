/*
 * Bridges a pull-to-refresh layout to a data source. A pull-down or pull-up hands the source an
 * RxCallBack tagged PULLDOWN or PULLUP. The callback's outcome then closes the layout's refresh or
 * load-more state. The layout from the latest load-more is kept so that a following pull-down can
 * close it first.
 */
package com.ixlelor.anjiilp.listener;

import android.content.Context;

import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.pulltorefresh.IPullableLayout;
import com.ixlelor.anjiilpcommon.pulltorefresh.PullToRefreshLayout;

import java.util.List;

public class PullToRefreshListener<T> implements PullToRefreshLayout.OnRefreshListener {
	public static final int PULLDOWN = 2;
	public static final int PULLUP = 1;
	private OnPullToRefreshListener onPullToRefreshListener;
	private Context mContext;
	/**
	 * Set only by onLoadMore; stays null until the first load-more.
	 */
	private IPullableLayout mIpullToRefreshLayout;

	/**
	 * Leaves mContext null, so each RxCallBack built here receives a null context.
	 */
	public PullToRefreshListener(OnPullToRefreshListener listener) {
		onPullToRefreshListener = listener;
	}

	public PullToRefreshListener(OnPullToRefreshListener onPullToRefreshListener,
                                 Context context) {
		this.onPullToRefreshListener = onPullToRefreshListener;
		mContext = context;
	}


	@Override
	public void onRefresh(final IPullableLayout pullToRefreshLayout) {
		// Closes a load-more left open by an earlier onLoadMore before the refresh starts. The
		// layout stays stored after this.
		if (mIpullToRefreshLayout != null) {
			mIpullToRefreshLayout.loadmoreFinish(0, "");
		}
		// With a null listener, no request is made and refreshFinish is never called.
		if (onPullToRefreshListener != null) {
			onPullToRefreshListener.getServerData(new RxCallBack<MyResult<T>>(mContext) {
				@Override
				public void onSuccess(MyResult<T> tMyResult) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(6, null);
				}

				@Override
				public void onError(MyResult<T> tMyResult) {
					// Server errors and thrown failures both end the refresh with the same -1
					// code, so the layout cannot tell them apart.
					pullToRefreshLayout.refreshFinish(-1, null);
				}

				@Override
				public void onFail(Throwable e) {
					pullToRefreshLayout.refreshFinish(-1, null);
				}

				@Override
				public void onFinish() {

				}
			}, PULLDOWN);
		}
	}

	@Override
	public void onLoadMore(final IPullableLayout pullToRefreshLayout) {
		// Remembered so the next onRefresh can finish this load-more.
		mIpullToRefreshLayout = pullToRefreshLayout;
		if (onPullToRefreshListener != null) {
			onPullToRefreshListener.getServerData(new RxCallBack<MyResult<T>>(mContext) {
				@Override
				public void onSuccess(MyResult<T> result) {
					// A null or non-list payload ends the load-more as a plain success, and an
					// empty list shows the no-more-data message.
					if (result.getData() instanceof List) {
						List list = (List) result.getData();
						if (!CollectionUtil.isEmpty(list)) {
							pullToRefreshLayout.loadmoreFinish(6, "");
						} else {
							pullToRefreshLayout.loadmoreFinish(7, "无更多数据");
						}
					} else {
						pullToRefreshLayout.loadmoreFinish(6, "");
					}
				}

				@Override
				public void onError(MyResult<T> tMyResult) {
					pullToRefreshLayout.loadmoreFinish(-1, null);
				}

				@Override
				public void onFail(Throwable e) {
					pullToRefreshLayout.loadmoreFinish(-1, null);
				}

				@Override
				public void onFinish() {
				}
			}, PULLUP);
		}
	}

	/**
	 * Implementers fetch data and must call one of the callback's result methods, or the layout
	 * never leaves its loading state. state is PULLDOWN (2) or PULLUP (1).
	 */
	public interface OnPullToRefreshListener {

		/**
		 * 获取服务器数据
		 *
		 * @param callback
		 * @param state
		 */
		void getServerData(RxCallBack callback, int state);
	}
}
