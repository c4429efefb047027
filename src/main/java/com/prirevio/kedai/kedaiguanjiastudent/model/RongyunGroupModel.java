/*
 * A chat group row that mixes fields from the server with a local UIConversation from the Rong IM
 * kit. Every field has a getter and a setter, and the explicit no-argument constructor lets an
 * instance be created empty and filled in field by field.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import io.rong.imkit.model.UIConversation;

/**
 * 融云群组 (/getusergroup)；content 为本地会话，不参与解析。
 */
public class RongyunGroupModel {

    private int groupId;
    private String name;
    private String avatar;
    private String createDate;
    /**
     * The unread count has a setter, so it can be overwritten locally after the row loads.
     */
    private int unreadMessageCount;
    /**
     * transient keeps the conversation out of serialization; it changes only through setContent.
     */
    private transient UIConversation content;

    public RongyunGroupModel() {
    }

    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int unreadMessageCount) { this.unreadMessageCount = unreadMessageCount; }
    public UIConversation getContent() { return content; }
    public void setContent(UIConversation content) { this.content = content; }
}
