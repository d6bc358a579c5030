/*
 * Searches places by keyword within a city using the Baidu map SDK and lists the matching points;
 * tapping one reports its address and name to a listener. The layout and list view come from
 * annotations. initData builds the search object and adapter once the view exists. seach starts a
 * query, and its results arrive in poiListener. Results are filtered into mpois, the same list the
 * adapter reads, so updating mpois and calling notifyDataSetChanged redraws the rows.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.only_list_layout)
public class BaiduSeachPoiFragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment implements AdapterView.OnItemClickListener {

    protected static final int REFRESH = 2;

    @ViewInject(R.id.list)
    private ListView listView;

    private OnExChangeListener mOnExChangeListener;


    //地图智能搜索
    private PoiSearch mPoiSearch;

    private SeachPlaceAdapter mSeachPlaceAdapter;

    private PoiResult mPoiResult;
    private int pagenum = 10;
    private List<PoiInfo> mpois = new ArrayList<>();

    private String kw = "";
    private String city = "";

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // View creation is left to the base fragment. listView must already be filled by the time
        // onViewCreated calls initData, because initData uses it.
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    protected boolean verify() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // The search object is created again with the view in initData.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        // The SDK is initialized before the search object is created. seach can only be called
        // after this point, because mPoiSearch is null until then.
        SDKInitializer.initialize(context.getApplicationContext());
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        mSeachPlaceAdapter = new SeachPlaceAdapter(mpois);
        listView.setAdapter(mSeachPlaceAdapter);
        listView.setOnItemClickListener(this);
    }

    //搜索监听事件
    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
            mPoiResult = result;

            // An empty result leaves the previous rows on screen; otherwise the list is rebuilt
            // from scratch.
            if (!CollectionUtil.isEmpty(mPoiResult.getAllPoi())) {
                mpois.clear();
                for (PoiInfo p : mPoiResult.getAllPoi()) {
                    // Only point results whose city string exactly equals the searched city are
                    // kept. For a search in city "C", a point whose city is "D" is dropped, as is
                    // any non-point result, even if it matched the keyword.
                    if (p.type == PoiInfo.POITYPE.POINT && city.equals(p.city)) {
                        mpois.add(p);
                    }
                }
            }
            mSeachPlaceAdapter.notifyDataSetChanged();
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
            KLog.json(result.toString());
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            KLog.json(poiIndoorResult.toString());
        }
    };

    public void seach(String keyw, String city) {
        kw = keyw;
        this.city = city;
        // kw and city are stored first because the result listener filters by city. The query
        // always asks for the first page, index 0.
        mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(keyw).pageNum(0));
    }

    public class SeachPlaceAdapter extends BaseAdapter {
        /**
         * The constructor replaces this initial list with the caller's, so the adapter reads mpois
         * directly.
         */
        private List<PoiInfo> mPoiInfos = new ArrayList<>();


        public SeachPlaceAdapter(List<PoiInfo> poiInfos) {
            mPoiInfos = poiInfos;

        }

        @Override
        public int getCount() {
            // A null or empty list reports zero rows, and getItem then returns null.
            return !CollectionUtil.isEmpty(mPoiInfos) ? mPoiInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return !CollectionUtil.isEmpty(mPoiInfos) ? mPoiInfos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            PoiInfo poiInfo = mPoiInfos.get(position);
            // New rows inflate the item layout and create a holder that tags itself on the view.
            // Recycled rows read that tag back, so the tag must be set for the cast in the else
            // branch to work.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.baidu_seach_item_layout, null);
                holder = new ViewHolder(convertView);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mBaiduLocation.setText(poiInfo.name);
            holder.mBaiduLocationDetail.setText(poiInfo.address);


            return convertView;
        }

        /**
         * RecyclerView.ViewHolder serves here only as a base that keeps the item view; getView
         * relies on the two text views and the tag.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mBaiduLocation, mBaiduLocationDetail;

            public ViewHolder(View itemView) {
                super(itemView);
                mBaiduLocation = (TextView) itemView.findViewById(R.id.baidu_location_tv);
                mBaiduLocationDetail = (TextView) itemView.findViewById(R.id.baidu_location_detail_tv);
                itemView.setTag(this);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is optional; without one, taps do nothing.
        if (!CollectionUtil.isEmpty(mpois) && mOnExChangeListener != null) {
            // Address and name are joined with no separator: "1 Main Rd" and "Park" give "1 Main
            // RdPark".
            mOnExChangeListener.onExChangeListener(mpois.get(position).address + mpois.get(position).name);
        }
    }

    /**
     * Receives the text of a tapped place.
     */
    public interface OnExChangeListener {
        void onExChangeListener(String place);
    }

    public OnExChangeListener getOnExChangeListener() {
        return mOnExChangeListener;
    }

    public void setOnExChangeListener(OnExChangeListener onExChangeListener) {
        this.mOnExChangeListener = onExChangeListener;
    }

}
