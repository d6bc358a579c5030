/*
 * Extends a list view with a footer row that loads more items. Tapping the footer, or stopping a
 * scroll at the list's end while auto-load is on, calls load(), which switches to state 4
 * (spinning icon, loading text) and asks the listener for more. The caller reports the outcome
 * through loadmoreFinish, which sets the state and footer text. Pull-down works only at the top,
 * pull-up never, and the footer hides when all rows fit on screen.
 */
package com.ixlelor.anjiilpcommon.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilpcommon.R;

@SuppressLint("InflateParams")
public class AutoPullableListView extends ListView implements Pullable,IPullableLayout {

	private View mLoadmoreView;
	private ImageView mLoadingView;
	private TextView mStateTextView;
	private PullToRefreshLayout.OnRefreshListener mOnLoadListener;
	private RotateAnimation refreshingAnimation;

	/**
	 * Footer state, set only by changeState; 4 blocks repeat loads, and 7 blocks scroll-triggered
	 * loads but not taps.
	 */
	private int state=0;
	private boolean autoLoad=true;

	public AutoPullableListView(Context context) {
		super(context);
		init(context);
	}
	
	public AutoPullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoPullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mLoadmoreView = LayoutInflater.from(context).inflate(R.layout.auto_load_more,null);
		mLoadingView = (ImageView) mLoadmoreView.findViewById(R.id.loading_icon);

		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);
		// 添加匀速转动动画
		LinearInterpolator lir = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lir);

		mStateTextView = (TextView) mLoadmoreView.findViewById(R.id.loadstate_tv);

		mLoadmoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		// The isSelectable flag is false, so the footer is not a selectable list item.
		addFooterView(mLoadmoreView, null, false);

		setOnScrollListener(new OnScrollListener() {
			// True when the last adapter item, here the footer, is in view.
			private boolean isLast;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState==OnScrollListener.SCROLL_STATE_IDLE&&isLast&&autoLoad&&state!=7)
					load();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				isLast = firstVisibleItem + visibleItemCount == totalItemCount;

				// With item 0 first and the footer at the last visible child index, every row fits
				// on screen, so the footer is hidden and isLast cleared to stop a load on scroll
				// stop.
				if (firstVisibleItem==0&&getChildAt(getLastVisiblePosition())==mLoadmoreView) {
					mLoadmoreView.setVisibility(GONE);
					isLast=false;
				}
				else
					mLoadmoreView.setVisibility(VISIBLE);
			}
		});
	}
	
	public void enableAutoLoad(boolean enable) {
		autoLoad=enable;
	}
	
	/**
	 * Removing before adding keeps a single footer and puts it after any footers added since.
	 */
	public void setLoadmoreVisible(boolean v) {
		if (v) {
			removeFooterView(mLoadmoreView);
			addFooterView(mLoadmoreView, null, false);
		}
		else
			removeFooterView(mLoadmoreView);
	}
	
	/**
	 * Calls made while already in state 4 do nothing, so repeated taps or scroll stops start one
	 * load.
	 */
	private void load() {
		if(state!=4)
		{
			changeState(4,null);
			if (mOnLoadListener!=null)
				mOnLoadListener.onLoadMore(this);
		}
	}

	/**
	 * Empty or null tips fall back to the state's default string, and a state not listed only
	 * updates the field.
	 */
	private void changeState(int state,CharSequence tips) {
		this.state=state;
		switch (state) {
		case 0:
			mLoadingView.clearAnimation();
			mLoadingView.setVisibility(View.INVISIBLE);
			if (TextUtils.isEmpty(tips))
				mStateTextView.setText(R.string.load_more);
			else
				mStateTextView.setText(tips);
			break;
		case 4:
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.startAnimation(refreshingAnimation);
			if (TextUtils.isEmpty(tips))
				mStateTextView.setText(R.string.loading);
			else
				mStateTextView.setText(tips);
			break;
		case 5:
		case 6:
		case 7:
			mLoadingView.clearAnimation();
			mLoadingView.setVisibility(View.INVISIBLE);
			if (TextUtils.isEmpty(tips))
				mStateTextView.setText(R.string.load_succeed);
			else
				mStateTextView.setText(tips);
			break;
		case -1:
			mLoadingView.clearAnimation();
			mLoadingView.setVisibility(View.INVISIBLE);
			if (TextUtils.isEmpty(tips))
				mStateTextView.setText(R.string.load_fail);
			else
				mStateTextView.setText(tips);			
			break;
		}
	}


	@Override
	public boolean canPullDown() {
		// An empty list can always be pulled; otherwise the first item must be showing with its
		// top edge not above the list's top.
		return getCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		return false;
	}
	
	public void setOnLoadListener(PullToRefreshLayout.OnRefreshListener listener) {
		mOnLoadListener = listener;
	}
	
	@Override
	public void refreshFinish(int id, CharSequence tips) {
		
	}

	@Override
	public void loadmoreFinish(int id, CharSequence tips) {
		changeState(id, tips);
	}
}
