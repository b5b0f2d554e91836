/*
 * Robolectric tests open the app's web pages from the profile and settings screens and check the
 * URL each one loads. A page load is then simulated by calling the WebView client's
 * onPageFinished, with the title the test sets in the TitledWebView shadow, and the title bar,
 * right button, Back and share are checked against the page. open sets the page and web fields
 * that loaded and the assertions use, and loaded must set the title before it calls
 * onPageFinished.
 */
package com.soltevo.findtour.guider;

import android.content.Intent;
import android.webkit.WebView;

import com.soltevo.findtour.guider.guider.activity.SettingActivity;
import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.share.ShareDialogActivity;
import com.soltevo.findtour.guider.guider.share.bean.ShareEntity;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigInteger;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages: each opens its page with its parameters; the title bar, Back and share follow the page. */
@Config(shadows = WebPageTest.TitledWebView.class)
public class WebPageTest extends MyTestBase {
    /**
     * Base URL of the pages; the tests append the page path and its parameters.
     */
    private static final String H5 = "https://h5.travelhost.example/";

    /** Robolectric's WebView loads no page; this one reports the title the test gives the page. */
    @Implements(WebView.class)
    public static class TitledWebView extends ShadowWebView {
        /**
         * Static, so every shadow instance returns it; loaded sets it before each page finishes,
         * and it keeps its value across tests.
         */
        static String title;

        @Override
        @Implementation
        protected String getTitle() {
            return title;
        }
    }

    private WebViewActivity page;
    private WebView web;

    /**
     * Each call replaces page and web, so later loaded calls and checks act on the newest page.
     */
    private WebViewActivity open(android.app.Activity from, int entry) {
        click(from, entry);
        page = follow(from, WebViewActivity.class);
        web = (WebView) page.findViewById(R.id.mywebview);
        return page;
    }

    /** The page finishes loading with that title. */
    private void loaded(String title) {
        TitledWebView.title = title;
        // Finishes the page at the last loaded URL, as a real client would after a load, then
        // checks that the activity copied the title into its title bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(title, page.titleView.getText().toString());
    }

    @Test
    public void walletIsSignedAndItsPagesDriveTheTitleBar() throws Exception {
        openMyTab();
        open(main, R.id.user_qianbao);
        // The sign is the MD5 of the app key followed by the timestamp, as lowercase hex;
        // BigInteger drops leading zero digits, so %032x pads the result back to 32 characters.
        String r = OkUtiles.timestamp;
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(("YOUR_APP_KEY" + r).getBytes("UTF-8"))));
        assertEquals(H5 + "newmywallet?k=YOUR_APP_KEY&r=" + r + "&sign=" + sign + "&gid=1", shadowOf(web).getLastLoadedUrl());

        // The withdrawal page: the right button switches between editing and done.
        loaded("选择提现方式");
        assertEquals("修改", page.rightBtn.getText().toString());
        // Each click loads a javascript: URL into the page and swaps the button between the edit
        // label and the done label.
        page.rightBtn.performClick();
        assertEquals("javascript:changFun()", shadowOf(web).getLastLoadedUrl());
        assertEquals("完成", page.rightBtn.getText().toString());
        page.rightBtn.performClick();
        assertEquals("javascript:successFun()", shadowOf(web).getLastLoadedUrl());
        assertEquals("修改", page.rightBtn.getText().toString());

        // Back steps through the page history, then closes.
        shadowOf(web).setCanGoBack(true);
        page.backBtn.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.backBtn.performClick();
        assertTrue(page.isFinishing());

        // A new page is opened from main after the first one finished.
        open(main, R.id.user_pingjia);
        assertEquals(H5 + "newmycomments?gid=1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resumeIsSharedWithItsTitleAndLink() {
        openMyTab();
        open(main, R.id.user_jianli);
        assertEquals(H5 + "resume?gid=1", shadowOf(web).getLastLoadedUrl());
        loaded("简历");
        assertShowsAWord(page.rightBtn);
        page.rightBtn.performClick();
        // The share screen gets the page title and the page URL as its ShareEntity.
        ShareDialogActivity share = follow(page, ShareDialogActivity.class);
        ShareEntity entity = share.getIntent().getParcelableExtra(ShareDialogActivity.EXTRA_SHARE_DATA);
        assertEquals("王导", entity.title);
        assertEquals(H5 + "resume?gid=1", entity.url);
        click(share, R.id.share_send);
        // The started intent carries the send intent in EXTRA_INTENT, the way a chooser does; its
        // subject is the title and its text is the title, a newline and the URL.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("王导", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("王导\n" + H5 + "resume?gid=1", send.getStringExtra(Intent.EXTRA_TEXT));

        // Back on the résumé stops its video first.
        page.backBtn.performClick();
        assertEquals("javascript:CloseVideo()", shadowOf(web).getLastLoadedUrl());
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsPagesOpenVersionAndFeedback() {
        openMyTab();
        click(main, R.id.user_setting);
        SettingActivity settings = follow(main, SettingActivity.class);
        open(settings, R.id.version_message);
        // The version page gets the app's version number as a parameter; the feedback page gets
        // the guide's id, and its right button submits through a script.
        assertEquals(H5 + "versioninformation?version=3.0.8", shadowOf(web).getLastLoadedUrl());
        open(settings, R.id.callback);
        assertEquals(H5 + "feedback?gid=1", shadowOf(web).getLastLoadedUrl());
        loaded("意见反馈");
        assertEquals("提交", page.rightBtn.getText().toString());
        page.rightBtn.performClick();
        assertEquals("javascript:commentFun()", shadowOf(web).getLastLoadedUrl());
    }
}
