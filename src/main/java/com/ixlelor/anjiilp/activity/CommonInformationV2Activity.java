/*
 * Sets up a tab host with contact, address and invoice fragments and no icons. The fragments and
 * tags arrays are matched by index, so both must keep the same order and length.
 */
package com.ixlelor.anjiilp.activity;

import com.ixlelor.anjiilp.fragment.AddressV2Fragment;
import com.ixlelor.anjiilp.fragment.CommonBillHeadV2Fragment;
import com.ixlelor.anjiilp.fragment.ContactV2Fragment;

/**
 * 常用信息
 */
public class CommonInformationV2Activity extends BaseFragmentTabHostActivity {

    @Override
    protected void setParams() {
        hasIcon = false;
        fragments = new Class[]{ContactV2Fragment.class, AddressV2Fragment.class,
                CommonBillHeadV2Fragment.class};
        tags = new String[] { "联系人", "地址", "发票信息"};
    }

}
