/*
 * Stand-in for the Umeng analytics client library. Analytics is an outside service, so events are
 * only written to the log and counted here; nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static synchronized void onEvent(Context context, String eventId) {
        Integer count = counts.get(eventId);
        counts.put(eventId, count == null ? 1 : count + 1);
        Log.d("MobclickAgent", "event " + eventId + " #" + counts.get(eventId));
    }
}
