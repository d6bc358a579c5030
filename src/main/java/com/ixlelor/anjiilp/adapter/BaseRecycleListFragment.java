/*
 * Builds a list fragment's view once and reuses it. The first onCreateView inflates the layout and
 * sets a vertical linear layout manager. It then lets the subclass set up its views and adapter
 * before loading data.
 */
package com.ixlelor.anjiilp.adapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.fragment.LazyFragment;

/**
 * A fragment showing one RecyclerView; subclasses make mAdapter in initAdapter and fill its data.
 */
public abstract class BaseRecycleListFragment extends LazyFragment {

    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is detached from its old parent before it is returned, because a view that
        // still has a parent cannot be added to a new one.
        if (parentView != null) {
            ViewGroup v = (ViewGroup) parentView.getParent();
            if (v != null) {
                v.removeAllViews();
            }
        } else {
            parentView = inflater.inflate(R.layout.base_recycle_list, container, false);
            recyclerView = (RecyclerView) parentView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            initView();
            // initAdapter must assign mAdapter before it is attached below; initData runs last,
            // with the adapter already in place.
            initAdapter();
            recyclerView.setAdapter(mAdapter);
            initData();
        }
        return parentView;
    }

    /**
     * 创建 mAdapter
     */
    protected abstract void initAdapter();
}
