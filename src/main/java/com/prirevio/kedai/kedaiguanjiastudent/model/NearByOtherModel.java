/*
 * A name and number pair, both fixed at construction, with no setters.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 附近筛选弹窗中的一项：显示的名称和提交的编号。
 */
public class NearByOtherModel {

    private String name;
    private String number;

    public NearByOtherModel(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() { return name; }
    public String getNumber() { return number; }
}
