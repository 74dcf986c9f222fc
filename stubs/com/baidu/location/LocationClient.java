// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), standing in for the
// device's position: start() hands every registered listener one fix whose province, city and
// district come from the system properties zhaisong.location.province / .city / .district
// (defaults 广东省 / 深圳市 / 南山区).
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Delivers the fix at once, on the calling thread.
     */
    public void start() {
        BDLocation location = new BDLocation();
        location.setProvince(System.getProperty("zhaisong.location.province", "广东省"));
        location.setCity(System.getProperty("zhaisong.location.city", "深圳市"));
        location.setDistrict(System.getProperty("zhaisong.location.district", "南山区"));
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    /**
     * Nothing is running between fixes, so there is nothing to stop.
     */
    public void stop() {
    }
}
