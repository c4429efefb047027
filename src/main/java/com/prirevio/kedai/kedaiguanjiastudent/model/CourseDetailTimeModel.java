package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 课程时间
 */
public class CourseDetailTimeModel {

}
