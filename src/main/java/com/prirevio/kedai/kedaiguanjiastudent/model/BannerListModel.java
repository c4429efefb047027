/*
 * One recommendation entry whose fields span several kinds of listing. Fields that an entry's
 * response leaves out keep their Java defaults: null, 0 or false. The fees fee1 and totleFee are
 * strings here, unlike the double fees in the course models, so any arithmetic needs parsing
 * first.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.util.List;

/**
 * 推荐列表 (/recommendationidchoice)：机构、家教、社会实践、课程共用
 */
public class BannerListModel {

    private int id;
    private int templateType;
    private String name;
    private String introduction;
    private String logo;
    private boolean famousOrg;
    /**
     * Nested courses use the same model as the course list in HomeMechanismModel.
     */
    private List<HomeFragmentCourseModel> courseList;
    private String distance;
    private String teacherName;
    /**
     * sex is an int here but a string in FillOrderModel.
     */
    private int sex;
    private String teachAge;
    /**
     * Several subject names in a list, not one joined string.
     */
    private List<String> subjectName;
    private String firstClassTime;
    private String fee1;
    private String baseName;
    private String totleFee;
    private String organizationName;

    public int getId() { return id; }
    public int getTemplateType() { return templateType; }
    public String getName() { return name; }
    public String getIntroduction() { return introduction; }
    public String getLogo() { return logo; }
    public boolean isFamousOrg() { return famousOrg; }
    public List<HomeFragmentCourseModel> getCourseList() { return courseList; }
    public String getDistance() { return distance; }
    public String getTeacherName() { return teacherName; }
    public int getSex() { return sex; }
    public String getTeachAge() { return teachAge; }
    public List<String> getSubjectName() { return subjectName; }
    public String getFirstClassTime() { return firstClassTime; }
    public String getFee1() { return fee1; }
    public String getBaseName() { return baseName; }
    public String getTotleFee() { return totleFee; }
    public String getOrganizationName() { return organizationName; }
}
