/*
 * A city with its id and a nested list of areas; the id is a string here, unlike the int id in
 * ChooseCityModel.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.util.List;

/**
 * 城市及其区县 (/cityinformationall)
 */
public class CityAllModel {

    private String city;
    private String cityId;
    private List<CityAreasModel> area;

    public String getCity() { return city; }
    public String getCityId() { return cityId; }
    public List<CityAreasModel> getArea() { return area; }
}
