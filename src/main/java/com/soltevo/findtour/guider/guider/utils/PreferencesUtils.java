/*
 * Each call fetches the named file through getSharedPreferences, and each write goes through
 * commit, so the value is saved before the call returns. Getters return the given default for a
 * missing key, and the two-argument getString returns null.
 */
package com.soltevo.findtour.guider.guider.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The guide's stored values live in the preferences file "CY". The "2" forms use a second file that clear()
 * (logout) leaves alone, so the first-launch flags survive a logout.
 */
public class PreferencesUtils {
    public static final String NAME = "CY";
    private static final String NAME2 = "CY2";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs2(Context context) {
        return context.getSharedPreferences(NAME2, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit's success flag is ignored, so a failed write goes unnoticed by callers.
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return prefs2(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        prefs2(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Removes every key in "CY", including the "status" key that CheckStatus reads, so later
     * checks see null until it is stored again.
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }
}
