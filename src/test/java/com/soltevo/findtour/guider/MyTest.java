/*
 * Drives the My tab of the main screen against the test server's store. Each test opens the tab
 * through openMyTab, or starts MainActivity itself, then taps views by id. It checks both what the
 * screen shows and what the store's guide record holds afterwards. The tests edit the guide record
 * before a load or refresh to change what the app receives next. Intents started by entries are
 * read back from the activity's shadow rather than launched.
 */
package com.soltevo.findtour.guider;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevo.findtour.guider.guider.activity.GuiderCertificationActivity;
import com.soltevo.findtour.guider.guider.activity.MainActivity;
import com.soltevo.findtour.guider.guider.activity.MyAlbumActivity;
import com.soltevo.findtour.guider.guider.activity.OrderListActivity;
import com.soltevo.findtour.guider.guider.activity.PseronSetActivity;
import com.soltevo.findtour.guider.guider.activity.SettingActivity;
import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.bean.Guide;
import com.soltevo.findtour.guider.guider.fragment.MyFragment;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab: the profile from the server, check-in, the banner, and the screens its entries open. */
public class MyTest extends MyTestBase {
    @Test
    public void tabShowsProfileChecksInOnceAndChangesBanner() throws Exception {
        openMyTab();
        assertEquals("带你看最美的云南", text(main, R.id.user_sign));
        assertEquals("已认证", text(main, R.id.daoyourenzheng));
        assertEquals("王导", PreferencesUtils.getString(main, "name"));
        assertEquals("13800138000", PreferencesUtils.getString(main, "mobiile"));

        // The check-in writes today's date into the store's guide record, in the yyyy-MM-dd form
        // that LocalDate.toString produces, as the assertion after the wait expects.
        click(main, R.id.qiandao_text);
        waitForText(main, R.id.qiandao_text, "已签到");
        assertEquals(LocalDate.now().toString(), guide.get("signdate").getAsString());

        // Pull to refresh (the layout's listener) shows what the server has now.
        guide.addProperty("signature", "新签名");
        // The refresh is triggered by calling onRefresh on the fragment rather than by a gesture.
        // The check-in state must survive the reload, as the assertion after the wait checks.
        fragment(main, MyFragment.class).onRefresh();
        waitForText(main, R.id.user_sign, "新签名");
        assertEquals("已签到", text(main, R.id.qiandao_text));

        // The banner: gallery, crop, upload; the tab shows the uploaded picture.
        click(main, R.id.user_choosebanner);
        choosePopupRow(1);
        // Storage is granted and any other permission denied, which is all the gallery path needs.
        grantStorageOnly(main);
        pickAndCrop(main, 2);
        final ImageView banner = (ImageView) main.findViewById(R.id.user_banner);
        // The banner counts as shown once the ImageView holds a BitmapDrawable.
        waitFor("the new banner", new Condition() {
            @Override
            public boolean met() {
                return banner.getDrawable() instanceof BitmapDrawable;
            }
        });
        // Only the URL prefix under the test server is compared, so the rest of the uploaded
        // file's path may vary.
        assertTrue(guide.get("banner").getAsString().startsWith(server.url() + "/guider/7/"));
    }

    /**
     * The check-in icon shows on its box, and tells the two states apart. The box is white after a check-in, and
     * stays so for a screen made later until its profile loads (the box's drawable is shared).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void checkInIconShowsOnItsBoxInBothStates() {
        // NATIVE graphics mode renders real pixels, which colours needs to tell the icon's colours
        // apart.
        openMyTab();
        TextView checkIn = (TextView) main.findViewById(R.id.qiandao_text);
        // Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom order),
        // the icon drawn above the text.
        Set<Integer> unsigned = colours(checkIn.getCompoundDrawables()[1]);
        // The icon must not use the box's fill colour, read from its GradientDrawable background,
        // or it would not stand out on the box.
        assertFalse(unsigned.contains(((GradientDrawable) checkIn.getBackground()).getColor().getDefaultColor()));
        assertFalse(unsigned.contains(Color.WHITE));
        click(main, R.id.qiandao_text);
        waitForText(main, R.id.qiandao_text, "已签到");
        Set<Integer> signed = colours(checkIn.getCompoundDrawables()[1]);
        assertFalse(signed.contains(((GradientDrawable) checkIn.getBackground()).getColor().getDefaultColor()));
        // The two states must differ in their colour sets, not just in their text.
        assertNotEquals(unsigned, signed);
    }

    @Test
    public void tabLeftBeforeItsProfileArrives() {
        // Built with a controller instead of start, so the same activity can later be paused,
        // stopped and destroyed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The server answers only once the screen is gone.
        synchronized (server.store) {
            click(controller.get(), R.id.personal_radio_btn);
            controller.pause().stop().destroy();
        }
        // The test has no assertions after this point. It passes as long as handling those late
        // replies throws nothing.
        runFor("the answers to the closed screen", 2000);
    }

    /**
     * Clicks the view and returns the intent it started, or null when it started none. The intent
     * is taken off the shadow's queue, so each tap sees only its own.
     */
    private Intent tap(int id) {
        click(main, id);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreens() {
        openMyTab();
        Intent profile = tap(R.id.user_touxiang);
        assertEquals(PseronSetActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("王导", ((Guide) profile.getParcelableExtra("user")).getName());
        assertEquals("[普通话, 英语]", profile.getStringArrayListExtra("language").toString());

        // For a certified guide the verification entry starts nothing and only shows a toast.
        assertEquals(null, tap(R.id.user_yanzheng));
        assertEquals("您已为认证导游", ShadowToast.getTextOfLatestToast());
        // Holds view id and expected type extra in pairs, read two at a time by the loop.
        int[] pages = {R.id.user_pingjia, 2, R.id.user_jianli, 9, R.id.user_qianbao, 1};
        for (int i = 0; i < pages.length; i += 2) {
            Intent page = tap(pages[i]);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // getIntExtra defaults to 0, so a missing extra fails against every expected value
            // listed.
            assertEquals(pages[i + 1], page.getIntExtra("type", 0));
        }
        assertEquals(OrderListActivity.class.getName(), tap(R.id.user_dingdan).getComponent().getClassName());
        assertEquals(MyAlbumActivity.class.getName(), tap(R.id.user_xiangce).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(R.id.user_setting).getComponent().getClassName());
        for (int id : new int[]{R.id.user_xinzi, R.id.user_yaoqing, R.id.user_jifen}) {
            // All three entries show the same toast, so it is reset first to prove this tap showed
            // it.
            ShadowToast.reset();
            assertEquals(null, tap(id));
            assertEquals("暂未开通，请耐心等待", ShadowToast.getTextOfLatestToast());
        }

        // Customer service: the call permission is asked for on its own code, and a grant places the call.
        tap(R.id.user_kefu);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The grant is set on the application shadow as well as reported in the result, so a later
        // permission check agrees with it.
        grant(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01000000000", call.getDataString());
    }

    @Test
    public void uncertifiedGuideIsSentToCertification() {
        // The status is changed before the tab loads so the profile it fetches is read as
        // uncertified.
        guide.addProperty("status", "2");
        openMyTab();
        assertEquals("导游未认证", text(main, R.id.daoyourenzheng));
        assertEquals(GuiderCertificationActivity.class.getName(), tap(R.id.user_yanzheng).getComponent().getClassName());
    }

    @Test
    public void failedLoadShowsTheServersMessageAndRetries() {
        // An unknown token is stored before the screen starts, so the first profile request fails
        // with the server's message.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "token", "stale");
        main = start(MainActivity.class);
        click(main, R.id.personal_radio_btn);
        final ViewGroup progress = (ViewGroup) main.findViewById(R.id.my_progress);
        waitFor("the error", new Condition() {
            @Override
            public boolean met() {
                return visibleTexts(progress).contains("登录已失效，请重新登录");
            }
        });
        // The valid token is restored before the retry, so only the retry can load the profile.
        PreferencesUtils.putString(main, "token", "seed-token-1");
        // The error view (after the loading view) holds the message and the retry button.
        ((ViewGroup) progress.getChildAt(1)).getChildAt(1).performClick();
        // The retry counts as successful once the profile name fills user_name.
        waitForText(main, R.id.user_name, "王导");
    }
}
