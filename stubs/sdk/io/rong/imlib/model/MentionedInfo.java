// Stand-in for the RongCloud IM SDK (no registry serves it): the users an "@" in a message names.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo {
    private List<String> mentionedUserIdList = new ArrayList<>();

    public List<String> getMentionedUserIdList() {
        return mentionedUserIdList;
    }
}
