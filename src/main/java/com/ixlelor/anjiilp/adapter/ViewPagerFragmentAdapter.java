/*
 * Supplies a ViewPager with fragments chosen by the type of each ViewPagerParam in a list. It
 * extends FragmentStatePagerAdapter, so pages the pager drops are destroyed and their state is
 * saved. The page count and titles come from the same list. Optional tab icons come from a
 * separate list of drawable ids through IconPagerAdapter. getItem creates a new fragment on each
 * call, so the pager decides when pages are built.
 */
package com.ixlelor.anjiilp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixlelor.anjiilp.fragment.AddressV2Fragment;
import com.ixlelor.anjiilp.fragment.AllOrdersV2Fragment;
import com.ixlelor.anjiilp.fragment.CommonBillHeadV2Fragment;
import com.ixlelor.anjiilp.fragment.ContactV2Fragment;
import com.ixlelor.anjiilp.fragment.OpinionFeedbackFragment;
import com.ixlelor.anjiilp.fragment.SatisfactionSurveyFragment;
import com.ixlelor.anjiilp.fragment.TrackOrdersV2Fragment;
import com.ixlelor.anjiilp.fragment.WaitCollectOrdersV3Fragment;
import com.ixlelor.anjiilp.fragment.WaitCommentOrdersNewFragment;
import com.ixlelor.anjiilp.fragment.WaitPayOrdersV2Fragment;
import com.ixlelor.anjiilp.fragment.WaitSendCarOrdersV2Fragment;
import com.ixlelor.anjiilp.models.ViewPagerParam;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.IconPagerAdapter;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager Fragment适配器
 */
public class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
    private List<ViewPagerParam> list;
    /**
     * Defaults to an empty list, so adapters built without icons report 0 for every index.
     */
    private List<Integer> icons=new ArrayList<Integer>();
    /**
     * These fields hold the latest fragment created for types 1 to 5; each getItem call for one of
     * those types replaces the stored one.
     */
    private SatisfactionSurveyFragment satisfactionSurveyFragment;
    private OpinionFeedbackFragment opinionFeedbackFragment;
    private AddressV2Fragment addressFragment;
    private CommonBillHeadV2Fragment billHeadFragment;
    private ContactV2Fragment contactFragment;

    public ViewPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerFragmentAdapter(FragmentManager fm, List<ViewPagerParam> list) {
        super(fm);
        this.list = list;
    }

    public ViewPagerFragmentAdapter(FragmentManager fm, List<ViewPagerParam> list, List<Integer> icons) {
        super(fm);
        this.list = list;
        this.icons = icons;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getIconResId(int index) {
        // Returns 0 when CollectionUtil reports the icon list empty or the entry at index is null;
        // otherwise it returns the stored drawable id.
        return !CollectionUtil.isEmpty(icons)&&icons.get(index)!=null?icons.get(index).intValue():0;
    }

    @Override
    public int getCount() {
        // The page count is the size of the param list.
        return list.size();
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // Example: a param whose type is 11 yields a new WaitPayOrdersV2Fragment for that page.
        ViewPagerParam param =list.get(i);
        switch (param.getType()) {
            case 1:
                fragment = new SatisfactionSurveyFragment();
                satisfactionSurveyFragment= (SatisfactionSurveyFragment) fragment;
                break;
            case 2:
                fragment = new OpinionFeedbackFragment();
                opinionFeedbackFragment= (OpinionFeedbackFragment) fragment;
                break;
            case 3:
                fragment = new AddressV2Fragment();
                addressFragment= (AddressV2Fragment) fragment;
                break;
            case 4:
                fragment = new CommonBillHeadV2Fragment();
                billHeadFragment= (CommonBillHeadV2Fragment) fragment;
                break;
            case 5:
                fragment = new ContactV2Fragment();
                contactFragment= (ContactV2Fragment) fragment;
                break;
            // Types 8 and 9 create nothing, so getItem returns null for them, as it does for any
            // type not listed.
            case 8:
                break;
            case 9:
                break;
            case 10:
                fragment=new AllOrdersV2Fragment();
                break;
            case 11:
                fragment=new WaitPayOrdersV2Fragment();
                break;
            case 12:
                fragment=new WaitSendCarOrdersV2Fragment();
                break;
            case 13:
                fragment=new TrackOrdersV2Fragment();
                break;
            case 14:
                fragment=new WaitCollectOrdersV3Fragment();
                break;
            case 15:
                fragment=new WaitCommentOrdersNewFragment();
                break;
            // An unknown type is only logged through KLog and leaves fragment null.
            default:
                KLog.i("未知fragment");
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the param at the same position as the page.
        return list.get(position).getTitle();
    }

}
