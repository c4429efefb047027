/*
 * Holds the details of one order: course, class, teacher and student names, seat counts, fees,
 * first class time and a collect flag. Accessors pass values through unchanged. The collect flag
 * alone has two getter and setter pairs, and both pairs read and write the same field.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

public class OrderDetailModel {
    private String teacherName;

    private int id;
    private int peopleNumber;
    private int haveCount;
    /**
     * totalClassNumber is text while the other counts are ints, so it cannot be compared
     * numerically without parsing.
     */
    private String totalClassNumber;
    private String classAddress;
    private int lengthTime;
    private int level;
    /**
     * First class time is a long with no unit conversion in this class.
     */
    private long firstClassTime;
    /**
     * Fees are doubles here, while NearByModel keeps its totleFee as text.
     */
    private double fee1;
    private double fee2;
    private double totleFee;
    /**
     * minPeopleNumber, peopleNumber and haveCount are independent ints, and nothing here checks
     * that haveCount stays within them.
     */
    private int minPeopleNumber;
    private String courseName;
    private String clazzName;
    private String columnName;
    /**
     * sCollect is reached through both issCollect/setsCollect and getSCollect/setSCollect, so a
     * write through either pair is seen by both getters.
     */
    private boolean sCollect;
    private String studentName;
    private String levelName;

    public int getMinPeopleNumber() {
        return minPeopleNumber;
    }

    public void setMinPeopleNumber(int minPeopleNumber) {
        this.minPeopleNumber = minPeopleNumber;
    }

    /**
     * Same field as getSCollect, so keep both pairs in step if the field is renamed.
     */
    public boolean issCollect() {
        return sCollect;
    }

    public void setsCollect(boolean sCollect) {
        this.sCollect = sCollect;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public void setPeopleNumber(int peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public int getHaveCount() {
        return haveCount;
    }

    public void setHaveCount(int haveCount) {
        this.haveCount = haveCount;
    }

    public String getTotalClassNumber() {
        return totalClassNumber;
    }

    public void setTotalClassNumber(String totalClassNumber) {
        this.totalClassNumber = totalClassNumber;
    }

    public String getClassAddress() {
        return classAddress;
    }

    public void setClassAddress(String classAddress) {
        this.classAddress = classAddress;
    }

    public int getLengthTime() {
        return lengthTime;
    }

    public void setLengthTime(int lengthTime) {
        this.lengthTime = lengthTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getFirstClassTime() {
        return firstClassTime;
    }

    public void setFirstClassTime(long firstClassTime) {
        this.firstClassTime = firstClassTime;
    }

    public double getFee1() {
        return fee1;
    }

    public void setFee1(double fee1) {
        this.fee1 = fee1;
    }

    public double getFee2() {
        return fee2;
    }

    public void setFee2(double fee2) {
        this.fee2 = fee2;
    }

    public double getTotleFee() {
        return totleFee;
    }

    public void setTotleFee(double totleFee) {
        this.totleFee = totleFee;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Second accessor pair for sCollect, equal in effect to issCollect and setsCollect.
     */
    public boolean getSCollect() {
        return sCollect;
    }

    public void setSCollect(boolean sCollect) {
        this.sCollect = sCollect;
    }
}
