package com.soltevo.findtour.guider;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.soltevo.findtour.guider.guider.activity.MainActivity;
import com.soltevo.findtour.guider.guider.base.BaseFragment;
import com.soltevo.findtour.guider.guider.fragment.DayCalendarFragment;
import com.soltevo.findtour.guider.guider.fragment.GuideCircleFragment;
import com.soltevo.findtour.guider.guider.fragment.HomeFragment;
import com.soltevo.findtour.guider.guider.fragment.MyFragment;
import com.soltevo.findtour.guider.guider.fragment.TravelFragment;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen: five intro pages once, then five tabs switched by the tab bar. */
public class MainScreenTest extends AppTestBase {
    @Before
    public void signIn() {
        signInSeededGuide();
        // The intro pages show once: this test sees them.
        PreferencesUtils.putBoolean2(RuntimeEnvironment.getApplication(), "isFirstLogin", false);
    }

    /** The one fragment of the main container that shows. */
    private static Fragment shownTab(MainActivity main) {
        settle();
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Glide adds a fragment of its own; the tabs are the program's fragments.
            if (fragment instanceof BaseFragment && fragment.isAdded() && !fragment.isHidden()) {
                assertNull("two tabs show at once", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    /** Taps the intro page that shows. */
    private static void tapIntroPage(ViewPager pager) {
        for (int i = 0; i < 3; i++) {
            // The pager scrolls to a page as it draws, which the test does not.
            settle();
            pager.computeScroll();
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.findViewById(R.id.splash_view).performClick();
                return;
            }
        }
        throw new AssertionError("no intro page shows");
    }

    @Test
    public void introPagesShowOnceThenTabsSwitchOnTap() {
        MainActivity main = start(MainActivity.class);
        // The main screen connects the IM as the signed-in guide.
        assertEquals("seed-token-1", RongIM.getInstance().getCurrentUserId());
        ViewPager pager = (ViewPager) main.findViewById(R.id.indicator_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 0; page < 5; page++) {
            assertEquals(page, pager.getCurrentItem());
            tapIntroPage(pager);
        }
        assertEquals(View.GONE, pager.getVisibility());
        assertTrue(shownTab(main) instanceof HomeFragment);

        int[] tabs = {R.id.richeng_radio_btn, R.id.xingcheng_radio_btn, R.id.circle_radio_btn, R.id.personal_radio_btn, R.id.home_radio_btn};
        Class<?>[] fragments = {DayCalendarFragment.class, TravelFragment.class, GuideCircleFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertTrue(fragments[i].getSimpleName(), fragments[i].isInstance(shownTab(main)));
        }
        // Back shows the tab before, with its button checked; the next tap shows its tab alone.
        main.onBackPressed();
        assertTrue(shownTab(main) instanceof MyFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.personal_radio_btn)).isChecked());
        click(main, R.id.circle_radio_btn);
        assertTrue(shownTab(main) instanceof GuideCircleFragment);
        // Back through every switch ends on the first tab.
        while (main.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            main.onBackPressed();
        }
        assertTrue(shownTab(main) instanceof HomeFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.home_radio_btn)).isChecked());

        // The intro is not shown again, even after a logout.
        PreferencesUtils.clear(main);
        MainActivity again = start(MainActivity.class);
        ViewPager againPager = (ViewPager) again.findViewById(R.id.indicator_viewpager);
        assertNull(againPager.getAdapter());
        assertTrue(shownTab(again) instanceof HomeFragment);
    }
}
