/*
 * A city record with an int id, a name and an int parentId, read through getters only.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 城市 (/cityid)
 */
public class ChooseCityModel {

    private int id;
    private String name;
    private int parentId;

    public int getId() { return id; }
    public String getName() { return name; }
    public int getParentId() { return parentId; }
}
