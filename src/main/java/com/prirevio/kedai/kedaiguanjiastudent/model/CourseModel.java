/*
 * One timetable lesson as received, with dates as both strings and long times. It also holds three
 * int fields, week, start and step, that stay 0 until a caller sets them.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 课程表中的一节课 (/classday)；week/start/step 由课程表页面计算
 */
public class CourseModel {

    private int day;
    private String startDate;
    private String endDate;
    private long firstClassTime;
    private long endClassTime;
    private String name;
    private String introduction;
    private String detailedAddress;
    private String teacherName;
    /**
     * transient keeps these three out of serialization; the setters below are the only way they
     * change.
     */
    private transient int week;
    private transient int start;
    private transient int step;

    public int getDay() { return day; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public long getFirstClassTime() { return firstClassTime; }
    public long getEndClassTime() { return endClassTime; }
    public String getName() { return name; }
    public String getIntroduction() { return introduction; }
    public String getDetailedAddress() { return detailedAddress; }
    public String getTeacherName() { return teacherName; }
    public int getWeek() { return week; }
    public int getStart() { return start; }
    public int getStep() { return step; }
    public void setStart(int start) { this.start = start; }
    public void setStep(int step) { this.step = step; }
    public void setWeek(int week) { this.week = week; }
}
