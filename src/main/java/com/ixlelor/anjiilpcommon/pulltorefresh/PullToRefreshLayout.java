/*
 * Turns vertical drags over its content into refresh and load-more requests. onInterceptTouchEvent
 * records where a touch starts. It takes over the gesture once the touch moves past the touch slop
 * in a direction the Pullable content allows. onTouchEvent then starts a refresh or load-more on
 * release if the drag went past 60 dp. The refreshing and loadingMore flags keep each request from
 * starting twice until the listener calls refreshFinish or loadmoreFinish, which also hide the
 * matching view again.
 */
package com.ixlelor.anjiilpcommon.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout around a Pullable content view: pulling the content down past a threshold asks
 * the listener to refresh, pulling it up asks it to load more. The optional refresh and load-more
 * views (first and last child when there are three children) show while that work runs.
 */
public class PullToRefreshLayout extends LinearLayout implements IPullableLayout {

    public interface OnRefreshListener {
        void onRefresh(IPullableLayout pullToRefreshLayout);

        void onLoadMore(IPullableLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    /**
     * refreshing and loadingMore are separate, so a load-more can start while a refresh runs.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * The Y of the last ACTION_DOWN seen by onInterceptTouchEvent, from which both the intercept
     * distance and the release distance are measured.
     */
    private float downY;
    private final int pullDistance;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The release threshold in pixels, e.g. 180 at density 3.
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views stay hidden until a request starts.
        show(getRefreshView(), false);
        show(getLoadMoreView(), false);
    }

    protected boolean canPullup() {
        View v = getPullableView();
        // Content that does not implement Pullable can never be pulled, so no gesture is taken
        // over.
        return v instanceof Pullable && ((Pullable) v).canPullUp();
    }

    protected boolean canPulldown() {
        View v = getPullableView();
        return v instanceof Pullable && ((Pullable) v).canPullDown();
    }

    protected View getRefreshView() {
        return getChildCount() == 3 ? getChildAt(0) : null;
    }

    protected View getPullableView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return getChildAt(i);
            }
        }
        // With no Pullable child, the middle of three children or else the first is taken; on an
        // empty layout getChildAt gives null, and both pull checks then return false.
        return getChildCount() == 3 ? getChildAt(1) : getChildAt(0);
    }

    protected View getLoadMoreView() {
        return getChildCount() == 3 ? getChildAt(2) : null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Starts a refresh as if the user had pulled down. */
    public void autoRefresh() {
        startRefresh();
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        show(getRefreshView(), true);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        show(getLoadMoreView(), true);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    @Override
    public void refreshFinish(int id, CharSequence tips) {
        // id and tips are not used; the call only clears the flag and hides the refresh view.
        refreshing = false;
        show(getRefreshView(), false);
    }

    @Override
    public void loadmoreFinish(int id, CharSequence tips) {
        loadingMore = false;
        show(getLoadMoreView(), false);
    }

    private static void show(View v, boolean shown) {
        if (v != null) {
            v.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // dy is positive for a downward drag; once this returns true, the rest of the gesture
            // goes to onTouchEvent.
            return (dy > slop && canPulldown()) || (dy < -slop && canPullup());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            // A drag past the slop but short of pullDistance starts nothing; e.g. at density 3 a
            // 100 px pull is taken over but does not refresh.
            if (dy > pullDistance && canPulldown()) {
                startRefresh();
            } else if (dy < -pullDistance && canPullup()) {
                startLoadMore();
            }
        }
        // Returning true keeps the gesture coming here up to ACTION_UP.
        return true;
    }
}
