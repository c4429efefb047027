// Stand-in for the Baidu map SDK (no registry serves it): one place found by a POI search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    public String tag;
    public LatLng location;
    public int distance;
}
