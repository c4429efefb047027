/*
 * Two lists of string ids, one of schools and one of courses, read through getters.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.util.List;

/**
 * 极光推送标签 (/courseidchoice)
 */
public class JiGuangTagModel {

    private List<String> schoolId;
    private List<String> courseId;

    public List<String> getSchoolId() { return schoolId; }
    public List<String> getCourseId() { return courseId; }
}
