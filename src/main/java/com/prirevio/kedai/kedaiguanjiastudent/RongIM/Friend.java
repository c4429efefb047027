/*
 * Immutable pair of a chat user's id and display name, both set once in the constructor.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM;

/**
 * 聊天好友
 */
public class Friend {
    private String userId;
    private String name;

    public Friend(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
