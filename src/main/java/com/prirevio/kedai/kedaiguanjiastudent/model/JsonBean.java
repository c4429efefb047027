/*
 * Mirrors one province from the bundled JSON: a name and its cities, where each city has a name
 * and a list of area names.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.util.List;

/**
 * assets/province.json 中的一个省：{"name":"北京市","city":[{"name":"北京市","area":["东城区",...]}]}
 */
public class JsonBean {

    private String name;
    private List<CityBean> city;

    public String getName() { return name; }
    /**
     * The getter is getCityList, while the field it returns is named city.
     */
    public List<CityBean> getCityList() { return city; }

    /**
     * Returns the same value as getName.
     */
    public String getPickerViewText() {
        return name;
    }

    /**
     * Static and nested, so it can be created without an enclosing JsonBean.
     */
    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() { return name; }
        public List<String> getArea() { return area; }
    }
}
