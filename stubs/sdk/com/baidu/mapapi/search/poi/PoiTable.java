// Stand-in for the Baidu map SDK (no registry serves it): the POI search's data, a small table of places
// around the seed's districts (北京 朝阳区 near the default location fix, 海淀区; 上海 浦东新区, 徐汇区).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

class PoiTable {
    // name, address, province/city, district, tag, latitude, longitude (bd09ll)
    private static final Object[][] ROWS = {
            {"建国里小区", "建国路90号", "北京市", "朝阳区", "房地产;住宅区", 39.9160, 116.4790},
            {"光华东里小区", "光华路15号", "北京市", "朝阳区", "房地产;住宅区", 39.9170, 116.4760},
            {"永安里小区", "建国门外大街22号", "北京市", "朝阳区", "房地产;住宅区", 39.9130, 116.4740},
            {"大望路北区小区", "大望路3号", "北京市", "朝阳区", "房地产;住宅区", 39.9120, 116.4800},
            {"金台西里小区", "金台路8号", "北京市", "朝阳区", "房地产;住宅区", 39.9190, 116.4770},
            {"景华南街小区", "景华南街5号", "北京市", "朝阳区", "房地产;住宅区", 39.9140, 116.4830},
            {"郎家园小区", "郎家园6号", "北京市", "朝阳区", "房地产;住宅区", 39.9105, 116.4765},
            {"东大桥小区", "东大桥路12号", "北京市", "朝阳区", "房地产;住宅区", 39.9185, 116.4720},
            {"光辉里小区", "光辉里2号", "北京市", "朝阳区", "房地产;住宅区", 39.9200, 116.4810},
            {"华贸东区小区", "建国路77号", "北京市", "朝阳区", "房地产;住宅区", 39.9110, 116.4850},
            {"百子湾西小区", "百子湾路16号", "北京市", "朝阳区", "房地产;住宅区", 39.9080, 116.4800},
            {"南新园小区", "南新园西路2号", "北京市", "朝阳区", "房地产;住宅区", 39.9175, 116.4860},
            {"呼家楼南小区", "呼家楼南里9号", "北京市", "朝阳区", "房地产;住宅区", 39.9215, 116.4735},
            {"朝阳实验小学分校", "建国路96号", "北京市", "朝阳区", "教育培训;小学", 39.9158, 116.4795},
            {"大望路地铁站", "建国路", "北京市", "朝阳区", "交通设施;地铁站", 39.9100, 116.4830},
            {"国贸商城", "建国门外大街1号", "北京市", "朝阳区", "购物;购物中心", 39.9097, 116.4603},
            {"中关村小区", "中关村大街1号", "北京市", "海淀区", "房地产;住宅区", 39.9834, 116.3160},
            {"海淀南路小区", "海淀南路30号", "北京市", "海淀区", "房地产;住宅区", 39.9790, 116.3120},
            {"中关村第一小学", "中关村大街19号", "北京市", "海淀区", "教育培训;小学", 39.9860, 116.3150},
            {"陆家嘴花园小区", "浦东南路100号", "上海市", "浦东新区", "房地产;住宅区", 31.2350, 121.5100},
            {"世纪公园小区", "锦绣路200号", "上海市", "浦东新区", "房地产;住宅区", 31.2200, 121.5480},
            {"漕溪北路小区", "漕溪北路10号", "上海市", "徐汇区", "房地产;住宅区", 31.1920, 121.4370},
    };

    // Fresh copies, so a search result can be changed by its receiver without touching the table.
    static List<PoiInfo> all() {
        List<PoiInfo> list = new ArrayList<>();
        for (int i = 0; i < ROWS.length; i++) {
            Object[] row = ROWS[i];
            PoiInfo info = new PoiInfo();
            info.name = (String) row[0];
            info.address = (String) row[1];
            info.province = (String) row[2];
            info.city = (String) row[2];
            info.area = (String) row[3];
            info.tag = (String) row[4];
            info.location = new LatLng((Double) row[5], (Double) row[6]);
            list.add(info);
        }
        return list;
    }
}
