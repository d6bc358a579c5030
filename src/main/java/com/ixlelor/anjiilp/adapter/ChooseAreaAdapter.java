/*
 * Lists regions by name in a ListView, using the city_item layout. The region list comes from the
 * first constructor or from setmPlace. With the context-only constructor the count stays zero
 * until a list is set.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.models.Regions;

import java.util.List;

public class ChooseAreaAdapter extends BaseAdapter {

    /**
     * May be null; getCount and getItem check for that, and getView relies on getCount returning
     * zero in that case.
     */
    private List<Regions> mPlace;
    private Context mContext;
    private LayoutInflater mInflater;
    private ListView listView;

    public ChooseAreaAdapter(List<Regions> place, Context context) {
        mPlace = place;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public ChooseAreaAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mPlace != null ? mPlace.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mPlace != null ? mPlace.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHold hold = null;
        // A new row is inflated and its text view is cached in the tag; recycled rows reuse the
        // cached view.
        if (null == view) {
            hold = new ViewHold();
            view = mInflater.inflate(R.layout.city_item, null);
            hold.setTextView((TextView) view.findViewById(R.id.placename_tv));
            view.setTag(hold);
        } else {
            hold = (ViewHold) view.getTag();
        }
        hold.getTextView().setText(mPlace.get(position).getRegion_name());
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only forwards to the base class.
        super.notifyDataSetChanged();
    }

    class ViewHold {
        private TextView textView;

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

    }

    public List<Regions> getmPlace() {
        return mPlace;
    }

    /**
     * Replaces the list reference; the caller must call notifyDataSetChanged afterwards for the
     * list view to redraw.
     */
    public void setmPlace(List<Regions> mPlace) {
        this.mPlace = mPlace;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

}
