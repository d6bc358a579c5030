/*
 * Base list adapter that answers count, item and id from the list it was given, and leaves row
 * building to subclasses.
 */
package com.ixlelor.anjiilp.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over a list of items; subclasses build the rows in getView.
 */
public abstract class CommonListAdapter extends BaseAdapter {
    protected Context cx;
    protected ArrayList<?> dataList;
    protected LayoutInflater inflater;

    public CommonListAdapter(Context cx, ArrayList<?> dataList) {
        this.cx = cx;
        // The caller's list object itself is kept, so changes to it show after
        // notifyDataSetChanged.
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(cx);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
