/*
 * An organization's details: name, address, map coordinates, phone, a picture string, its courses
 * and several blocks of introduction text.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.util.List;

/**
 * 机构详情 (/details)
 */
public class StudyTrainingMechanismDetailModel {

    private String name;
    private String introduction;
    private String address;
    private boolean famousOrg;
    private String detailPicture;
    /**
     * Courses use HomeFragmentCourseModel; the field is named courses here but courseList in
     * HomeMechanismModel.
     */
    private List<HomeFragmentCourseModel> courses;
    /**
     * Latitude and longitude are strings, so they must be parsed to numbers before they can serve
     * as coordinates.
     */
    private String latitude;
    private String longitude;
    private String contactTell;
    private String detailIntroduction;
    private String courseIntroduction;
    private String teacherIntroduction;
    private String developmentHistory;

    public String getName() { return name; }
    public String getIntroduction() { return introduction; }
    public String getAddress() { return address; }
    public boolean isFamousOrg() { return famousOrg; }
    public String getDetailPicture() { return detailPicture; }
    public List<HomeFragmentCourseModel> getCourses() { return courses; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getContactTell() { return contactTell; }
    public String getDetailIntroduction() { return detailIntroduction; }
    public String getCourseIntroduction() { return courseIntroduction; }
    public String getTeacherIntroduction() { return teacherIntroduction; }
    public String getDevelopmentHistory() { return developmentHistory; }
}
