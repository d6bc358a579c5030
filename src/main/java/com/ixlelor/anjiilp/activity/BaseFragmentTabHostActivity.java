/*
 * Abstract base for tabbed screens built on a FragmentTabHost, which xUtils injects from the
 * layout named in @ContentView. A subclass fills the arrays in setParams, which onCreate calls
 * before initView, because initView builds one tab per entry of fragments. The tag at each index
 * is both the tab's key and its label, and when hasIcon is set the icon comes from tagBackgrounds
 * at the same index. The tab to open first comes from the "tabIndex" intent extra.
 */
package com.ixlelor.anjiilp.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Fragmenttabhost基类
 * 
 */
@ContentView(value = R.layout.activity_coupon)
public abstract class BaseFragmentTabHostActivity extends BaseActivity {

    @ViewInject(android.R.id.tabhost)
    private FragmentTabHost tabHost;

    /**
     * Must be non-null after setParams, and tags must have at least as many entries, since both
     * are read at the same index.
     */
    protected Class[] fragments = null;//fragment
    protected String[] tags = null;//标题
    protected int[] tagBackgrounds = null;//图标
    protected boolean hasIcon = false; //是否有图标
    /**
     * When true, every tab fragment gets the whole intent extras Bundle as its arguments;
     * otherwise each gets null.
     */
    protected boolean hasArguments = false;//页面间是否传递参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置fragments,tags,backgrounds
        setParams();
        //初始化页面
        initView();
    }

    public void initView() {
        tabHost.setup(mContext, this.getSupportFragmentManager(), R.id.flFragment);
        tabHost.getTabWidget().setDividerPadding(0);
        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);

        for (int i = 0; i < fragments.length; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tags[i]).setIndicator(getTabItemView(i));
            tabHost.addTab(tabSpec, fragments[i], hasArguments ? getIntent().getExtras() : null);
        }

        // Missing "tabIndex" selects tab 0.
        tabHost.setCurrentTab(getIntent().getIntExtra("tabIndex", 0));
    }

    private View getTabItemView(int index) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_1, null);

        TextView btnTab = (TextView) view.findViewById(R.id.btnTab);
        btnTab.setText(tags[index]);

        if (hasIcon) {
            Drawable drawable = ContextCompat.getDrawable(mContext, tagBackgrounds[index]);
            // setCompoundDrawables draws using the drawable's own bounds, so bounds are set to its
            // minimum size first; without this the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnTab.setCompoundDrawables(null, drawable, null, null);
        }

        return view;
    }

    /**
     * 设置fragments,tags,backgrounds,是否带有图片
     */
    protected abstract void setParams();
}
