/*
 * Handles taps on and arrivals of RongCloud push notifications. An arrival is only logged, and the
 * method returns false. A tap parses the message extra as JSON into a PushBean and opens
 * WebViewActivity in a new task. The bundle carries the bean's url, the push title and a fixed
 * type 8.
 */
package com.soltevo.findtour.guider.guider.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.bean.PushBean;
import com.soltevo.findtour.guider.guider.utils.GsonUtils;
import com.soltevo.findtour.guider.guider.utils.OakLog;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class NotificationReceiver extends PushMessageReceiver{
    /**
     * Overwritten on every click and read only within that same click.
     */
    PushBean bean;

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        OakLog.d(pushNotificationMessage.getPushData() + "-=------345");
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        String content = pushNotificationMessage.getExtra();
        bean = GsonUtils.convertObj(content, PushBean.class);
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from the receiver's context, which is not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        // The URL comes from the parsed extra, but it is added only when the push content text is
        // non-null.
        if (pushNotificationMessage.getPushContent() != null) {
            bundle.putString("requestUrl", bean.url);
        }
        if (pushNotificationMessage.getPushTitle() != null) {
            bundle.putString("title", pushNotificationMessage.getPushTitle());
        }
        bundle.putInt("type", 8);
        intent.putExtras(bundle);
        context.startActivity(intent);

        // Returning true reports the click as handled by this receiver.
        return true;
    }
}
