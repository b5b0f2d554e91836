/*
 * Asks for storage permission if needed, then starts the system video capture with a 15-second
 * limit, writing to a fixed file. When the capture returns, it takes the first frame as a JPEG
 * cover and returns both paths. onCreate starts recording either directly or through the
 * permission callback. onActivityResult builds the reply, and every path through it ends in
 * finish().
 */
package com.soltevo.findtour.guider.guider.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.PictureUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

import java.io.File;

/**
 * Records a short video (at most 15 s) with the system camera into a file of its own, saves its
 * first frame as the cover, and returns RESULT_OK with both local paths under EXTRA_VIDEO_PATH and
 * EXTRA_PIC_PATH. The files are written to storage, so that permission is asked for first.
 */
public class YWRecordVideoActivity extends BaseActivity {
    public static final String EXTRA_VIDEO_PATH = "videopath";
    public static final String EXTRA_PIC_PATH = "picpath";
    private static final int REQUEST_RECORD = 1;
    private String videoPath, picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The paths are fixed, so each recording replaces the previous video and cover. A
        // re-created activity also recomputes the same paths before the camera result arrives.
        String dir = PictureUtils.getSDCardPath() + "/Dearbaobei/";
        videoPath = dir + "video1002.mp4";
        picPath = dir + "video1002.jpg";
        // On re-creation the capture or the permission dialog is already pending, so starting it
        // again here would open a second one.
        if (savedInstanceState != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            record();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void initNav() {

    }

    private void record() {
        // The folder has to exist before the camera app writes to EXTRA_OUTPUT. The return value
        // is ignored because mkdirs also returns false when the folder already exists.
        new File(videoPath).getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(videoPath)));
        // The limit is in seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request code ends up here, and super has already passed activity-level codes on to
        // added fragments. A denial, or an empty result array from an interrupted request, shows
        // the toast and closes with no result, so the caller sees RESULT_CANCELED.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            record();
        } else {
            ToastUtil.showToast(this, "录制视频需要存储权限", true);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or one with another request code, goes straight to finish() without
        // setResult, which leaves the default RESULT_CANCELED.
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                // The time is in microseconds, so 0 asks for the frame nearest the start.
                Bitmap cover = retriever.getFrameAtTime(0);
                retriever.release();
                PictureUtils.saveBitmapFile(cover, picPath);
                Intent paths = new Intent();
                paths.putExtra(EXTRA_VIDEO_PATH, videoPath);
                paths.putExtra(EXTRA_PIC_PATH, picPath);
                setResult(RESULT_OK, paths);
            } catch (Exception e) {
                OakLog.e(e.getMessage());
                ToastUtil.showToast(this, "视频封面生成失败", true);
            }
        }
        finish();
    }
}
