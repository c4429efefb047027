/*
 * A conversation screen whose send button posts a custom notice message instead of plain text.
 * onSendToggleClick ignores input that is empty or only whitespace. Otherwise it wraps the text in
 * a MyNoticeMessage with a fixed title, attaches any mention info, and sends the result to the
 * conversation currently shown.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;

public class MyNoticeFragment extends ConversationFragment {
    private String mTargetId;
    private Conversation.ConversationType mConversationType;

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
    }

    @Override
    public void onSendToggleClick(View v, String text) {

        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            RLog.e("ConversationFragment", "text content must not be null");
        } else {
            MyNoticeMessage myNoticeMessage = MyNoticeMessage.obtain(text, "点名通知");

            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            // A null result leaves the message without mention info.
            if (mentionedInfo != null) {
                myNoticeMessage.setMentionedInfo(mentionedInfo);
            }

            // The notice goes to the conversation this fragment shows.
            mConversationType = getConversationType();
            mTargetId = getTargetId();
            Message message = Message.obtain(mTargetId, mConversationType, myNoticeMessage);
            // The same fixed string is passed twice, and no callback is given, so this fragment
            // learns nothing about whether the send succeeded.
            RongIM.getInstance().sendMessage(message, "消息来了", "消息来了", (IRongCallback.ISendMessageCallback)null);
        }
    }

}
