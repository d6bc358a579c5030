package com.ixlelor.anjiilp.view;

/**
 * Supplies an icon resource id for each index up to getCount().
 */
public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
