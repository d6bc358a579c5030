/*
 * Stand-in for LocationClient of the Baidu location SDK (device positioning). There is no
 * positioning service here, so a fix is built from system properties:
 *   anjiilp.city (e.g. "上海市"; without it there is no fix), anjiilp.province, anjiilp.district,
 *   anjiilp.addr (defaults to province + city + district), anjiilp.lat, anjiilp.lng.
 * With a city the fix is a network fix (TypeNetWorkLocation); without one listeners get a
 * TypeCriteriaException location with no coordinates, as the real SDK reports when it cannot locate.
 * Fixes are delivered on the main thread after start(), then every scan span (if 1000 ms or more)
 * until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation(option);
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    static BDLocation currentLocation(LocationClientOption option) {
        BDLocation location = new BDLocation();
        String city = System.getProperty("anjiilp.city");
        if (city == null || city.isEmpty()) {
            location.locType = BDLocation.TypeCriteriaException;
            return location;
        }
        location.locType = BDLocation.TypeNetWorkLocation;
        location.latitude = number(System.getProperty("anjiilp.lat"));
        location.longitude = number(System.getProperty("anjiilp.lng"));
        if (option.needAddress) {
            location.province = System.getProperty("anjiilp.province", "");
            location.city = city;
            location.district = System.getProperty("anjiilp.district", "");
            location.addrStr = System.getProperty("anjiilp.addr",
                    location.province + location.city + location.district);
        }
        return location;
    }

    private static double number(String value) {
        if (value == null) {
            return Double.MIN_VALUE;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return Double.MIN_VALUE;
        }
    }
}
