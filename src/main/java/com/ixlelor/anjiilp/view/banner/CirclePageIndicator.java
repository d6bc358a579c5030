/*
 * Draws one dot per page of the attached pager, filled for currentPage and outlined for the rest.
 * currentPage follows the pager through onPageSelected or is set by setCurrentItem, and each
 * change invalidates the view so onDraw repaints. The page-change callbacks it gets as the pager's
 * listener are passed on to the single listener set through setOnPageChangeListener. The dot count
 * is read from the adapter on every draw, so notifyDataSetChanged only needs a redraw.
 */
package com.ixlelor.anjiilp.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager, one per page; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Receives the pager's events after this indicator; setting another listener replaces it.
     */
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int count() {
        // Gives 0 when there is no pager or no adapter, so onDraw draws nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private float radius() {
        // A dot radius of 4 dp in pixels, e.g. 12 px at density 3.
        return 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Starts from the pager's current page, so the filled dot is right before any page change.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs setViewPager first, since viewPager is used without a null check.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for one dot plus the vertical padding, with one extra pixel; e.g. radius 12
        // px and no padding gives 25 px.
        int height = (int) (radius() * 2) + getPaddingTop() + getPaddingBottom() + 1;
        // Takes the full width offered, while resolveSize keeps the height within what the parent
        // allows.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        float r = radius();
        float gap = r * 3;
        // Centres the row, with dot centres 3 radii apart; e.g. width 300, r 12 and 5 dots give
        // gap 36 and left (300 - 144) / 2 = 78, so the centres fall at 78, 114, 150, 186 and 222.
        float left = (getWidth() - gap * (count - 1)) / 2f;
        // All dots sit on one line just below the top padding.
        float cy = getPaddingTop() + r;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == currentPage ? 0xFF1E88E5 : 0xFFBDBDBD);
            canvas.drawCircle(left + i * gap, cy, r, paint);
        }
    }
}
