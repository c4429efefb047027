/*
 * Groups a list of ChooseCourseModel entries with a start and end date held as long values. The
 * accessors only read and write the fields and do not check that the end follows the start. The
 * list stays null until it is set.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.util.List;

public class ChooseCourseContainTimeModel {

    private long courseStartDate;
    private long courseEndDate;
    private List<ChooseCourseModel> courseList;

    public long getCourseStartDate() {
        return courseStartDate;
    }

    public void setCourseStartDate(long courseStartDate) {
        this.courseStartDate = courseStartDate;
    }

    public long getCourseEndDate() {
        return courseEndDate;
    }

    public void setCourseEndDate(long courseEndDate) {
        this.courseEndDate = courseEndDate;
    }

    public List<ChooseCourseModel> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<ChooseCourseModel> courseList) {
        this.courseList = courseList;
    }
}
