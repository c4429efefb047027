// Stand-in for the RongCloud IM SDK (no registry serves it): the "@" mentions picked in the chat input. The stand-in input has no
// member picker, so a send carries no mention.
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager instance = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return instance;
    }

    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
