/*
 * A group member with a user id, a name and an int type, read through getters.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 群成员，type 2 为老师
 */
public class RongYunGroupMemberModel {

    private String userId;
    private int type;
    private String name;

    public String getUserId() { return userId; }
    public int getType() { return type; }
    public String getName() { return name; }
}
