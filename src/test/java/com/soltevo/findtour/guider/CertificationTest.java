/*
 * Walks guide 2, seeded as not yet certified, through the certification screen against the stub
 * server. openCertification sets guide 2's preferences, starts the loading screen, follows it to
 * GuiderCertificationActivity and waits until the three-page pager has its pages. Tests then fill
 * each page, answer the gallery, wheel and picker screens it opens, and step the pager with the
 * next buttons. Each step's outcome is read from guide 2's record in the server's store.
 * waitForSteps, waitForPage and pick read the cert field that the opener or the test sets.
 */
package com.soltevo.findtour.guider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltevo.findtour.guider.guider.activity.ChooseCityActivity;
import com.soltevo.findtour.guider.guider.activity.ChoosLanguageActivity;
import com.soltevo.findtour.guider.guider.activity.GuiderCertificationActivity;
import com.soltevo.findtour.guider.guider.activity.LoadingActivity;
import com.soltevo.findtour.guider.guider.activity.MainActivity;
import com.soltevo.findtour.guider.guider.activity.RenzhengActivity;
import com.soltevo.findtour.guider.guider.utils.CheckStatus;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.view.NoScrollViewPager;
import com.soltevo.findtour.guider.guider.view.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Certification: the three steps from the start's routing to the main screen, with the pickers they open. */
public class CertificationTest extends AppTestBase {
    private GuiderCertificationActivity cert;

    /** Signs in as the seeded guide 2, not yet certified. */
    private JsonObject signInGuide2() {
        // Writes a mobile number into the stored record before any screen reads it. The
        // preferences describe a signed-in guide 2; unlike signInSeededGuide they set no status.
        // The record is returned so that tests can seed more fields.
        JsonObject guide = server.store.find("guides", "id", "2");
        guide.addProperty("mobile", "13700002222");
        PreferencesUtils.putBoolean2(RuntimeEnvironment.getApplication(), "isFirstLoad", true);
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "islogin", true);
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "id", "2");
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "token", "seed-token-2");
        return guide;
    }

    private GuiderCertificationActivity openCertification() {
        signInGuide2();
        // The loading screen picks where a signed-in guide goes; follow waits until it starts
        // certification and builds that screen.
        cert = follow(start(LoadingActivity.class), GuiderCertificationActivity.class);
        waitForSteps();
        return cert;
    }

    private void waitForSteps() {
        waitFor("the three steps", new Condition() {
            @Override
            public boolean met() {
                // The first page's next button exists only once the pages are in place, so its
                // presence marks the screen as ready.
                return cert.findViewById(R.id.fragment1_next) != null;
            }
        });
    }

    /**
     * The pager moves only after the server accepts a step, so tests wait on its index; page is
     * zero-based, the message one-based.
     */
    private void waitForPage(final int page) {
        waitFor("step " + (page + 1), new Condition() {
            @Override
            public boolean met() {
                return ((NoScrollViewPager) cert.findViewById(R.id.certifi_viewpager)).getCurrentItem() == page;
            }
        });
    }

    /** The screen of that class that the certification starts. */
    private <T extends Activity> T pick(Class<T> cls) {
        return follow(cert, cls);
    }

    @Test
    public void threeStepsSubmitForReviewAndOpenMainScreen() throws Exception {
        openCertification();
        // Step 1: the certificate's number and photo, picked from the gallery and uploaded.
        type(cert, R.id.cert_num_edit, "D-5301-00077");
        click(cert, R.id.cert_pic_image);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the picture dialog asks for a gallery pick.
        choose.getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(cert).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery's answer is a temp file holding a few bytes.
        File photo = File.createTempFile("cert", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        out.close();
        shadowOf(cert).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The screen has the picture's address once its loading dialog closes.
        waitFor("upload", new Condition() {
            @Override
            public boolean met() {
                return server.store.list("uploads").size() == 1 && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        click(cert, R.id.fragment1_next);
        waitForPage(1);
        // Step 1's next stores both the number and the upload's url on the guide.
        JsonObject guide = server.store.find("guides", "id", "2");
        assertEquals("D-5301-00077", guide.get("cert_number").getAsString());
        assertEquals(server.store.list("uploads").get(0).getAsJsonObject().get("url").getAsString(),
                guide.get("cert_pic").getAsString());

        // Step 2: name and ID number; a number in the wrong form is refused.
        type(cert, R.id.name_edit, "李导");
        // Sixteen digits fit neither the 15- nor the 18-digit ID form, so next is refused with a
        // toast and the pager stays on index 1.
        type(cert, R.id.num_edit, "5301021990030712");
        click(cert, R.id.fragment2_next);
        waitForToast("请填写正确身份证号");
        assertEquals(1, ((NoScrollViewPager) cert.findViewById(R.id.certifi_viewpager)).getCurrentItem());
        type(cert, R.id.num_edit, "530102199003071224");
        click(cert, R.id.fragment2_next);
        waitForPage(2);
        // Sex comes from the ID's sex digit. Here it is the 17th digit, 2, which is even; the
        // 15-digit test's last digit, 3, is odd and gives "1".
        assertEquals("2", guide.get("sex").getAsString());

        // Step 3: experience from the wheel, the service city and the languages from their pickers.
        waitFor("experience options", new Condition() {
            @Override
            public boolean met() {
                return cert.findViewById(R.id.workday_relative).performClick()
                        && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView wheel = (WheelView) popup.getContentView().findViewById(R.id.province);
        // The wheel is moved to option 2 in code, and then a bare ACTION_UP ends the touch. Ok
        // copies the choice into the row, which shows 5-10.
        wheel.setSeletion(2);
        settle();
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
        popup.getContentView().findViewById(R.id.box_btn_ok).performClick();
        assertEquals("5-10", ((TextView) cert.findViewById(R.id.workday)).getText().toString());

        click(cert, R.id.location_relative);
        final ChooseCityActivity city = pick(ChooseCityActivity.class);
        waitFor("provinces", new Condition() {
            @Override
            public boolean met() {
                ListView list = (ListView) city.findViewById(R.id.province_list);
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });
        // Province index 3 and then city index 1 choose the city. The picker finishes with result
        // code 1, which returnResult passes back, so the location row shows the city.
        clickItem((ListView) city.findViewById(R.id.province_list), 3);
        clickItem((ListView) city.findViewById(R.id.city_list), 1);
        assertEquals(1, shadowOf(city).getResultCode());
        returnResult(cert, city);
        assertEquals("丽江", ((TextView) cert.findViewById(R.id.location)).getText().toString());

        click(cert, R.id.yuyan_relative);
        final ChoosLanguageActivity language = pick(ChoosLanguageActivity.class);
        waitFor("languages", new Condition() {
            @Override
            public boolean met() {
                return language.findViewById(R.id.hanyu_check) != null;
            }
        });
        language.findViewById(R.id.hanyu_check).performClick();
        // rightBtn is read straight from the language screen; it confirms the one checked
        // language.
        language.rightBtn.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());
        returnResult(cert, language);

        // Submitting opens the main screen. It sets the record's status to "2", stores the city
        // with its code, and stores the language list as JSON array text.
        click(cert, R.id.certifi_button);
        follow(cert, MainActivity.class);
        waitForToast("已提交审核");
        assertEquals("2", guide.get("status").getAsString());
        assertEquals("丽江", guide.get("servicecity").getAsString());
        assertEquals("5307", guide.get("servicecitycode").getAsString());
        // The stored experience names, in the server's list, what the row showed.
        assertEquals("5-10", server.store.list("guideExp").get(guide.get("experience").getAsInt())
                .getAsJsonObject().get("name").getAsString());
        assertEquals("[\"普通话\"]", guide.get("language").getAsString());
    }

    @Test
    public void ageCountsFullYearsFromEitherIdForm() {
        openCertification();
        // The pager is moved straight to step 2, so no certificate number or picture is entered
        // first.
        final JsonObject guide = server.store.find("guides", "id", "2");
        ((NoScrollViewPager) cert.findViewById(R.id.certifi_viewpager)).setCurrentItem(1, false);
        // Born 60 years ago tomorrow, in the 15-digit form (yyMMdd, the sex digit last): the birthday is to come.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -60);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        // Six digits, the birth date as yyMMdd and three more digits make fifteen. The birthday is
        // one day away, so the age is 60 - 1 = 59 full years.
        type(cert, R.id.num_edit, "530102" + new SimpleDateFormat("yyMMdd").format(birth.getTime()) + "123");
        click(cert, R.id.fragment2_next);
        waitForPage(2);
        assertEquals("59", guide.get("age").getAsString());
        assertEquals("1", guide.get("sex").getAsString());
        // Born 30 years and a month ago, in the 18-digit form: the birthday has passed.
        birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.MONTH, -1);
        // certifation_last steps back to the second page for the next number.
        click(cert, R.id.certifation_last);
        type(cert, R.id.num_edit, "530102" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "1224");
        click(cert, R.id.fragment2_next);
        // The record already holds 59, so the wait is for any other age. A birth 30 years and a
        // month ago counts as 30 full years.
        waitFor("the second age", new Condition() {
            @Override
            public boolean met() {
                return !"59".equals(guide.get("age").getAsString());
            }
        });
        assertEquals("30", guide.get("age").getAsString());
    }

    @Test
    public void guideThatCannotBeLoadedIsTold() throws Exception {
        // The certification screen is started directly, without the loading screen. Because the
        // server is stopped first, loading the guide fails and the network error toast shows.
        signInGuide2();
        server.stop();
        start(GuiderCertificationActivity.class);
        waitForToast("网络请求错误");
    }

    @Test
    public void leavingBeforeTheSubmitIsAnsweredKeepsTheAppRunning() {
        // The record gets experience index 1 and a city with its code, so step 3 can submit
        // without the wheel or pickers; index 1 shows as "3-5".
        final JsonObject guide = signInGuide2();
        guide.addProperty("experience", "1");
        guide.addProperty("servicecity", "丽江");
        guide.addProperty("servicecitycode", "5307");
        ActivityController<GuiderCertificationActivity> controller = Robolectric.buildActivity(GuiderCertificationActivity.class).setup();
        cert = controller.get();
        waitForSteps();
        ((NoScrollViewPager) cert.findViewById(R.id.certifi_viewpager)).setCurrentItem(2, false);
        waitFor("the stored experience", new Condition() {
            @Override
            public boolean met() {
                return "3-5".equals(((TextView) cert.findViewById(R.id.workday)).getText().toString());
            }
        });
        cert.findViewById(R.id.certifi_button).performClick();
        // The screen is paused, stopped and destroyed right after the submit tap, before the
        // server answers.
        controller.pause().stop().destroy();
        // No language was chosen, so a stored "[]" shows that the submit reached the server.
        waitFor("the submit", new Condition() {
            @Override
            public boolean met() {
                return "[]".equals(guide.get("language").getAsString());
            }
        });
        // The answer comes after the screen has gone.
        runFor("the answer", 1000);
        // The late answer starts no screen from the destroyed activity.
        assertNull(shadowOf(cert).getNextStartedActivity());
    }

    /**
     * Builds the row's view through the adapter and passes it with the position as both position
     * and id, as a tap on that row would.
     */
    private static void clickItem(ListView list, int position) {
        assertNotNull(list.getAdapter());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void uncertifiedGuideIsAskedToGetCertified() {
        // With status "3" the check passes and starts nothing.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "status", "3");
        RenzhengActivity host = start(RenzhengActivity.class);
        assertTrue(CheckStatus.ifpass(host));
        assertNull(shadowOf(host).getNextStartedActivity());

        // Status "2" fails the check, which starts another RenzhengActivity as the prompt. The
        // prompt's button starts certification and finishes the prompt.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "status", "2");
        assertFalse(CheckStatus.ifpass(host));
        RenzhengActivity prompt = follow(host, RenzhengActivity.class);
        click(prompt, R.id.renzheng_btn);
        assertEquals(GuiderCertificationActivity.class.getName(),
                shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void submitWithoutExperienceOrCityIsRefused() {
        openCertification();
        ((NoScrollViewPager) cert.findViewById(R.id.certifi_viewpager)).setCurrentItem(2, false);
        // Tapping the experience row before its options have come opens nothing.
        cert.findViewById(R.id.workday_relative).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // The test waits for step 3's submit button before tapping it. With no experience chosen,
        // the submit is refused with a toast.
        waitFor("step 3", new Condition() {
            @Override
            public boolean met() {
                return cert.findViewById(R.id.certifi_button) != null;
            }
        });
        click(cert, R.id.certifi_button);
        waitForToast("请选择年限");
    }
}
