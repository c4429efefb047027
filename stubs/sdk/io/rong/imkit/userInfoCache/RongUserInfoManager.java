// Stand-in for the RongCloud IM SDK (no registry serves it): the cache of group nicknames.
package io.rong.imkit.userInfoCache;

import io.rong.imkit.model.GroupUserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();
    private final Map<String, GroupUserInfo> groupUserInfos = new HashMap<>();

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return groupUserInfos.get(groupId + "/" + userId);
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        groupUserInfos.put(info.getGroupId() + "/" + info.getUserId(), info);
    }
}
