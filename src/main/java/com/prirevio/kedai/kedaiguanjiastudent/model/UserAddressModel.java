/*
 * Read-only holder for one saved address of the user: the administrative names, the street text,
 * coordinates, a default flag and the city id. Its fields are set from outside the class and only
 * read.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 用户地址 (/addresslist, /address)；city 为城市 id
 */
public class UserAddressModel {

    private int id;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String address;
    /**
     * Longitude and latitude are kept as strings, so callers must parse them before using them as
     * numbers.
     */
    private String longitude;
    private String latitude;
    /**
     * Marks the user's default address and is read through isDefaults(); it is false when the
     * reply omits it.
     */
    private boolean defaults;
    private String city;

    public int getId() { return id; }
    public String getProvinceName() { return provinceName; }
    public String getCityName() { return cityName; }
    public String getDistrictName() { return districtName; }
    public String getAddress() { return address; }
    public String getLongitude() { return longitude; }
    public String getLatitude() { return latitude; }
    public boolean isDefaults() { return defaults; }
    public String getCity() { return city; }
}
