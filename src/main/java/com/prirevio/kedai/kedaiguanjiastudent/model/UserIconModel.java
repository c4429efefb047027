/*
 * Read-only holder for the single name value returned after an upload.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 上传头像结果 (/webupload)
 */
public class UserIconModel {

    private String name;

    public String getName() { return name; }
}
