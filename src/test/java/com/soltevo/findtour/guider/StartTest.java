/*
 * Tests the start-up routing that begins at LoadingActivity: first launch to the splash, an update
 * offer that is declined or whose download fails, login and registration, setting a missing
 * mobile, and stopping on stale or incomplete sign-ins. Each test first prepares preferences
 * (isFirstLoad, islogin, id, token) and server.store, because the routing reads them once the
 * activity starts. Each test then follows the chain of started screens. The helpers only write
 * preferences, so they must run before the activity under test is created.
 */
package com.soltevo.findtour.guider;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.soltevo.findtour.guider.guider.activity.GuiderCertificationActivity;
import com.soltevo.findtour.guider.guider.activity.LoadingActivity;
import com.soltevo.findtour.guider.guider.activity.LoginActivity;
import com.soltevo.findtour.guider.guider.activity.MainActivity;
import com.soltevo.findtour.guider.guider.activity.SetMobileActivity;
import com.soltevo.findtour.guider.guider.activity.SplashActivity;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: version check, splash, sign-in and the routing after it. */
public class StartTest extends AppTestBase {
    private void launchedBefore() {
        // isFirstLoad set to true means the app was launched before; the splash test shows the
        // splash itself sets it.
        PreferencesUtils.putBoolean2(RuntimeEnvironment.getApplication(), "isFirstLoad", true);
    }

    private void signedInAs(String id, String token) {
        // A signed-in state needs the launched-before flag too, otherwise start-up would still
        // route to the splash.
        launchedBefore();
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "islogin", true);
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "id", id);
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "token", token);
    }

    @Test
    public void firstLaunchShowsSplashWhoseButtonsOpenLoginOrRegister() {
        // With no flags stored, loading routes to the splash.
        SplashActivity splash = follow(start(LoadingActivity.class), SplashActivity.class);
        assertTrue(PreferencesUtils.getBoolean2(splash, "isFirstLoad", false));
        click(splash, R.id.btn_reg);
        Intent register = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("isSignup", false));
        assertTrue(splash.isFinishing());

        SplashActivity again = start(SplashActivity.class);
        click(again, R.id.btn_login);
        // The default passed is true, so this passes only if the login button sets isSignup to
        // false.
        assertFalse(shadowOf(again).getNextStartedActivity().getBooleanExtra("isSignup", true));
        // The next start goes past the splash to log in.
        follow(start(LoadingActivity.class), LoginActivity.class);
    }

    /** Waits for the update dialog and taps one of its buttons. */
    private static void answerUpdate(int button) {
        waitFor("update dialog", new Condition() {
            @Override
            public boolean met() {
                // It must be a showing AlertDialog, so an earlier dialog that is already gone does
                // not count.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    @Test
    public void newerVersionOffersUpdateAndCancelGoesOn() {
        // The stub now reports version code 53, which the app treats as newer, so the update
        // dialog appears.
        server.store.data.getAsJsonObject("version").addProperty("versioncode", "53");
        launchedBefore();
        LoadingActivity loading = start(LoadingActivity.class);
        answerUpdate(DialogInterface.BUTTON_NEGATIVE);
        follow(loading, LoginActivity.class);
    }

    @Test
    public void updateWithoutStorageOrWithAFailedDownloadGoesOn() {
        server.store.data.getAsJsonObject("version").addProperty("versioncode", "53");
        // The download URL names an apk the stub does not serve, so any download attempt fails.
        server.store.data.getAsJsonObject("version").addProperty("url", server.url() + "/download/none.apk");
        launchedBefore();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        LoadingActivity loading = start(LoadingActivity.class);
        answerUpdate(DialogInterface.BUTTON_POSITIVE);
        // Accepting the update first asks for storage permissions, and the shadow records that
        // request as a started activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(loading).getNextStartedActivity().getAction());
        // Both permissions are denied, which must still let routing go on to login.
        loading.onRequestPermissionsResult(200, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        follow(loading, LoginActivity.class);

        // This run grants storage and mounts external storage so the download is actually tried;
        // it fails, and routing still continues.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoadingActivity again = start(LoadingActivity.class);
        answerUpdate(DialogInterface.BUTTON_POSITIVE);
        follow(again, LoginActivity.class);
        waitForToast("下载失败");
    }

    @Test
    public void loginWithSeededGuideOpensMainScreen() {
        launchedBefore();
        LoginActivity login = follow(start(LoadingActivity.class), LoginActivity.class);
        type(login, R.id.login_mobile_edit, "13800138000");
        type(login, R.id.login_password_edit, "123456");
        click(login, R.id.login_btn);
        // A successful login goes back through LoadingActivity, which does the routing.
        LoadingActivity loading = follow(login, LoadingActivity.class);
        assertTrue(PreferencesUtils.getBoolean(login, "islogin", false));
        assertEquals("1", PreferencesUtils.getString(login, "id"));
        // The IM token is the guide's token.
        assertEquals(PreferencesUtils.getString(login, "token"), PreferencesUtils.getString(login, "rytoken"));
        // The seeded guide's status routes it to the main screen.
        follow(loading, MainActivity.class);
        // The routing keeps the guide's status, which gates the actions that need a certified guide.
        assertEquals("3", PreferencesUtils.getString(login, "status"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        launchedBefore();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_mobile_edit, "13800138000");
        type(login, R.id.login_password_edit, "654321");
        click(login, R.id.login_btn);
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        // No screen is started after the wrong password.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(PreferencesUtils.getBoolean(login, "islogin", false));
    }

    @Test
    public void registerNewMobileGoesOnToCertification() {
        launchedBefore();
        LoginActivity register = startRegister();
        type(register, R.id.login_mobile_edit, "13900001111");
        type(register, R.id.login_password_edit, "abcdef");
        click(register, R.id.login_btn);
        // A new registration is stored with status 1 and is routed to certification.
        follow(follow(register, LoadingActivity.class), GuiderCertificationActivity.class);
        assertEquals("1", server.store.find("guides", "mobile", "13900001111").get("status").getAsString());

        // The same mobile can't register twice.
        LoginActivity again = startRegister();
        type(again, R.id.login_mobile_edit, "13900001111");
        type(again, R.id.login_password_edit, "abcdef");
        click(again, R.id.login_btn);
        waitForToast("该手机号已注册");
    }

    private static LoginActivity startRegister() {
        // isSignup set to true puts LoginActivity in registration mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isSignup", true);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void guideWithoutMobileSetsOneThenGoesOn() {
        // The second seeded guide has no mobile set, so loading routes to SetMobileActivity.
        signedInAs("2", "seed-token-2");
        SetMobileActivity setMobile = follow(start(LoadingActivity.class), SetMobileActivity.class);
        type(setMobile, R.id.set_mobile_edit, "13700002222");
        click(setMobile, R.id.set_mobile_btn);
        follow(follow(setMobile, LoadingActivity.class), GuiderCertificationActivity.class);
        assertEquals("13700002222", server.store.find("guides", "id", "2").get("mobile").getAsString());
    }

    @Test
    public void expiredSignInIsToldToReinstall() {
        // The stub rejects this token, so loading shows the reinstall message and closes.
        signedInAs("1", "stale-token");
        LoadingActivity loading = start(LoadingActivity.class);
        waitForToast("加载失败，请重新安装");
        assertTrue(loading.isFinishing());
    }

    @Test
    public void guideRecordWithoutAFieldIsToldToReinstall() {
        // Without the mobile key in its record, the guide fails to load, instead of being routed
        // to set a mobile as the second guide is.
        server.store.find("guides", "id", "1").remove("mobile");
        signedInAs("1", "seed-token-1");
        LoadingActivity loading = start(LoadingActivity.class);
        waitForToast("加载失败，请重新安装");
        assertTrue(loading.isFinishing());
    }
}
