// Stand-in for the RongCloud push library (io.rong.push): one push as PushMessageReceiver gets it.
package io.rong.push.notification;

public class PushNotificationMessage {
    private final String pushTitle;
    private final String pushContent;
    private final String pushData;
    private final String extra;

    public PushNotificationMessage(String pushTitle, String pushContent, String pushData, String extra) {
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushData = pushData;
        this.extra = extra;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    /** The sender's JSON extra. */
    public String getExtra() {
        return extra;
    }
}
