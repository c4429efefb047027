// Stand-in for the Baidu map SDK (no registry serves it): a place-detail result (never searched for here).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
