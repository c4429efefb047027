// Stand-in for the RongCloud IM SDK (no registry serves it): a conversation as a list row: title, latest content, unread count, time.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private MessageContent messageContent;
    private int unReadMessageCount;
    private long time;

    /**
     * The gatheredConversation flag is ignored in this stub, whereas in the RongCloud SDK it marks
     * the row as a gathered conversation of its type.
     */
    public static UIConversation obtain(Conversation conversation, boolean gatheredConversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        ui.title = conversation.getConversationTitle();
        ui.messageContent = conversation.getLatestMessage();
        ui.unReadMessageCount = conversation.getUnreadMessageCount();
        ui.time = conversation.getReceivedTime();
        return ui;
    }

    public static UIConversation obtain(Message message, boolean gatheredConversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = message.getConversationType();
        ui.targetId = message.getTargetId();
        ui.messageContent = message.getContent();
        ui.time = message.getSentTime();
        return ui;
    }

    // A private conversation takes its title from its target's info.
    public void updateConversation(UserInfo userInfo) {
        if (conversationType == Conversation.ConversationType.PRIVATE && userInfo.getUserId().equals(targetId)) {
            title = userInfo.getName();
        }
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public void setUIConversationTitle(String title) {
        this.title = title;
    }

    public long getUIConversationTime() {
        return time;
    }
}
