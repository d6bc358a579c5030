/*
 * Serves as a base fragment that holds a pull-to-refresh container, an auto-pullable list view, a
 * refresh listener and a REFRESH constant as protected members, with an empty lazyLoad and a
 * verify that always returns false.
 */
package com.ixlelor.anjiilp.fragment;

import com.ixlelor.anjiilp.listener.PullToRefreshListener;
import com.ixlelor.anjiilpcommon.pulltorefresh.AutoPullableListView;
import com.ixlelor.anjiilpcommon.pulltorefresh.PullToRefreshView;

public class PullToRefreshListViewFragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment {

    /**
     * 刷新控制
     */
    protected PullToRefreshView refreshLayout;
    protected AutoPullableListView listView;
    protected PullToRefreshListener pullToRefreshListener;
    protected static final int REFRESH = 2;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected boolean verify() {
        return false;
    }
}
