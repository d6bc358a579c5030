/*
 * Builds one equal-width TextView tab per adapter page when a pager is attached, and keeps the
 * selected tab in step with the pager both ways. A tap calls setCurrentItem, which moves the pager
 * and selects the tab, and onPageSelected selects the tab after a swipe. select reads the tabs
 * back as this layout's children, so it casts every child to TextView.
 */
package com.ixlelor.anjiilp.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs above a pager, one per page title (with the page's icon when the adapter is an
 * IconPagerAdapter); tapping a tab shows its page, the current page's tab is selected.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager view) {
        // Detaches from an earlier pager so its page changes no longer drive these tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        // The tabs are built once from the adapter's count at this moment; a later change in the
        // page count needs another setViewPager call.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            // An icon id of 0 means no icon; otherwise the icon is drawn above the title.
            if (adapter instanceof IconPagerAdapter && ((IconPagerAdapter) adapter).getIconResId(i) != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(i), 0, 0);
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 shares the row equally, e.g. four tabs each take a quarter of
            // it.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(viewPager.getCurrentItem());
    }

    /**
     * Needs setViewPager first, since viewPager is used without a null check.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        select(item);
    }

    private void select(int item) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == item);
            // The colours are ARGB: blue for the selected tab, grey for the rest.
            tab.setTextColor(i == item ? 0xFF1E88E5 : 0xFF666666);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
