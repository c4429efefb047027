/*
 * A single string field; splitting it into separate pictures is left to the caller.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 课堂风采图片 (/classstyle)，逗号分隔
 */
public class CourseStyleDetailModel {

    private String detailPicture;

    public String getDetailPicture() { return detailPicture; }
}
