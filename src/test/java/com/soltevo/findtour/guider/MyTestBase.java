package com.soltevo.findtour.guider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltevo.findtour.guider.guider.activity.MainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My area's tests: the signed-in guide's My tab, and the camera, gallery and crop answered by the test. */
public abstract class MyTestBase extends AppTestBase {
    protected MainActivity main;
    protected JsonObject guide;

    @Before
    public void signIn() {
        signInSeededGuide();
        guide = server.store.find("guides", "id", "1");
    }

    /** The main screen with the My tab shown and its profile loaded. */
    protected MainActivity openMyTab() {
        main = start(MainActivity.class);
        click(main, R.id.personal_radio_btn);
        waitFor("the profile", new Condition() {
            @Override
            public boolean met() {
                return guide.get("name").getAsString().equals(text(main, R.id.user_name));
            }
        });
        return main;
    }

    /** The fragment of the activity of that class. */
    protected static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitForText(final Activity activity, final int id, final String text) {
        waitFor(text, new Condition() {
            @Override
            public boolean met() {
                return text.equals(text(activity, id));
            }
        });
    }

    protected static void waitForFinish(final Activity activity) {
        waitFor(activity.getClass().getSimpleName() + " to finish", new Condition() {
            @Override
            public boolean met() {
                return activity.isFinishing();
            }
        });
    }

    /** A small JPEG file, as a camera, the gallery or a crop leaves it. */
    protected static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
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
}
