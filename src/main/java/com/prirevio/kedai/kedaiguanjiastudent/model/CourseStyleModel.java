/*
 * A course entry with an int id, a name and a logo path, getters only.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 课堂风采课程 (/style)
 */
public class CourseStyleModel {

    private int id;
    private String name;
    private String logo;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getLogo() { return logo; }
}
