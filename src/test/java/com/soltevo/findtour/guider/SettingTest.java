/*
 * Tests the settings screen opened from the My tab: showing and clearing the cache size, calling
 * the hotline through a confirm dialog and the CALL_PHONE permission, and logging out.
 * openSettings writes a 2048-byte file into the cache directory first, so the screen has a known
 * size to show. Logging out must clear the stored guide and the IM session but keep the intro
 * flag, and it must close both the settings screen and main.
 */
package com.soltevo.findtour.guider;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.soltevo.findtour.guider.guider.activity.LoginActivity;
import com.soltevo.findtour.guider.guider.activity.SettingActivity;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the My tab: cache, the hotline, log out (its web pages: WebPageTest). */
public class SettingTest extends MyTestBase {
    private SettingActivity openSettings() throws Exception {
        openMyTab();
        // 2048 bytes is 2048 / 1024 = 2 KB, which the screen shows as 2.00KB.
        FileOutputStream cached = new FileOutputStream(new File(main.getCacheDir(), "cached"));
        cached.write(new byte[2048]);
        cached.close();
        click(main, R.id.user_setting);
        return follow(main, SettingActivity.class);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void cacheIsClearedAndHotlineCalled() throws Exception {
        SettingActivity settings = openSettings();
        assertEquals("2.00KB", text(settings, R.id.cache));
        click(settings, R.id.clear);
        assertEquals("0B", text(settings, R.id.cache));

        // The hotline: confirmed, the permission asked for, and the call placed on the grant.
        click(settings, R.id.connect);
        confirm();
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Removes the permission request the screen recorded as a started activity, so the next
        // read returns the call.
        shadowOf(settings).getNextStartedActivity();
        grant(Manifest.permission.CALL_PHONE);
        // The permission result is delivered by hand after granting it in the shadow, which lets
        // the call path run.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01055500100", call.getDataString());
    }

    @Test
    public void logOutClearsTheGuideAndOpensLogin() throws Exception {
        SettingActivity settings = openSettings();
        // Before logout, the IM client is connected with the guide's token as its user id.
        assertEquals("seed-token-1", RongIM.getInstance().getCurrentUserId());
        click(settings, R.id.outlog);
        confirm();
        assertNull(PreferencesUtils.getString(settings, "id"));
        assertNull(PreferencesUtils.getString(settings, "token"));
        // The intro flags survive a logout.
        assertTrue(PreferencesUtils.getBoolean2(settings, "isFirstLoad", false));
        assertNull(RongIM.getInstance().getCurrentUserId());
        // Login is opened, and both settings and main are finishing, so back cannot return to the
        // signed-in screens.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
    }
}
