/*
 * Posts each toast to a handler on the main looper, so worker threads need no Looper of their own.
 * Even from the main thread, the toast appears only after the current task finishes.
 */
package com.soltevo.findtour.guider.guider.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast on the main thread, whichever thread calls it.
 */
public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final String msg, final boolean isShort) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The code is shown as its decimal text, not looked up as a string resource.
     */
    public static void showToast(Context context, int code, boolean isShort) {
        showToast(context, String.valueOf(code), isShort);
    }
}
