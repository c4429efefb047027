/*
 * Read-only holder for one tutor's detail reply: the photo, biography, education, subjects,
 * schedule, documents and contact fields are set from outside the class and only read through
 * getters. Every value is a single string except the subject list. Any field the reply omits stays
 * null, because none has an initializer.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 家教详情 (/neartutorinfo)；name 为头像图片
 */
public class TutoringDetailModel {

    private String name;
    private String teacherName;
    private String teachAge;
    private String introduction;
    private String school;
    private String educationName;
    private String major;
    /**
     * Unlike the other fields this is an array, one string per subject. It stays null, not empty,
     * when the reply has no such field.
     */
    private String[] subjectName;
    private String courseTime;
    private String lifePhotos;
    private String certificate;
    private String content1;
    private String tel;

    public String getName() { return name; }
    public String getTeacherName() { return teacherName; }
    public String getTeachAge() { return teachAge; }
    public String getIntroduction() { return introduction; }
    public String getSchool() { return school; }
    public String getEducationName() { return educationName; }
    public String getMajor() { return major; }
    public String[] getSubjectName() { return subjectName; }
    public String getCourseTime() { return courseTime; }
    public String getLifePhotos() { return lifePhotos; }
    public String getCertificate() { return certificate; }
    public String getContent1() { return content1; }
    public String getTel() { return tel; }
}
