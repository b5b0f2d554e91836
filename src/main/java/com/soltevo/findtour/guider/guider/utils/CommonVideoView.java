/*
 * The constructor inflates the layout and wires the controls; the host then calls start with a
 * path. Once the video is prepared, the listener sets the seek bar's range to the duration in
 * milliseconds and starts playing. While playing, the progress runnable refreshes the bar and the
 * time every 500 ms through the handler and stops rescheduling itself once playback stops.
 * Dragging the bar seeks, and detaching the view from its window removes the runnable and stops
 * playback.
 */
package com.soltevo.findtour.guider.guider.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.soltevo.findtour.guider.R;

/**
 * Video player: the video with play/pause, a progress bar, the time, a full-screen switch and a
 * delete button whose action the host sets.
 */
public class CommonVideoView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private VideoView videoView;
    private Button playButton, switchButton, deleteButton;
    private SeekBar seekBar;
    private TextView timeText;
    /**
     * Bound to the looper of the thread that builds the view, so progress updates run where the
     * views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself only while playing, so after a pause or completion the loop ends and play
     * must start it again.
     */
    private Runnable progress = new Runnable() {
        @Override
        public void run() {
            showProgress();
            if (videoView.isPlaying()) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public CommonVideoView(Context context) {
        this(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_video_view, this, true);
        videoView = (VideoView) findViewById(R.id.video_view);
        playButton = (Button) findViewById(R.id.video_play);
        switchButton = (Button) findViewById(R.id.video_switch);
        deleteButton = (Button) findViewById(R.id.video_delete);
        seekBar = (SeekBar) findViewById(R.id.video_seek);
        timeText = (TextView) findViewById(R.id.video_time);
        playButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The bar works in milliseconds, like getCurrentPosition and seekTo, so its values
                // need no conversion.
                seekBar.setMax(videoView.getDuration());
                play();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setText("播放");
                // One last refresh shows the final position, because the loop stopped as soon as
                // isPlaying turned false.
                showProgress();
            }
        });
    }

    /** Plays a local path or an http URL. */
    public void start(String path) {
        videoView.setVideoPath(path);
    }

    /** Hides the full-screen switch, for screens that already show the video full screen. */
    public void dismisbutton() {
        switchButton.setVisibility(View.GONE);
    }

    public void setdeleListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    private void play() {
        videoView.start();
        playButton.setText("暂停");
        // Removing first keeps a single loop running when play is called while an update is
        // already scheduled.
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    private void showProgress() {
        int position = videoView.getCurrentPosition();
        seekBar.setProgress(position);
        timeText.setText(formatTime(position) + "/" + formatTime(videoView.getDuration()));
    }

    private static String formatTime(int millis) {
        // Negative positions clamp to zero; e.g. 125000 ms is 125 s, shown as 02:05. Hours are not
        // split out, so 3725 s shows as 62:05.
        int seconds = Math.max(millis, 0) / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_play:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setText("播放");
                } else {
                    play();
                }
                break;
            case R.id.video_switch:
                // Casts the view's context to an Activity. Any requested orientation other than
                // landscape counts as not landscape and switches to landscape.
                Activity activity = (Activity) getContext();
                boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // showProgress's setProgress also fires this with fromUser false, and seeking then would
        // pull playback back, so only drags seek.
        if (fromUser) {
            videoView.seekTo(progress);
            timeText.setText(formatTime(progress) + "/" + formatTime(videoView.getDuration()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so it no longer touches a detached view, and releases the player.
        handler.removeCallbacks(progress);
        videoView.stopPlayback();
    }
}
