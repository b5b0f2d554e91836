package com.soltevo.findtour.guider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub backend, started for each test on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    public interface Condition {
        boolean met();
    }

    @Before
    public void startServer() throws Exception {
        // The event bus outlives a test's screens: drop those of earlier tests.
        Field subscribers = EventBus.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        ((List<?>) subscribers.get(EventBus.getDefault())).clear();
        server = StubServer.start();
        System.setProperty("guider.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("guider.server");
    }

    /** Signs in as the seeded, certified guide 1 and skips the intro pages, as a returning guide. */
    protected static void signInSeededGuide() {
        Context app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putBoolean2(app, "isFirstLoad", true);
        PreferencesUtils.putBoolean2(app, "isFirstLogin", true);
        PreferencesUtils.putBoolean(app, "islogin", true);
        PreferencesUtils.putString(app, "id", "1");
        PreferencesUtils.putString(app, "token", "seed-token-1");
        PreferencesUtils.putString(app, "rytoken", "seed-token-1");
        PreferencesUtils.putString(app, "status", "3");
    }

    /** Runs the main looper (advancing its clock) until the condition holds, while requests complete. */
    protected static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets posted work and animations run for half a second of the main looper's clock. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Waits for the activity to start another screen of the given class, and starts that screen. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(final Activity from, final Class<T> cls) {
        final Intent[] started = new Intent[1];
        waitFor(cls.getSimpleName() + " from " + from.getClass().getSimpleName(), new Condition() {
            @Override
            public boolean met() {
                Intent intent = shadowOf(from).getNextStartedActivity();
                while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
                    intent = shadowOf(from).getNextStartedActivity();
                }
                started[0] = intent;
                return intent != null;
            }
        });
        ActivityController<T> controller = Robolectric.buildActivity(cls, started[0]);
        return controller.setup().get();
    }

    protected static void waitForToast(final String text) {
        waitFor("toast " + text, new Condition() {
            @Override
            public boolean met() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The visible texts of the view tree, in order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
