// Stand-in for the Baidu map SDK (no registry serves it): an indoor search result (never searched for here).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
