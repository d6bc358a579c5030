/*
 * Contract for an indicator tied to a ViewPager: it gets the pager's page-change callbacks, can
 * bind at a starting page, refresh, select items, and accept another page-change listener.
 */
package com.ixlelor.anjiilp.view.banner;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager viewPager);

    public void setViewPager(ViewPager viewPager, int initialPosition);

    public void notifyDataSetChanged();

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
