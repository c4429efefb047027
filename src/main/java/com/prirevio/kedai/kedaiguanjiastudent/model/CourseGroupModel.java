/*
 * Pairs a people count with two group fee values held as doubles. Getters and setters pass values
 * straight through, so unset fields read as 0 and 0.0.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

public class CourseGroupModel {

    private int peopleNumber;
    private double groupFee1;
    private double groupFee2;

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public void setPeopleNumber(int peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public double getGroupFee1() {
        return groupFee1;
    }

    public void setGroupFee1(double groupFee1) {
        this.groupFee1 = groupFee1;
    }

    public double getGroupFee2() {
        return groupFee2;
    }

    public void setGroupFee2(double groupFee2) {
        this.groupFee2 = groupFee2;
    }
}
