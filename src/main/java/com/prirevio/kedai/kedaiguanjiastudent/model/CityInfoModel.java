/*
 * An area entry that also carries its city's string id, so a flat list can be grouped by cityId.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 区县信息 (/cityinformation)，cityId 为所属城市
 */
public class CityInfoModel {

    private String cityId;
    private String id;
    private String name;

    public String getCityId() { return cityId; }
    public String getId() { return id; }
    public String getName() { return name; }
}
