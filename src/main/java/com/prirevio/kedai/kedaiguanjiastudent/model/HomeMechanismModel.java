/*
 * A promoted organization with name, introduction, logo, a famousOrg flag and its courses. Every
 * field here also appears in BannerListModel with the same name and type.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.util.List;

/**
 * 首页推广机构 (/extension)
 */
public class HomeMechanismModel {

    private int id;
    private String name;
    private String introduction;
    private String logo;
    private boolean famousOrg;
    private List<HomeFragmentCourseModel> courseList;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getIntroduction() { return introduction; }
    public String getLogo() { return logo; }
    public boolean isFamousOrg() { return famousOrg; }
    public List<HomeFragmentCourseModel> getCourseList() { return courseList; }
}
