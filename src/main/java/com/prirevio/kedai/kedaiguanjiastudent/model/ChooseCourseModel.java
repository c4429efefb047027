/*
 * One selectable course with enrollment counts, fee, start and end times, and order status. Only
 * orderStatus has a setter, so it can be changed locally after the list loads.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 选课列表中的课程 (/choosecourse)
 */
public class ChooseCourseModel {

    private int id;
    private String name;
    private String level;
    /**
     * haveCount and peopleNumber are stored as given; nothing here checks how they relate.
     */
    private int haveCount;
    private int peopleNumber;
    private double totleFee;
    private String grades;
    private String firstClassTime;
    private int orderStatus;
    /**
     * Start and end are long values rather than formatted strings, so callers convert them for
     * display.
     */
    private long courseStartDate;
    private long courseEndDate;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getLevel() { return level; }
    public int getHaveCount() { return haveCount; }
    public int getPeopleNumber() { return peopleNumber; }
    public double getTotleFee() { return totleFee; }
    public String getGrades() { return grades; }
    public String getFirstClassTime() { return firstClassTime; }
    public int getOrderStatus() { return orderStatus; }
    public long getCourseStartDate() { return courseStartDate; }
    public long getCourseEndDate() { return courseEndDate; }
    public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }
}
