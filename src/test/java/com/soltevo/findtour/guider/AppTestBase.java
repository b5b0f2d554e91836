package com.soltevo.findtour.guider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import backend.StubServer;

import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

    /** Runs the main looper for that long, so answers still on their way land (on a closed screen, say). */
    protected static void runFor(String what, long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitFor(what, new Condition() {
            @Override
            public boolean met() {
                return System.currentTimeMillis() > end;
            }
        });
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

    /** Waits until the list is on screen with that many rows, then lets it lay them out. */
    protected static void waitForCount(final RecyclerView list, final int count) {
        waitFor(count + " rows", new Condition() {
            @Override
            public boolean met() {
                return list.isShown() && list.getAdapter().getItemCount() == count;
            }
        });
        settle();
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
        return Robolectric.buildActivity(cls, started[0]).setup().get();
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

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags the list down past the refresh distance, as a finger does. */
    protected static void pull(SwipeRefreshLayout layout) {
        settle();
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 600, 0));
        // The spinner calls the listener when its view animation ends, which here nothing draws to: end it.
        settle();
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ImageView) {
                    end.invoke(layout.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A small JPEG file, as a camera, the gallery or a crop leaves it. */
    protected static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** A photo the stub server holds, as an upload leaves it. */
    protected String photo() throws Exception {
        File file = picture(File.createTempFile("photo", ".jpg"));
        HttpURLConnection put = (HttpURLConnection) new URL(server.url() + "/photos/" + file.getName()).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(Files.readAllBytes(file.toPath()));
        put.getInputStream().close();
        return server.url() + "/photos/" + file.getName();
    }

    /** Picks row 0 or 1 of the picture popup that shows. */
    protected static void choosePopupRow(int row) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(row == 0 ? R.id.select_first_text : R.id.select_second_text).performClick();
    }

    /** Answers the gallery with a picture, then the crop (of that aspect) with its output written. */
    protected static void pickAndCrop(Activity activity, int aspectX) throws IOException {
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = picture(File.createTempFile("gallery", ".jpg"));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(aspectX, crop.getIntExtra("aspectX", 0));
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Hands the finished screen's result back to the screen that started it. */
    protected static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The colours of a picture, as decoded (the test runs with native graphics). */
    protected static Set<Integer> colours(Drawable picture) {
        Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours;
    }

    /** A picture-only title-bar button: a shape that shows on the white bar, with a word on it. */
    protected static void assertShowsAWord(View button) {
        assertNotEquals(Color.WHITE, ((BitmapDrawable) button.getBackground()).getBitmap().getPixel(0, 0));
        assertTrue(colours(button.getBackground()).size() > 2);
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
