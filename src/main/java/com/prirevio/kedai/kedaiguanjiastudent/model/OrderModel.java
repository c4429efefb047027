/*
 * One order row with student, course, fee, enrollment counts, class type, status and times.
 * orderStatus is a string here, while ChooseCourseModel and MyCollectionModel hold it as an int,
 * so comparisons must use the right type. Only schoolId has a setter, so a caller can fill it in
 * after the row arrives.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 订单列表 (/courseorder)；createDate 为付款截止时间
 */
public class OrderModel {

    private int id;
    private String orderDate;
    private String studentName;
    private String name;
    private String levelName;
    private String totleFee;
    private String grades;
    private int haveCount;
    private int peopleNumber;
    private int classType;
    private String orderStatus;
    /**
     * Stored as a long time value, not as a formatted string like orderDate.
     */
    private long createDate;
    private long courseEndDate;
    /**
     * The favorable price and total are strings, so any arithmetic on them needs parsing first.
     */
    private String favorablePrice;
    private int signType;
    private String schoolId;
    private String studentId;

    public int getId() { return id; }
    public String getOrderDate() { return orderDate; }
    public String getStudentName() { return studentName; }
    public String getName() { return name; }
    public String getLevelName() { return levelName; }
    public String getTotleFee() { return totleFee; }
    public String getGrades() { return grades; }
    public int getHaveCount() { return haveCount; }
    public int getPeopleNumber() { return peopleNumber; }
    public int getClassType() { return classType; }
    public String getOrderStatus() { return orderStatus; }
    public long getCreateDate() { return createDate; }
    public long getCourseEndDate() { return courseEndDate; }
    public String getFavorablePrice() { return favorablePrice; }
    public int getSignType() { return signType; }
    public String getSchoolId() { return schoolId; }
    public String getStudentId() { return studentId; }
    public void setSchoolId(String schoolId) { this.schoolId = schoolId; }
}
