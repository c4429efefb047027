/*
 * Message content holding a notice's text and an extra string, both set only through obtain;
 * getMessageText shows the text in the chat and conversation lists.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM;

import io.rong.imlib.model.MessageContent;

/**
 * 点名通知消息：内容和附加信息
 */
public class MyNoticeMessage extends MessageContent {
    private String content;
    private String extra;

    public static MyNoticeMessage obtain(String content, String extra) {
        MyNoticeMessage message = new MyNoticeMessage();
        message.content = content;
        message.extra = extra;
        return message;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
