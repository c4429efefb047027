/*
 * A category with an int id and a name, getters only.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 附近分类 (/nearcolunmdictionarie)
 */
public class NearCatogeryModel {

    private int id;
    private String name;

    public int getId() { return id; }
    public String getName() { return name; }
}
