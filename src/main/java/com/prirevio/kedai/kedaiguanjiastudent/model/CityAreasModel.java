/*
 * One area with a string id and a name, getters only.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 区县
 */
public class CityAreasModel {

    private String id;
    private String name;

    public String getId() { return id; }
    public String getName() { return name; }
}
