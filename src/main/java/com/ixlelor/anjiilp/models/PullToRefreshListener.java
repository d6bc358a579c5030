/*
 * Connects a pull-to-refresh layout to a data source. Each pull-down or pull-up asks the
 * OnPullToRefreshListener to fetch data, tagging the request PULLDOWN or PULLUP. The callback it
 * passes ends the layout's refresh or load-more with a code chosen from the response status: 200
 * or 0 counts as success, and any other status or an error reports -1. The layout from the latest
 * load-more is kept, so a later refresh can first end that load-more. The cancel and finish
 * callbacks do nothing.
 */
package com.ixlelor.anjiilp.models;

import com.ixlelor.anjiilp.request.StaticResponse;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.pulltorefresh.IPullableLayout;
import com.ixlelor.anjiilpcommon.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.xutils.common.Callback;

/**
 * 描述:下拉刷新回调
 */
public class PullToRefreshListener<T> implements PullToRefreshLayout.OnRefreshListener{
	/**
	 * Pull types handed to getServerData as its second argument, so the data source can tell a
	 * load-more (1) from a refresh (2).
	 */
	public static final int PULLUP = 1;
	public static final int PULLDOWN = 2;


	/**
	 * Data source given at construction. When it is null, a pull starts no request, and this class
	 * calls no refresh or load-more finish for that pull.
	 */
	private PullToRefreshListener.OnPullToRefreshListener onPullToRefreshListener;
	/**
	 * Set by each onLoadMore and null until the first one.
	 */
	private IPullableLayout mIpullToRefreshLayout;

    public PullToRefreshListener(OnPullToRefreshListener onPullToRefreshListener) {
        this.onPullToRefreshListener = onPullToRefreshListener;
    }

    @Override
	public void onRefresh(final IPullableLayout pullToRefreshLayout) {
		// Before a refresh starts, the load-more left by an earlier pull-up is ended with code 0
		// and an empty message.
		if(null!=mIpullToRefreshLayout){
			mIpullToRefreshLayout.loadmoreFinish(0, "");
		}
        if (null != onPullToRefreshListener) {
			onPullToRefreshListener.getServerData(new Callback.CommonCallback<StaticResponse<T>>(){
				@Override
				public void onSuccess(StaticResponse<T> tStaticResponse) {
					// On a refresh, only the status is checked and the data is not inspected. For
					// example, status 0 finishes with 6, and status 500 finishes with -1.
					if(tStaticResponse.getStatus() == 200 || tStaticResponse.getStatus() == 0) {
						pullToRefreshLayout.refreshFinish(6, null);
					}else {
						pullToRefreshLayout.refreshFinish(-1, null);
					}
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					pullToRefreshLayout.refreshFinish(-1, null);
				}

				@Override
				public void onCancelled(CancelledException e) {

				}

				@Override
				public void onFinished() {

				}
			}, PullToRefreshListener.PULLDOWN);
        }
    }

	@Override
	public void onLoadMore(final IPullableLayout pullToRefreshLayout) {
		// Stored before the request is made, so an onRefresh that follows can end this load-more.
		mIpullToRefreshLayout = pullToRefreshLayout;
		if (null != onPullToRefreshListener) {
			onPullToRefreshListener.getServerData(new Callback.CommonCallback<StaticResponse<T>>(){

				@Override
				public void onSuccess(StaticResponse<T> tStaticResponse) {
					if(tStaticResponse.getStatus() == 200|| tStaticResponse.getStatus() == 0) {
						// A non-empty list finishes with 6, an empty one with 7 and a "no more
						// data" message; any other payload finishes with 6.
						if(null != tStaticResponse.getData() && tStaticResponse.getData() instanceof List){
							List<?> listData = (List<?>) tStaticResponse.getData();
							if(!CollectionUtil.isEmpty(listData)){
								pullToRefreshLayout.loadmoreFinish(6, "");
							}else{
								pullToRefreshLayout.loadmoreFinish(7, "无更多数据");
							}
						}else{
							pullToRefreshLayout.loadmoreFinish(6, "");
						}
					}else {
						// A failing status gives -1 whatever the data holds.
						pullToRefreshLayout.loadmoreFinish(-1, null);
					}
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					pullToRefreshLayout.loadmoreFinish(-1, null);
				}

				@Override
				public void onCancelled(CancelledException e) {

				}

				@Override
				public void onFinished() {

				}
			}, PullToRefreshListener.PULLUP);
		}
	}

	/**
	 * The implementer must start its request and pass the response to the given callback, using
	 * pullType to tell the two pulls apart. The callback is a raw CommonCallback. The value handed
	 * to its onSuccess must be a StaticResponse, or the generic bridge cast throws
	 * ClassCastException.
	 */
	public interface OnPullToRefreshListener{
		public void getServerData(final Callback.CommonCallback callback, final int pullType);
	}
}
