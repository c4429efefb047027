// Stand-in for the RongCloud IM SDK (no registry serves it): the cache of user infos and group nicknames.
package io.rong.imkit.userInfoCache;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();
    private final Map<String, UserInfo> userInfos = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUserInfos = new HashMap<>();

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo(String userId) {
        return userInfos.get(userId);
    }

    public void setUserInfo(UserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return groupUserInfos.get(groupId + "/" + userId);
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        groupUserInfos.put(info.getGroupId() + "/" + info.getUserId(), info);
    }
}
