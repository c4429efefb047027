/*
 * Holds a picture reference, a time string and an id, all as strings. They are set through one of
 * two constructors and can then be read and changed with getters and setters.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

public class ClassCourseStylePicture {
    private String classesTime;
    private String detailPicture;
    private String id;

    public ClassCourseStylePicture(String classesTime, String detailPicture,String id) {
        this.classesTime = classesTime;
        this.detailPicture = detailPicture;
        this.id = id;
    }

    /**
     * Picture-only form: classesTime and id stay null until their setters run.
     */
    public ClassCourseStylePicture(String detailPicture){
        this.detailPicture = detailPicture;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassesTime() {
        return classesTime;
    }

    public void setClassesTime(String classesTime) {
        this.classesTime = classesTime;
    }

    public String getDetailPicture() {
        return detailPicture;
    }

    public void setDetailPicture(String detailPicture) {
        this.detailPicture = detailPicture;
    }
}
