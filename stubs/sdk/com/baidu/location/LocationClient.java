// Stand-in for the Baidu location SDK (no registry serves it; the device's position is a setting here):
// each start() reports ONE fix, posted to the main thread, to the listeners registered at that time.
// The fix comes from system properties (bd09ll): baidu.location.lat (39.9151), baidu.location.lng (116.4777),
// baidu.location.city (北京市), baidu.location.addr (北京市朝阳区建国路88号); the defaults are the seed's
// city 北京市 (id 2), district 朝阳区.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = currentFix();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (listeners.contains(listener)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    static BDLocation currentFix() {
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(System.getProperty("baidu.location.lat", "39.9151")));
        location.setLongitude(Double.parseDouble(System.getProperty("baidu.location.lng", "116.4777")));
        location.setAddr(System.getProperty("baidu.location.city", "北京市"),
                System.getProperty("baidu.location.addr", "北京市朝阳区建国路88号"));
        return location;
    }
}
