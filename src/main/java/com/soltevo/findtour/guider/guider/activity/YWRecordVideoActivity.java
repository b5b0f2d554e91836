package com.soltevo.findtour.guider.guider.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.PictureUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

import java.io.File;

/**
 * Records a short video (at most 15 s) with the back camera, saves its first frame as the cover,
 * and returns RESULT_OK with both local paths under EXTRA_VIDEO_PATH and EXTRA_PIC_PATH.
 */
public class YWRecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    public static final String EXTRA_VIDEO_PATH = "videopath";
    public static final String EXTRA_PIC_PATH = "picpath";
    private static final int MAX_DURATION = 15000;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private SurfaceHolder holder;
    private Button recordButton;
    private TextView timeText;
    private Camera camera;
    private MediaRecorder recorder;
    private boolean recording;
    private long startTime;
    private String videoPath, picPath;
    private Handler handler = new Handler();
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            timeText.setText(String.format("00:%02d / 00:%02d", seconds, MAX_DURATION / 1000));
            handler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ywrecord_video);
        setTitle("录制视频");
        String dir = PictureUtils.getSDCardPath() + "/Dearbaobei/";
        new File(dir).mkdirs();
        videoPath = dir + "video1002.mp4";
        picPath = dir + "video1002.jpg";
        holder = ((SurfaceView) findViewById(R.id.record_surface)).getHolder();
        holder.addCallback(this);
        recordButton = (Button) findViewById(R.id.record_button);
        recordButton.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.record_time);
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    @Override
    public void initNav() {

    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (hasPermissions()) {
                openCamera();
            } else {
                ToastUtil.showToast(this, "录制视频需要相机、录音和存储权限", true);
                finish();
            }
        }
    }

    private void openCamera() {
        if (camera != null || !hasPermissions() || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            OakLog.e(e.getMessage());
            ToastUtil.showToast(this, "无法打开相机", true);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (recording) {
            stopRecording();
        } else if (camera != null) {
            startRecording();
        }
    }

    private void startRecording() {
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW);
            profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            recorder.setProfile(profile);
            recorder.setOrientationHint(90);
            recorder.setMaxDuration(MAX_DURATION);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecording();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
            recording = true;
            recordButton.setText("停止");
            startTime = SystemClock.elapsedRealtime();
            handler.post(ticker);
        } catch (Exception e) {
            OakLog.e(e.getMessage());
            releaseRecorder();
            ToastUtil.showToast(this, "录制失败", true);
        }
    }

    private void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the empty file is dropped.
            releaseRecorder();
            new File(videoPath).delete();
            ToastUtil.showToast(this, "录制时间太短", true);
            return;
        }
        releaseRecorder();
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            Bitmap cover = retriever.getFrameAtTime(0);
            retriever.release();
            PictureUtils.saveBitmapFile(cover, picPath);
            Intent data = new Intent();
            data.putExtra(EXTRA_VIDEO_PATH, videoPath);
            data.putExtra(EXTRA_PIC_PATH, picPath);
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            OakLog.e(e.getMessage());
            ToastUtil.showToast(this, "视频封面生成失败", true);
        }
    }

    private void releaseRecorder() {
        handler.removeCallbacks(ticker);
        recording = false;
        recordButton.setText("录制");
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseRecorder();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
