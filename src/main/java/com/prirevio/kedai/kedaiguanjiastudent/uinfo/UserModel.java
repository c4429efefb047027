/*
 * Mutable holder for the logged-in parent. Identity, contact and profile fields are read-only. The
 * child flag, the default flag, the city and the location fields have setters, so the app can
 * update them after the profile is loaded.
 */
package com.prirevio.kedai.kedaiguanjiastudent.uinfo;

/**
 * 登录用户（家长）信息，来自 /login 和 /parent。
 */
public class UserModel {

    private int id;
    private String token;
    private String phone;
    private String nickName;
    private String name;
    private String avatar;
    private int sex;
    private String wechat;
    private boolean hasChild;
    /**
     * Accessed through issDefaults and setsDefaults, names derived from the field sDefaults.
     */
    private boolean sDefaults;
    private int cityId;
    private String cityName;
    private String latitude;
    private String longitude;
    private String address;

    public UserModel() {
    }

    public int getId() { return id; }
    public String getToken() { return token; }
    public String getPhone() { return phone; }
    public String getNickName() { return nickName; }
    public String getName() { return name; }
    public String getAvatar() { return avatar; }
    public int getSex() { return sex; }
    public String getWechat() { return wechat; }
    public boolean isHasChild() { return hasChild; }
    /**
     * The setters from here on let the app keep its city, location, address and child flags
     * current without reloading the whole profile.
     */
    public void setHasChild(boolean hasChild) { this.hasChild = hasChild; }
    public boolean issDefaults() { return sDefaults; }
    public void setsDefaults(boolean sDefaults) { this.sDefaults = sDefaults; }
    public int getCityId() { return cityId; }
    public void setCityId(int cityId) { this.cityId = cityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
