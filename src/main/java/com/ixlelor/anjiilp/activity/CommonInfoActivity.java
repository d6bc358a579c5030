/*
 * Sets up three pager pages of common information, namely contacts, addresses and invoice info,
 * each with its own integer parameter.
 */
package com.ixlelor.anjiilp.activity;

import com.ixlelor.anjiilp.models.ViewPagerParam;

/**
 * 常用信息
 */
public class CommonInfoActivity extends BaseViewPagerActivity {

    @Override
    public void setParams() {

        pagerParams.add(new ViewPagerParam("", "联系人", 5));
        pagerParams.add(new ViewPagerParam("", "地址", 3));
        pagerParams.add(new ViewPagerParam("", "发票信息",4));

    }

}
