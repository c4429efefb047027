// Stand-in for the Baidu map SDK (no registry serves it): how nearby results are ordered.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
