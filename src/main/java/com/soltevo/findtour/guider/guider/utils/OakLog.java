/*
 * Logs under one tag; String.valueOf passes a null message on as the text "null".
 */
package com.soltevo.findtour.guider.guider.utils;

import android.util.Log;

public class OakLog {
    private static final String TAG = "OakLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
