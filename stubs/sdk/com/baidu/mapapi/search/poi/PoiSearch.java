/*
 * Stand-in for PoiSearch of the Baidu map search SDK (an online place search). It searches the
 * place list in places.txt beside this file (lines "city<TAB>name<TAB>address"): a place matches
 * when its city is the searched city (a trailing "市" is ignored on both sides, so "北京" finds
 * "北京市") and its name or address contains the keyword. Results keep the file's city name and
 * arrive on the main thread, one page (pageNum, pageCapacity) at a time.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static List<String[]> places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        if (SDKInitializer.getContext() == null) {
            throw new IllegalStateException("please call SDKInitializer.initialize() first");
        }
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Starts a search; false (and no callback) without a city or keyword. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || isEmpty(option.city) || isEmpty(option.keyword)) {
            return false;
        }
        String city = bareCity(option.city);
        String keyword = option.keyword.trim().toLowerCase();
        List<PoiInfo> matches = new ArrayList<PoiInfo>();
        for (String[] p : places()) {
            if (bareCity(p[0]).equals(city)
                    && (p[1].toLowerCase().contains(keyword) || p[2].toLowerCase().contains(keyword))) {
                PoiInfo info = new PoiInfo();
                info.city = p[0];
                info.name = p[1];
                info.address = p[2];
                matches.add(info);
            }
        }
        long from = (long) option.pageNum * option.pageCapacity;
        List<PoiInfo> page = new ArrayList<PoiInfo>();
        if (option.pageNum >= 0 && from < matches.size()) {
            page.addAll(matches.subList((int) from, (int) Math.min(matches.size(), from + option.pageCapacity)));
        }
        final PoiResult result = new PoiResult(page);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String bareCity(String city) {
        String c = city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static synchronized List<String[]> places() {
        if (places == null) {
            List<String[]> list = new ArrayList<String[]>();
            InputStream in = PoiSearch.class.getResourceAsStream("places.txt");
            if (in != null) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] parts = line.split("\t");
                        if (parts.length == 3 && !line.startsWith("#")) {
                            list.add(parts);
                        }
                    }
                    reader.close();
                } catch (IOException e) {
                    throw new IllegalStateException("place list unreadable", e);
                }
            }
            places = list;
        }
        return places;
    }
}
