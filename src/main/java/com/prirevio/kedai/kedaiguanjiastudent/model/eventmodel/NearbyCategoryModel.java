/*
 * Holds one nearby category entry: an int type paired with the activityIn string, both set through
 * the constructor and changeable later through plain setters, with no checks on either value.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model.eventmodel;

public class NearbyCategoryModel {
    private int type;
    private String activityIn;

    public NearbyCategoryModel(int type, String activityIn) {
        this.type = type;
        this.activityIn = activityIn;
    }

    public String getActivityIn() {
        return activityIn;
    }

    public void setActivityIn(String activityIn) {
        this.activityIn = activityIn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
