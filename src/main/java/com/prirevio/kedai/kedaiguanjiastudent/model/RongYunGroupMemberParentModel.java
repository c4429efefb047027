/*
 * Wraps a notice string together with a list of RongYunGroupMemberModel users. getUsers returns
 * the stored list itself, which stays null until setUsers runs.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.util.List;

public class RongYunGroupMemberParentModel {

    private String notice;
    private List<RongYunGroupMemberModel> users;

    public List<RongYunGroupMemberModel> getUsers() {
        return users;
    }

    public void setUsers(List<RongYunGroupMemberModel> users) {
        this.users = users;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
