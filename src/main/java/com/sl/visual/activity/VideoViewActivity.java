/*
 * Plays one local video whose path comes from the launching intent. Controls are a play button, a
 * seek bar counted in seconds, and tap and horizontal-swipe gestures on the video surface. Pause
 * and resume share isPaused and savedPosition: pausePlayback records the position, and
 * resumePlayback, called from onResume or the play button, seeks back to it and restarts. Seek-bar
 * drops, swipe seeks and completion update savedPosition while paused, so a later resume starts
 * from the new place. Progress updates and auto-hiding of the controls are driven by numbered
 * messages posted to uiHandler, whose callback is a HandlerCallback bound to this activity.
 */
package com.sl.visual.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.view.ViewCompat;

import com.sl.visual.R;
import com.sl.visual.base.BaseActivity;

import unnamed.FileTextFormatter;
import unnamed.HandlerCallback;
import unnamed.InsetsPaddingListener;
import unnamed.PreparedListener;

/*** Video playback activity */
public class VideoViewActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener, MediaPlayer.OnCompletionListener {
    /**
     * Zero value used to reset positions and progress, and passed as the second argument of posted
     * messages.
     */
    public static final int DEFAULT_FLAG = 0;
    public SeekBar progressSeekBar;
    public ImageView playButton;
    public RelativeLayout controlsLayout;
    public TextView currentTimeText;
    public TextView durationText;
    public VideoView videoView;
    /**
     * Stays true until the current touch moves beyond touchSlop from its down point; a release
     * while still true counts as a tap and toggles the controls.
     */
    public boolean isTapCandidate = true;
    /**
     * Last tracked touch point; each move is measured against it, so swipe distances are per move
     * event, not from the start of the gesture.
     */
    public float touchX;
    public float touchY;
    /**
     * Integer coordinates of the last down event, compared with the release point to tell a tap
     * from a drag.
     */
    public int downX;
    public int downY;
    public int screenWidth;
    /**
     * Movement threshold in pixels, about 20 density-independent pixels, used both to classify
     * swipe direction and to reject taps.
     */
    public int touchSlop;
    public String videoPath;
    public TextView titleText;
    public LinearLayout bottomBar;
    /**
     * Set once a path has been handed to videoView; the play button acts only while it is true.
     */
    public boolean isPrepared;
    /**
     * Receives codes 177 to 180 posted by this activity.
     */
    public final Handler uiHandler = new Handler(new HandlerCallback(this, 1));
    /**
     * Limits swipe seeking to one jump per gesture; it is set after a jump and cleared only on
     * down and up events.
     */
    public boolean isSeekingByGesture;
    public boolean isPaused;
    /**
     * Playback position in milliseconds to restore on resume; it matters only while isPaused is
     * true.
     */
    public int savedPosition;

    /*** Whether the video is paused and can be resumed*/
    public final boolean isResumable() {
        return videoView != null && isPaused;
    }

    /**
     * Acts only while paused: seeking to savedPosition before start makes the video continue where
     * a pause or a later seek left it.
     */
    public final void resumePlayback() {
        if (isResumable()) {
            videoView.seekTo(savedPosition);
            videoView.start();
            isPaused = false;
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(180);
                // Message 178 carries the current position in milliseconds as arg1.
                uiHandler.sendMessage(uiHandler.obtainMessage(178, videoView.getCurrentPosition(), DEFAULT_FLAG));
            }
        }
    }

    /**
     * Does nothing unless the video is playing and can pause, so a second call or a call after
     * completion leaves savedPosition untouched.
     */
    public final void pausePlayback() {
        if (videoView.isPlaying() && videoView.canPause()) {
            videoView.pause();
            isPaused = true;
            savedPosition = videoView.getCurrentPosition();
            if (uiHandler != null) {
                // Pending 178 messages are removed before 179 is posted, so none already queued is
                // delivered after the pause.
                uiHandler.removeMessages(178);
                uiHandler.sendEmptyMessage(179);
            }
        }
    }

    /**
     * Flips the controls overlay and the bottom bar independently, then arms a 5-second message
     * 177 only when both end up visible; otherwise any pending 177 is cancelled.
     */
    public final void toggleControls() {
        if (controlsLayout.getVisibility() == View.VISIBLE) {
            controlsLayout.setVisibility(View.GONE);
        } else {
            controlsLayout.setVisibility(View.VISIBLE);
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
        int controlsVisibility = controlsLayout.getVisibility();
        if (controlsVisibility == View.VISIBLE && bottomBar.getVisibility() == View.VISIBLE) {
            if (uiHandler != null) {
                // Removing first restarts the 5000 ms countdown instead of queuing a second
                // message.
                uiHandler.removeMessages(177);
                uiHandler.sendEmptyMessageDelayed(177, 5000);
            }
        } else {
            uiHandler.removeMessages(177);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the play button is handled. Clicks act only once a path has been loaded: they
        // pause a playing video, else resume a saved pause, else load videoPath.
        if (view.getId() == R.id.playBtn) {
            if (videoView != null && isPrepared) {
                if (videoView != null && videoView.isPlaying()) {
                    pausePlayback();
                } else if (isResumable()) {
                    resumePlayback();
                } else if (!TextUtils.isEmpty(videoPath)) {
                    videoView.setVideoPath(videoPath);
                    // isPrepared is set as soon as the path is handed over, not when the
                    // PreparedListener fires.
                    isPrepared = true;
                    videoView.setOnPreparedListener(new PreparedListener(this));
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoView = findViewById(R.id.videoView);
        controlsLayout = findViewById(R.id.controlsLayout);
        bottomBar = findViewById(R.id.bottomBar);
        titleText = findViewById(R.id.titleText);
        currentTimeText = findViewById(R.id.currentTime);
        durationText = findViewById(R.id.totalTime);
        progressSeekBar = findViewById(R.id.progressSeekBar);
        playButton = findViewById(R.id.playBtn);
        videoView.setOnTouchListener(this);
        videoView.setOnCompletionListener(this);
        playButton.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        // Full display width in pixels; half of it splits the screen into a forward-seek right
        // side and a backward-seek left side.
        screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // 20 dp converted to pixels and rounded: at density 2.0 this gives (int)(40 + 0.5) = 40.
        touchSlop = (int) (20.0F * getResources().getDisplayMetrics().density + 0.5F);
        videoPath = getIntent().getStringExtra("path");
        ViewCompat.setOnApplyWindowInsetsListener(controlsLayout, new InsetsPaddingListener(8));
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new InsetsPaddingListener(9));
        // With an empty or missing "path" extra nothing is loaded, but start is still called.
        if (!TextUtils.isEmpty(videoPath)) {
            videoView.setVideoPath(videoPath);
            isPrepared = true;
            videoView.setOnPreparedListener(new PreparedListener(this));
        }
        videoView.start();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks to the dropped seek-bar value, which counts seconds: progress 75 seeks to 75000 ms. If
     * the video is neither playing nor paused, the bar and time label are reset instead.
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if ((videoView != null && videoView.isPlaying()) || isResumable()) {
            int progress = seekBar.getProgress();
            int position = progress * 1000;
            videoView.seekTo(position);
            // While paused, this also moves the resume point, so onResume continues from the
            // dropped position.
            if (isResumable()) {
                savedPosition = position;
            }
            currentTimeText.setText(FileTextFormatter.formatDuration(progress));
        } else {
            progressSeekBar.setProgress(DEFAULT_FLAG);
            currentTimeText.setText(getString(R.string.nssdk_txt_time));
        }
    }

    /**
     * Handles down, move and up and consumes every event by
     * returning true; other actions change nothing.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    return true;
                }
                // Deltas are taken from the previous tracked point, not from the down point.
                float deltaX = currentX - touchX;
                float deltaY = currentY - touchY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);
                // Moves are classified against touchSlop: steep diagonals and mostly vertical
                // moves only update the tracked point, while small moves return without updating
                // it, so they accumulate until one crosses the threshold.
                if (absDeltaX > touchSlop && absDeltaY > touchSlop) {
                    // Diagonal move that is mostly vertical: only track the position
                    if (absDeltaX < absDeltaY) {
                        touchX = currentX;
                        touchY = currentY;
                        return true;
                    }
                } else {
                    if (absDeltaX < touchSlop && absDeltaY > touchSlop) {
                        touchX = currentX;
                        touchY = currentY;
                        return true;
                    }
                    // Only a clearly horizontal move seeks
                    if (!(absDeltaX > touchSlop) || !(absDeltaY < touchSlop)) {
                        return true;
                    }
                }
                int jump;
                // A rightward move on the right half jumps forward by the swipe's share of half
                // the screen times the remaining time. Width 1080, a 54 px move, duration 100000
                // ms, position 40000 ms: 54 / 540 * 60000 = 6000, so it seeks to 46000 ms and the
                // bar shows 46.
                if (deltaX > 0.0F && currentX > screenWidth / 2) {
                    if (!isSeekingByGesture) {
                        jump = (int) ((absDeltaX / (screenWidth / 2)) * (videoView.getDuration() - videoView.getCurrentPosition()));
                        int progress = videoView.getCurrentPosition() + jump;
                        // Clamped to one second before the end so the jump never reaches or passes
                        // the duration.
                        if (progress >= videoView.getDuration()) {
                            progress = videoView.getDuration() - 1000;
                        }
                        if (videoView.canSeekForward()) {
                            videoView.seekTo(progress);
                            if (isResumable()) {
                                savedPosition = progress;
                            }
                            progress /= 1000;
                            progressSeekBar.setProgress(progress);
                            currentTimeText.setText(FileTextFormatter.formatDuration(progress));
                        }
                        isSeekingByGesture = true;
                    }
                    // Right-half rightward moves always end here, even after the one allowed jump,
                    // so they never reach the backward branch.
                    touchX = currentX;
                    touchY = currentY;
                    return true;
                }
                // A leftward move on the left half jumps back by the same amount, also scaled by
                // the remaining time; a result at or below zero becomes 1000 ms.
                if (deltaX < 0.0F && currentX < screenWidth / 2 && !isSeekingByGesture) {
                    jump = (int) ((absDeltaX / (screenWidth / 2)) * (videoView.getDuration() - videoView.getCurrentPosition()));
                    int progress = videoView.getCurrentPosition() - jump;
                    if (progress <= 0) {
                        progress = 1000;
                    }
                    if (videoView.canSeekBackward()) {
                        videoView.seekTo(progress);
                        if (isResumable()) {
                            savedPosition = progress;
                        }
                        progress /= 1000;
                        progressSeekBar.setProgress(progress);
                        currentTimeText.setText(FileTextFormatter.formatDuration(progress));
                    }
                    isSeekingByGesture = true;
                }
                touchX = currentX;
                touchY = currentY;
                return true;
            }
            // Release: a drift beyond touchSlop on either axis from the down point rules out a
            // tap; the flag is rearmed afterwards for the next gesture.
            if (Math.abs(currentX - downX) > touchSlop || Math.abs(currentY - downY) > touchSlop) {
                isTapCandidate = false;
            }
            touchX = 0.0F;
            touchY = 0.0F;
            downX = DEFAULT_FLAG;
            if (isTapCandidate) {
                toggleControls();
            }
            isTapCandidate = true;
        } else {
            // Down starts tracking from this point and records it as the tap origin.
            touchX = currentX;
            touchY = currentY;
            downX = (int) currentX;
            downY = (int) currentY;
        }
        // Reached only for down and up, so each new gesture may seek once again.
        isSeekingByGesture = false;
        return true;
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (uiHandler != null) {
            uiHandler.removeMessages(178);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(178, videoView.getDuration(), DEFAULT_FLAG), 200L);
        }
        savedPosition = DEFAULT_FLAG;
        isPaused = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (isResumable()) {
            resumePlayback();
        }
    }
}
