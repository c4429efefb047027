/*
 * Holds one nearby-listing entry that mixes organization fields such as orbaName and famousOrg
 * with teacher fields such as teacherName, sex and teachAge. It also carries a nested courseList
 * and a subjectName list. Most numeric-looking values, including fees, counts, coordinates and
 * distance, are stored as strings. Every getter returns its field as set, except getTotleFee,
 * which reformats the fee text on each call.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.util.List;

public class NearByModel {

    private int id;
    private String name;
    private String introduction;
    private String logo;
    /**
     * Kept as text so getTotleFee can trim its decimals, and it must be set before that getter is
     * called.
     */
    private String totleFee;
    private String haveCount;
    private String views;
    private String firstClassTime;
    /**
     * Coordinates and distance are plain strings with no parsing or range checks in this class.
     */
    private String latitude;
    private String distance;

    private String longitude;
    private String orbaName;

    /**
     * famousOrg and templateType are primitives, so they read as false and 0 when never set, and
     * no range of values is enforced.
     */
    private boolean famousOrg;
    private int templateType;

    private String baseName;
    private String teacherName;
    /**
     * sex is an int code whose values are not interpreted in this class.
     */
    private int sex;
    private String matchName;
    private String teachAge;
    /**
     * fee1 is returned as raw text, unlike totleFee, so it keeps any trailing zeros.
     */
    private String fee1;

    private String levelName;
    private String certName;
    /**
     * The getters return these list references themselves, so edits made through them change this
     * object.
     */
    private List<HomeFragmentCourseModel> courseList;
    private List<String> subjectName;

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTeachAge() {
        return teachAge;
    }

    public void setTeachAge(String teachAge) {
        this.teachAge = teachAge;
    }

    public List<String> getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(List<String> subjectName) {
        this.subjectName = subjectName;
    }

    public String getFee1() {
        return fee1;
    }

    public void setFee1(String fee1) {
        this.fee1 = fee1;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getFirstClassTime() {
        return firstClassTime;
    }

    public void setFirstClassTime(String firstClassTime) {
        this.firstClassTime = firstClassTime;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public boolean isFamousOrg() {
        return famousOrg;
    }

    public void setFamousOrg(boolean famousOrg) {
        this.famousOrg = famousOrg;
    }

    public List<HomeFragmentCourseModel> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<HomeFragmentCourseModel> courseList) {
        this.courseList = courseList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    // Trims the fee string: "x.00" becomes "x.0", a trailing decimal zero is dropped
    public String getTotleFee() {
        // Throws NullPointerException if totleFee was never set. The field itself is left as set.
        if (totleFee.endsWith(".00")) {
            // Text ending in ".00" is cut to its integer part, so "12.00" gives "12.0".
            // parseDouble throws on non-numeric text. Values above Integer.MAX_VALUE saturate, so
            // "3000000000.00" gives "2147483647.0".
            double fee = Double.parseDouble(totleFee);
            int wholeFee = (int) fee;
            return wholeFee + ".0";
        } else if (totleFee.endsWith(".0")) {
            return totleFee;
        } else if (totleFee.contains(".") && totleFee.endsWith("0")) {
            return totleFee.substring(0, totleFee.length() - 1);
        }
        // Text with no dot or a non-zero last digit, such as "12" or "12.5", is returned
        // unchanged.
        return totleFee;
    }

    public void setTotleFee(String totleFee) {
        this.totleFee = totleFee;
    }

    public String getHaveCount() {
        return haveCount;
    }

    public void setHaveCount(String haveCount) {
        this.haveCount = haveCount;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getOrbaName() {
        return orbaName;
    }

    public void setOrbaName(String orbaName) {
        this.orbaName = orbaName;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
