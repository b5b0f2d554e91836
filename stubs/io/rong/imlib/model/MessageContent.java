// Stand-in for the RongCloud IM client library (io.rong.imlib): base of every message content; it
// can carry the sender's user info (RongIM.setMessageAttachedUserInfo).
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
