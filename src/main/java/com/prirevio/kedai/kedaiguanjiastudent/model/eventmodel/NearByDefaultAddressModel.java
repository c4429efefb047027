/*
 * Immutable event payload for the nearby page's default address: coordinates, city id and display
 * name. All four values are fixed in the constructor and only read afterwards.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model.eventmodel;

/**
 * 附近页使用的默认地址（EventBus）：经度、纬度、城市 id、显示的地址名称。
 */
public class NearByDefaultAddressModel {

    private String longTitude;
    private String latitude;
    private String cityId;
    private String cityName;

    /**
     * Values are stored exactly as given. Coordinates stay strings, and null arguments are kept as
     * null.
     */
    public NearByDefaultAddressModel(String longTitude, String latitude, String cityId, String cityName) {
        this.longTitude = longTitude;
        this.latitude = latitude;
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public String getLongTitude() { return longTitude; }
    public String getLatitude() { return latitude; }
    public String getCityId() { return cityId; }
    public String getCityName() { return cityName; }
}
