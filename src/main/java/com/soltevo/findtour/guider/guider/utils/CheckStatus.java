package com.soltevo.findtour.guider.guider.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.soltevo.findtour.guider.guider.activity.RenzhengActivity;

/**
 * Gates the actions that need a certified guide (status "3"). Any other guide is shown the
 * "go and get certified" screen and the caller does nothing.
 */
public class CheckStatus {
    public static boolean ifpass(Context context) {
        if ("3".equals(PreferencesUtils.getString(context, "status"))) {
            return true;
        }
        Intent intent = new Intent(context, RenzhengActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }
}
