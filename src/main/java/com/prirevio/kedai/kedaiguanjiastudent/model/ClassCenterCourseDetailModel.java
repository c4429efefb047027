/*
 * Declares private course detail fields, from fees and counts to text and a tag array, with no
 * accessors and only a no-argument constructor. The class itself never assigns these fields, so
 * each keeps its default value.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

public class ClassCenterCourseDetailModel {

    private int id;
    private String grades;
    private String clazzName;
    private int courseType;
    private String teacherName;
    private String schoolName;
    private String name;
    private String logo;
    private int fee1;
    private int fee2;
    private int totleFee;
    private String introduction;
    private String totalClassNumber;
    private int peopleNumber;
    private String content3;
    private String content4;
    private String classAddress;
    private int haveCount;
    private String[] tag;

    public ClassCenterCourseDetailModel() {
    }
}
