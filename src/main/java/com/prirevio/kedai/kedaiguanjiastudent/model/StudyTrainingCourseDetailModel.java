/*
 * Details of a training or practice course: ids, names, level, fees, schedule lines, content tags,
 * a collect flag, three content blocks and two photo strings. Unlike CourseDetailModel it is not
 * Serializable, adds organizationId and organizationName, and names its collect getter isSCollect
 * rather than issCollect.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.util.List;

/**
 * 培训/社会实践课程详情 (/detailsinfo)
 */
public class StudyTrainingCourseDetailModel {

    private int id;
    private int courseType;
    private int organizationId;
    private String name;
    private String introduction;
    private String grades;
    private String classAddress;
    private String teacherName;
    private String totalClassNumber;
    private String organizationName;
    private String levelName;
    /**
     * The three fees are doubles; nothing here adds them up.
     */
    private double fee1;
    private double fee2;
    private double totleFee;
    /**
     * courseTime and contentTag are lists; CourseDetailModel keeps its tags in an array instead.
     */
    private List<String> courseTime;
    private List<String> contentTag;
    private boolean sCollect;
    private String content1;
    private String content2;
    private String content3;
    /**
     * stylePhoto and photoAlbum are single strings; splitting them into images is left to callers.
     */
    private String stylePhoto;
    private String photoAlbum;

    public int getId() { return id; }
    public int getCourseType() { return courseType; }
    public int getOrganizationId() { return organizationId; }
    public String getName() { return name; }
    public String getIntroduction() { return introduction; }
    public String getGrades() { return grades; }
    public String getClassAddress() { return classAddress; }
    public String getTeacherName() { return teacherName; }
    public String getTotalClassNumber() { return totalClassNumber; }
    public String getOrganizationName() { return organizationName; }
    public String getLevelName() { return levelName; }
    public double getFee1() { return fee1; }
    public double getFee2() { return fee2; }
    public double getTotleFee() { return totleFee; }
    public List<String> getCourseTime() { return courseTime; }
    public List<String> getContentTag() { return contentTag; }
    public boolean isSCollect() { return sCollect; }
    public String getContent1() { return content1; }
    public String getContent2() { return content2; }
    public String getContent3() { return content3; }
    public String getStylePhoto() { return stylePhoto; }
    public String getPhotoAlbum() { return photoAlbum; }
}
