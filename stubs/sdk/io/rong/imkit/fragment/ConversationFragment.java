// Stand-in for the RongCloud IM SDK (no registry serves it): the conversation fragment; a plain support Fragment (no view of its
// own) that knows its conversation from rong://<package>/conversation/<type name>?targetId=.. . Sending is left to the
// app's subclass (MyNoticeFragment overrides onSendToggleClick).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;

    public void setUri(Uri uri) {
        initFragment(uri);
    }

    protected void initFragment(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void onSendToggleClick(View v, String text) {
    }
}
