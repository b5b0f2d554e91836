/*
 * Robolectric tests that drive the album screens against a test server whose store holds the media
 * list, alongside the guide record. They reach screens by clicking through from the main activity,
 * hand back picker and camera results through Robolectric shadows, then check what the server
 * stored, the toasts shown and the views. medias counts stored entries by type, the tests using
 * "1" for photos and "2" for videos, and grid waits until the album's RecyclerView adapter reports
 * a given number of rows.
 */
package com.soltevo.findtour.guider;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.soltevo.findtour.guider.guider.activity.MyAlbumActivity;
import com.soltevo.findtour.guider.guider.activity.PreActivity;
import com.soltevo.findtour.guider.guider.activity.PreVideoActivity;
import com.soltevo.findtour.guider.guider.activity.YWRecordVideoActivity;
import com.soltevo.findtour.guider.guider.fragment.MyVideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album and video from the My tab: photos added up to nine, shown full screen, deleted or made the banner; a video recorded, played and deleted. */
public class AlbumTest extends MyTestBase {
    /**
     * Set by openAlbum and read by grid, so grid needs openAlbum to have run first.
     */
    private MyAlbumActivity album;

    /**
     * Opens the album as a user would, through the My tab and then its album entry, and keeps the
     * resulting screen in album.
     */
    private MyAlbumActivity openAlbum() {
        openMyTab();
        click(main, R.id.user_xiangce);
        album = follow(main, MyAlbumActivity.class);
        return album;
    }

    private int medias(String type) {
        int count = 0;
        for (JsonElement media : server.store.list("medias")) {
            // An entry counts when its type string equals the argument, e.g. two "1" entries and
            // one "2" give medias("1") = 2.
            count += type.equals(media.getAsJsonObject().get("type").getAsString()) ? 1 : 0;
        }
        return count;
    }

    private RecyclerView grid(final int count) {
        final RecyclerView grid = (RecyclerView) album.findViewById(R.id.alum_recycle);
        // Waiting for the exact count keeps the test waiting while the grid is still loading or
        // holds a different number of rows.
        waitFor(count + " photos", new Condition() {
            @Override
            public boolean met() {
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == count;
            }
        });
        return grid;
    }

    @Test
    public void photosAddUpToNineAndOpenFullScreenToDeleteOrMakeBanner() throws Exception {
        // Seven photos for guide 1 are put into the server store before the album opens, so the
        // album loads them as existing photos.
        JsonArray medias = server.store.list("medias");
        for (int i = 1; i <= 7; i++) {
            JsonObject media = new JsonObject();
            media.addProperty("id", String.valueOf(i));
            media.addProperty("gid", "1");
            media.addProperty("type", "1");
            media.addProperty("path", server.url() + "/seeded" + i + ".jpg");
            medias.add(media);
        }
        openAlbum();
        grid(7);
        // With seven of nine places taken, the picker is limited to the 2 still free.
        assertEquals(2, ImagePicker.getInstance().getSelectLimit());

        // Two picked pictures are uploaded from compressed copies; the picked files stay as they were.
        album.rightBtn.performClick();
        // rightBtn starts the image picker; its intent is kept so a result can be delivered
        // against it.
        Intent picker = shadowOf(album).getNextStartedActivity();
        ArrayList<ImageItem> items = new ArrayList<>();
        byte[] original = null;
        for (int i = 0; i < 2; i++) {
            // Each picked item points to a real temp file produced by picture; after the loop
            // original holds the bytes of the second file.
            ImageItem item = new ImageItem(picture(File.createTempFile("picked", ".jpg")).getPath());
            original = Files.readAllBytes(new File(item.path).toPath());
            items.add(item);
        }
        // Delivers the two items as the picker's result, in the form ImagePicker returns them.
        shadowOf(album).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        // Seven seeded plus two uploaded make nine rows in the grid and nine photo entries on the
        // server.
        RecyclerView grid = grid(9);
        assertEquals(9, medias("1"));
        assertArrayEquals(original, Files.readAllBytes(new File(items.get(1).path).toPath()));
        // At nine photos a further add is refused with a toast instead of opening the picker.
        album.rightBtn.performClick();
        waitForToast("最多上传9张哦");

        // The first uploaded photo full screen: made the banner, then deleted.
        settle();
        // Position 7 is the eighth photo, the first of the two uploaded, so the viewer's title
        // reads 8/9.
        grid.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.alum_liner).performClick();
        PreActivity pre = follow(album, PreActivity.class);
        assertEquals("8/9", pre.titleView.getText().toString());
        // The test relies on store order matching grid order, so index 7 is the photo being
        // viewed.
        String photo = server.store.list("medias").get(7).getAsJsonObject().get("path").getAsString();
        // Tapping the picture opens its action popup; row 1 makes it the banner, which the guide
        // record must then hold.
        click(pre, R.id.showpic_image);
        choosePopupRow(1);
        waitForToast("设置成功");
        assertEquals(photo, guide.get("banner").getAsString());
        // Deleted, then swiped on before the server answers: the photo tapped is the one that goes.
        String next = server.store.list("medias").get(8).getAsJsonObject().get("path").getAsString();
        click(pre, R.id.showpic_image);
        choosePopupRow(0);
        ((ViewPager) pre.findViewById(R.id.gallery_viewpager)).setCurrentItem(8, false);
        waitForToast("删除成功");
        // Eight photos remain and the former ninth is shown as 8 of 8; making it the banner proves
        // the viewer now points at it.
        assertEquals(8, medias("1"));
        assertEquals("8/8", pre.titleView.getText().toString());
        click(pre, R.id.showpic_image);
        choosePopupRow(1);
        waitForToast("设置成功");
        assertEquals(next, guide.get("banner").getAsString());

        // A grid row reused for a photo that does not load no longer shows the photo it had.
        final ImageView cell = (ImageView) grid.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.myalum);
        // The real photo must be in cell 8 first, so the null check below proves the rebind
        // cleared it.
        waitFor("the last photo", new Condition() {
            @Override
            public boolean met() {
                return cell.getDrawable() != null;
            }
        });
        // Rebinding that holder to position 0 mimics RecyclerView reuse; after settle the cell
        // must hold no image at all.
        grid.getAdapter().bindViewHolder(grid.findViewHolderForAdapterPosition(8), 0);
        settle();
        assertNull(cell.getDrawable());
    }

    @Test
    public void galleryEndsItsLoadingWhenNoPictureLoadsAndPassesTouchesToItsPager() {
        // A single picture URL, which the test expects not to load.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server.url() + "/missing.jpg"));
        // The gallery is started directly with parallel urls and mids lists of one entry each and
        // a gid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreActivity.class).putStringArrayListExtra("urls", urls)
                .putStringArrayListExtra("mids", new ArrayList<>(Arrays.asList("1"))).putExtra("gid", "1");
        PreActivity pre = Robolectric.buildActivity(PreActivity.class, intent).setup().get();
        // The dialog shown during setup is kept, and the test waits for it to close although its
        // one picture fails.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the loading dialog to close", new Condition() {
            @Override
            public boolean met() {
                return !loading.isShowing();
            }
        });
        // A touch on the layout that no page takes (here beside the pager) goes to the pager.
        assertTrue(pre.findViewById(R.id.gallery_viewpager_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1, 10, 0)));
    }

    @Test
    public void albumLeftBeforeItsVideoPreviewArrives() {
        // Gives the guide a video cover, so the album has a preview to fetch.
        guide.addProperty("videopicturepath", server.url() + "/cover.jpg");
        // The server answers only once the screen is gone.
        synchronized (server.store) {
            // The lock is held from create to destroy, so every request the album makes is still
            // unanswered when it closes.
            Robolectric.buildActivity(MyAlbumActivity.class).setup().pause().stop().destroy();
        }
        // Then allows 2 seconds for those answers to reach the destroyed screen; the test passes
        // if nothing fails meanwhile.
        runFor("the answers to the closed screen", 2000);
    }

    @Test
    public void videoIsRecordedPlayedAndDeleted() throws Exception {
        openAlbum();
        ((TabLayout) album.findViewById(R.id.mytab)).getTabAt(1).select();
        // Camera and storage permissions are granted up front so recording proceeds without a
        // prompt.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Android hands a file: output to the media scanner for apps below R, which Robolectric lacks.
        album.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        // On the video tab, rightBtn opens the recorder screen.
        album.rightBtn.performClick();
        YWRecordVideoActivity recorder = follow(album, YWRecordVideoActivity.class);
        // The system camera records into the file it was given; a frame of it becomes the cover.
        Intent camera = shadowOf(recorder).getNextStartedActivity();
        // The recorder must hand off to the system camera with a capture intent carrying an output
        // file URI.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        File video = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A few bytes make the output file exist and be non-empty; the frame registered for this
        // path with ShadowMediaMetadataRetriever supplies the cover image.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(recorder).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The recorder's result carries the very path it gave the camera and a cover file that was
        // actually written.
        assertEquals(video.getPath(), shadowOf(recorder).getResultIntent().getStringExtra(YWRecordVideoActivity.EXTRA_VIDEO_PATH));
        assertTrue(new File(shadowOf(recorder).getResultIntent().getStringExtra(YWRecordVideoActivity.EXTRA_PIC_PATH)).length() > 0);
        // Passes the recorder's result back to the album, after which the upload toast is awaited.
        returnResult(album, recorder);
        waitForToast("上传成功");
        // The cover path on the guide is updated to a server URL with this prefix, which is
        // awaited separately from the upload toast.
        waitFor("the cover", new Condition() {
            @Override
            public boolean met() {
                return guide.get("videopicturepath").getAsString().startsWith(server.url() + "/guider/8/");
            }
        });
        // Exactly one video entry now exists.
        assertEquals(1, medias("2"));

        // The tab reloads its preview as it resumes; the preview opens the player.
        fragment(album, MyVideoFragment.class).getvideo();
        // The preview becomes visible once the reloaded cover is shown.
        final View preview = album.findViewById(R.id.video_image);
        waitFor("the preview", new Condition() {
            @Override
            public boolean met() {
                return preview.getVisibility() == View.VISIBLE;
            }
        });
        preview.performClick();
        final PreVideoActivity player = follow(album, PreVideoActivity.class);
        // The player must be given the first stored media entry's path.
        final String path = server.store.list("medias").get(0).getAsJsonObject().get("path").getAsString();
        waitFor("the video playing", new Condition() {
            @Override
            public boolean met() {
                return path.equals(shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
            }
        });
        // Delete asks for confirmation in an AlertDialog, and its negative button is the one that
        // goes ahead.
        click(player, R.id.video_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("删除成功");
        // A successful delete closes the player, removes the video entry and leaves the guide's
        // cover path as an empty string.
        assertTrue(player.isFinishing());
        assertEquals(0, medias("2"));
        assertEquals("", guide.get("videopicturepath").getAsString());
    }
}
