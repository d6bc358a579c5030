/*
 * Builds a two-tab screen whose tabs host the driver-list and warehouse fragments, with tab labels
 * chosen by the "type" extra. onCreate calls initView, which first picks the label array. It then
 * sets up the FragmentTabHost to swap fragments inside the flFragment container, adds one tab per
 * entry of fragmentClass, and selects the tab given by the "tabIndex" extra (default 0). The
 * labels must be filled before the tabs are built, because getTabItemView reads tags[i] for each
 * tab.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.DriverListFragment;
import com.ixlelor.anjiilp.fragment.WareHouseFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 功能：司机/仓库交接车身份确认
 */
@ContentView(R.layout.activity_coupon)
public class IdentityConfirmationActivity extends BaseActivity {

    /**
     * Accepted values of the "type" extra; a caller that passes no type is treated as SEND.
     */
    public static final int RECEIVE = 1;
    public static final int SEND = 2;

    private static final String TAG = IdentityConfirmationActivity.class.getName();
    /**
     * fragment
     */
    private Class fragmentClass[] = {
            DriverListFragment.class,       //司机信息
            WareHouseFragment.class         //仓库信息
    };
    private FragmentTabHost tabHost;
    private int type;
    /**
     * Tab labels, index-matched to fragmentClass; assigned only for the RECEIVE and SEND types.
     */
    private String[] tags = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {


        //得到Acticity之间传递过来的参数
        type = getIntent().getIntExtra("type", SEND);
        // RECEIVE gets the 交车 labels and SEND gets the 收车 labels; any other value assigns nothing
        // here.
        switch (type) {
            case RECEIVE:
                tags = new String[]{"司机交车", "仓库交车"};
                break;
            case SEND:
                tags = new String[]{"司机收车", "仓库收车"};
                break;
        }
        //找到FramgentTabHost
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        //设置显示fragment的容器
        tabHost.setup(mContext, getSupportFragmentManager(), R.id.flFragment);
        //设置分割线为透明色
        tabHost.getTabWidget().setDividerPadding(0);
        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        // Each fragment receives the whole set of intent extras as its arguments, so it sees the
        // same type and any other values passed to this screen.
        for (int i = 0; i < fragmentClass.length; i++) {
            //创建标签，并指定标签布局
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tags[i]).setIndicator(getTabItemView(i));
            //添加标签
            tabHost.addTab(tabSpec, fragmentClass[i], getIntent().getExtras());

        }
        //设置默认的Tab
        tabHost.setCurrentTab(getIntent().getIntExtra("tabIndex", 0));

    }

    /**
     * 设置标签布局
     *
     * @param i
     * @return
     */
    private View getTabItemView(int i) {
        // Inflated without a parent; the tab host attaches it as the tab's indicator view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_1, null);
        TextView btnTab = (TextView) view.findViewById(R.id.btnTab);

        btnTab.setText(tags[i]);


        return view;
    }
}
