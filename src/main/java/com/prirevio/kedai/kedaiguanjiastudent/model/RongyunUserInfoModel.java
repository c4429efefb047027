/*
 * Holds a name and an avatar; it is Serializable, so it can be put into a Bundle or an Intent
 * extra.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.io.Serializable;

/**
 * 融云用户信息 (/getuserInfo)
 */
public class RongyunUserInfoModel implements Serializable {

    private String name;
    private String avatar;

    public String getName() { return name; }
    public String getAvatar() { return avatar; }
}
