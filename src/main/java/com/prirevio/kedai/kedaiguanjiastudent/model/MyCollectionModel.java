/*
 * A collected item with ids, course type, name, introduction, logo, business name, fee and date
 * strings, a type string and an int order status.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 我的收藏 (/collection)
 */
public class MyCollectionModel {

    private int id;
    private int courseType;
    private String name;
    private String introduction;
    private String logo;
    private String bisName;
    /**
     * The fee and creation date are strings here, while OrderModel stores createDate as a long.
     */
    private String totleFee;
    private String createDate;
    private String type;
    private String studentId;
    private int orderStatus;

    public int getId() { return id; }
    public int getCourseType() { return courseType; }
    public String getName() { return name; }
    public String getIntroduction() { return introduction; }
    public String getLogo() { return logo; }
    public String getBisName() { return bisName; }
    public String getTotleFee() { return totleFee; }
    public String getCreateDate() { return createDate; }
    public String getType() { return type; }
    public String getStudentId() { return studentId; }
    public int getOrderStatus() { return orderStatus; }
}
