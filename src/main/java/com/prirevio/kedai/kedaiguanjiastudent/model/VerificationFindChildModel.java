/*
 * Read-only holder for one child's record: the school, sex and grade codes with their display
 * names, class, number, nation and birthday.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.io.Serializable;

/**
 * 孩子（学生）信息 (/children, /surechildren)
 */
public class VerificationFindChildModel implements Serializable {

    private int id;
    private String name;
    private String schoolId;
    private String schoolName;
    /**
     * sex and grade are plain ints that default to 0 when absent. gradeId and gradeName carry the
     * grade as strings alongside them.
     */
    private int sex;
    private int grade;
    private String gradeId;
    private String gradeName;
    private String clazzName;
    private String number;
    private String nationName;
    private String birthday;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getSchoolId() { return schoolId; }
    public String getSchoolName() { return schoolName; }
    public int getSex() { return sex; }
    public int getGrade() { return grade; }
    public String getGradeId() { return gradeId; }
    public String getGradeName() { return gradeName; }
    public String getClazzName() { return clazzName; }
    public String getNumber() { return number; }
    public String getNationName() { return nationName; }
    public String getBirthday() { return birthday; }
}
