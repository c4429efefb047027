/*
 * Holds one in-school course's details: fees, enrollment counts, schedule, tags and a collect
 * flag. It implements Serializable, so an instance can be written into an Intent or Bundle and
 * rebuilt. Its field types (primitives, String, String[] and List<String>) allow this, as long as
 * the List instance held is itself a serializable implementation.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 校内课程详情 (/detailscenter)
 */
public class CourseDetailModel implements Serializable {

    private int id;
    private String name;
    private String introduction;
    private double fee1;
    private double fee2;
    private double totleFee;
    /**
     * The class count is a string, while the fees above are doubles.
     */
    private String totalClassNumber;
    private String classAddress;
    private String grades;
    /**
     * haveCount, peopleNumber and minPeopleNumber are stored as given; nothing here enforces an
     * order among them.
     */
    private int haveCount;
    private int peopleNumber;
    private int minPeopleNumber;
    private String schoolName;
    private String teacherName;
    private String clazzName;
    /**
     * Tags come as an array, while courseTime below is a List.
     */
    private String[] tag;
    /**
     * The getter is issCollect: the is prefix joined to the field name sCollect.
     */
    private boolean sCollect;
    /**
     * Start and end are long values, so callers format them for display.
     */
    private long courseStartDate;
    private long courseEndDate;
    private List<String> courseTime;
    private int courseType;
    private String content3;
    private String content4;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getIntroduction() { return introduction; }
    public double getFee1() { return fee1; }
    public double getFee2() { return fee2; }
    public double getTotleFee() { return totleFee; }
    public String getTotalClassNumber() { return totalClassNumber; }
    public String getClassAddress() { return classAddress; }
    public String getGrades() { return grades; }
    public int getHaveCount() { return haveCount; }
    public int getPeopleNumber() { return peopleNumber; }
    public int getMinPeopleNumber() { return minPeopleNumber; }
    public String getSchoolName() { return schoolName; }
    public String getTeacherName() { return teacherName; }
    public String getClazzName() { return clazzName; }
    public String[] getTag() { return tag; }
    public boolean issCollect() { return sCollect; }
    public long getCourseStartDate() { return courseStartDate; }
    public long getCourseEndDate() { return courseEndDate; }
    public List<String> getCourseTime() { return courseTime; }
    public int getCourseType() { return courseType; }
    public String getContent3() { return content3; }
    public String getContent4() { return content4; }
}
