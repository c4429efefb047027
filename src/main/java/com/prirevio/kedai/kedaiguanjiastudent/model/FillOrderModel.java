/*
 * Data shown when filling in an order: course name, three fees, the student's school, grade and
 * class, schedule lines and course groups.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.util.List;

/**
 * 填写订单 (/fillinorder, /organfillinorder)；schollId 按接口原样拼写
 */
public class FillOrderModel {

    private String name;
    private String introduction;
    /**
     * fee1, fee2 and totleFee are stored separately; nothing here adds them up.
     */
    private double fee1;
    private double fee2;
    private double totleFee;
    private String studentName;
    private String schoolName;
    private String gradeName;
    private String clazzName;
    /**
     * The getter keeps the same spelling, getSchollId.
     */
    private String schollId;
    /**
     * sex is a string here but an int in BannerListModel.
     */
    private String sex;
    private List<String> courseTime;
    private List<CourseGroupModel> courseGroup;

    public String getName() { return name; }
    public String getIntroduction() { return introduction; }
    public double getFee1() { return fee1; }
    public double getFee2() { return fee2; }
    public double getTotleFee() { return totleFee; }
    public String getStudentName() { return studentName; }
    public String getSchoolName() { return schoolName; }
    public String getGradeName() { return gradeName; }
    public String getClazzName() { return clazzName; }
    public String getSchollId() { return schollId; }
    public String getSex() { return sex; }
    public List<String> getCourseTime() { return courseTime; }
    public List<CourseGroupModel> getCourseGroup() { return courseGroup; }
}
