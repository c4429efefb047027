// Stand-in for the Baidu map SDK (no registry serves it; POI search is a server): searches the small place
// table PoiTable. searchNearby keeps places within the radius of the point whose name, tag or address
// contains the keyword, orders them nearest first, and posts the requested page to the listener on the main
// thread (as the SDK answers asynchronously). Nothing is delivered after destroy().
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null || option.keyword == null) {
            return false;
        }
        final PoiResult result = search(option);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    static PoiResult search(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo info : PoiTable.all()) {
            int distance = (int) Math.round(LatLng.distance(option.location, info.location));
            boolean matches = info.name.contains(option.keyword) || info.tag.contains(option.keyword)
                    || info.address.contains(option.keyword);
            if (matches && distance <= option.radius) {
                info.distance = distance;
                found.add(info);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return a.distance - b.distance;
            }
        });
        int capacity = Math.max(1, option.pageCapacity);
        int from = option.pageNum * capacity;
        if (from < 0 || from >= found.size()) {
            return new PoiResult(null);
        }
        List<PoiInfo> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + capacity)));
        return new PoiResult(page);
    }
}
