/*
 * Shared setup for the My tab tests. Before each test it signs in the guide and keeps that guide's
 * record from the server store in guide; openMyTab then fills main. The static helpers wait on
 * screen conditions, find a fragment by class, and answer runtime permission requests. To answer a
 * request they first grant on the application shadow, then call onRequestPermissionsResult with
 * matching results.
 */
package com.soltevo.findtour.guider;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.google.gson.JsonObject;
import com.soltevo.findtour.guider.guider.activity.MainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;



import static org.robolectric.Shadows.shadowOf;

/** The My area's tests: the signed-in guide's My tab, and the camera, gallery and crop answered by the test. */
public abstract class MyTestBase extends AppTestBase {
    /**
     * Null until openMyTab or a test assigns it.
     */
    protected MainActivity main;
    /**
     * The store's record for guide id 1; tests edit it to change what later loads return.
     */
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
                // The profile counts as loaded only once user_name equals the record's name, so
                // placeholder text shown before the load does not satisfy the wait.
                return guide.get("name").getAsString().equals(text(main, R.id.user_name));
            }
        });
        return main;
    }

    /** The fragment of the activity of that class. */
    protected static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> cls) {
        // Returns the first fragment of the class. If there is none, the AssertionError fails the
        // test at once instead of letting it continue with null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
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

    /** Answers the permissions just asked for: storage granted, any other (the camera) denied. */
    protected static void grantStorageOnly(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Results line up index for index with requestedPermissions. A name ending in
            // _STORAGE, such as READ_EXTERNAL_STORAGE, is reported granted, and any other, for
            // example CAMERA, denied.
            results[i] = request.requestedPermissions[i].endsWith("_STORAGE") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Granting before the callback keeps a later permission check consistent with the results
        // passed in.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }
}
