/*
 * A course summary with id, template type, name, a double fee, organization name and logo. It is
 * nested in BannerListModel, HomeMechanismModel and StudyTrainingMechanismDetailModel.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 机构下的课程
 */
public class HomeFragmentCourseModel {

    private int id;
    private int templateType;
    private String name;
    private double totleFee;
    private String organizationName;
    private String logo;

    public int getId() { return id; }
    public int getTemplateType() { return templateType; }
    public String getName() { return name; }
    public double getTotleFee() { return totleFee; }
    public String getOrganizationName() { return organizationName; }
    public String getLogo() { return logo; }
}
