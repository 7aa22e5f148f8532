/*
 * Shows a live camera preview from the MjpegClient stream, takes JPEG snapshots and records H.264
 * MP4 video. onCreate builds a FrameOptions recording config, starts a FrameProcessor thread that
 * reports frames back to this activity, and registers a network-state receiver. onStart attaches
 * the stream and network listeners and onStop detaches them. A snapshot is requested by setting
 * savePath and saveRequested on the FrameProcessor. Recording starts when startRecording prepares
 * a MediaCodec encoder and MediaMuxer on the FrameOptions and hands it to the FrameProcessor
 * through its config field. stopRecording releases it and stops the HeartbeatThread storage
 * monitor, and background work reaches the UI through uiHandler.
 */
package com.sl.visual.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.sl.visual.R;
import com.sl.visual.base.BaseActivity;
import com.sl.visual.utils.MjpegClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import unnamed.ActivityHolder;
import unnamed.CompletionListener;
import unnamed.ConnectionEventReceiver;
import unnamed.DataListener;
import unnamed.FileShareHelper;
import unnamed.FrameListener;
import unnamed.FrameOptions;
import unnamed.FrameProcessor;
import unnamed.HandlerCallback;
import unnamed.HeartbeatThread;
import unnamed.InsetsPaddingListener;
import unnamed.ListenerHub;
import unnamed.ServiceCompatHelper;
import unnamed.UiUpdateTask;

/**
 * 视频播放
 */
public class VideoActivity extends BaseActivity implements FrameListener {

    public static final int INITIAL_STATE = 0;
    /**
     * Multiplier of 31457280 bytes (30 MiB) used by startRecording's storage check. The default 30
     * gives a 900 MiB threshold, and the value is lowered when less free space is found.
     */
    public int storageScale = 30;
    public int storageRatio = 4;
    public int pendingCount = 0;
    public int lastState = INITIAL_STATE;
    public FrameOptions videoRecorder;
    public FrameProcessor captureThread;
    public MjpegClient streamClient;
    public HeartbeatThread storageMonitor;

    public ImageView previewImage;
    public TextView statusText;
    public ImageView snapshotButton;
    public ImageView recordButton;
    public TextView infoText;
    public ConnectivityManager connectivityManager;
    public ConnectionEventReceiver wifiReceiver;
    /**
     * isScaled records whether onScale has inset the preview, so onConfigurationChanged can apply
     * the margins again to the newly inflated view.
     */
    public boolean isPaused, isScaled;

    public final DataListener networkListener = new DataListener(this, 1);

    /**
     * Created during construction on the main thread, so its messages, handled by HandlerCallback,
     * run on the main looper. onDestroy clears every pending message and callback.
     */
    public final Handler uiHandler = new Handler(new HandlerCallback(this, INITIAL_STATE));
    public Timer timer;
    public final ActivityHolder streamListener = new ActivityHolder(this, 1);

    /**
     * Lets other threads ask for a UI update: the UiUpdateTask for the given state is posted to
     * uiHandler and runs on the main thread.
     */
    public static void postUiUpdate(VideoActivity activity, int state) {
        activity.uiHandler.post(new UiUpdateTask(activity, state));
    }

    /**
     * Every view field is rebound because each call replaces the view tree, and the insets
     * listener is chosen by rotateMode.
     */
    public final void initViews(int layoutId) {
        setContentView(layoutId);
        RelativeLayout relativeLayout = findViewById(R.id.preview_main_layout);
        previewImage = findViewById(R.id.preview_show_image);
        statusText = findViewById(R.id.status_view);
        snapshotButton = findViewById(R.id.preview_album_icon);
        recordButton = findViewById(R.id.preview_stop_icon);
        infoText = findViewById(R.id.preview_info_text);

        ViewCompat.setOnApplyWindowInsetsListener(relativeLayout, rotateMode == 1 ? new InsetsPaddingListener(6)  : new InsetsPaddingListener(7));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for as long as this window is shown, so a long preview or recording
        // is not cut short by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int layout = rotateMode == 1 ? R.layout.activity_1_video : R.layout.activity_0_video;
        initViews(layout);

        // Fresh recording config: 20 fps, nothing buffered, no output path yet, with this activity
        // as owner. startRecording later reads its owner to locate the movies directory.
        FrameOptions frameOptions = new FrameOptions();
        frameOptions.frameRate = 20;
        frameOptions.ready = false;
        frameOptions.startTime = 0;
        frameOptions.pendingFrame = null;
        frameOptions.buffer = new ByteArrayOutputStream();
        frameOptions.outputPath = "";
        frameOptions.owner = this;
        videoRecorder = frameOptions;

        streamClient = MjpegClient.getInstance();

        captureThread = new FrameProcessor(this);
        // The listener is set before start() so the thread has it from its first frame.
        captureThread.listener = this;
        captureThread.start();

        wifiReceiver = new ConnectionEventReceiver(this, 3);

        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        // Android 8.0 and later register through ServiceCompatHelper; older versions use plain
        // registerReceiver. onDestroy unregisters it in either case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceCompatHelper.registerVideoReceiver(this, wifiReceiver, filter);
        } else {
            registerReceiver(wifiReceiver, filter);
        }
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops all queued messages so that no HandlerCallback or UiUpdateTask runs against a
        // destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(wifiReceiver);
        // Ends the capture thread that onCreate started; the interrupt wakes it from its wait.
        captureThread.running = false;
        captureThread.interrupt();
    }

    @Override
    public final void onStart() {
        super.onStart();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Overrides window brightness at 0.8 while the activity is visible; onStop sets it back to
        // -1, which returns control to the system setting.
        layoutParams.screenBrightness = 0.8f;
        getWindow().setAttributes(layoutParams);

        streamClient.setOnStreamListener(streamListener);

        ArrayList<DataListener> listeners = ListenerHub.getInstance().dataListeners;
        // The hub's list may be null, in which case this activity is simply not added; onStop
        // removes the same instance.
        if (listeners != null) listeners.add(networkListener);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // applyLanguage from BaseActivity is applied before the layout is inflated again, so the
        // new views are built under the current language.
        applyLanguage();

        int orientation = getRequestedOrientation();
        // Exactly portrait selects activity_0_video; any other requested orientation selects
        // activity_1_video.
        initViews(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? R.layout.activity_0_video : R.layout.activity_1_video);

        // The rebuilt preview starts with the margins from the layout, so the scaled inset is
        // applied again here.
        if (isScaled) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
            layoutParams.setMargins(100, 100, 100, 100);
            previewImage.setLayoutParams(layoutParams);
        }
    }

    public void onGallery(View view) {
        Intent intent = new Intent(this, MediaActivity.class);
        startActivity(intent);
    }

    /**
     * Toggles recording, but only while the preview is visible; otherwise it shows a toast. When
     * videoRecorder is null the else branch calls stopRecording, which checks for null.
     */
    public void onRecordVideo(View view) {
        if (previewImage != null) {
            if (previewImage.getVisibility() == View.VISIBLE) {
                FileShareHelper.playFeedback(this);
                if (videoRecorder != null && !videoRecorder.recording)
                    startRecording();
                else stopRecording();
            } else {
                showToast(R.string.SL_DeviceNoKey);
            }
        }
    }

    /**
     * Asks the capture thread to save its next frame as JPG_<epoch millis>.jpg in the app's
     * Pictures directory, then plays the camera_finish sound. While saveRequested is still set,
     * further taps return at once.
     */
    public void onTakePhoto(View view) {
        if (previewImage != null) {
            if (previewImage.getVisibility() == View.VISIBLE) {
                File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                String path = file.getAbsolutePath(); //获取图片的存储路径
                boolean saveRequested = captureThread.saveRequested; //防止连续拍照
                if (saveRequested) return;

                String dirPath = path + File.separator + "JPG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                if (!saveRequested) {
                    captureThread.savePath = dirPath;
                    captureThread.saveRequested = true;
                }
                FileShareHelper.mediaPlayer = MediaPlayer.create(this, R.raw.camera_finish);
                FileShareHelper.mediaPlayer.setOnCompletionListener(new CompletionListener(0));
                FileShareHelper.mediaPlayer.start();
            } else {
                showToast(R.string.SL_DeviceNoKey);
            }
        }
    }

    /**
     * Switches between full-size preview (margins 0) and one inset by 100 pixels on every side.
     */
    public void onScale(View view) {
        if (isScaled) {
            isScaled = false;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            previewImage.setLayoutParams(layoutParams);
        } else {
            isScaled = true;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
            layoutParams.setMargins(100, 100, 100, 100);
            previewImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only flips a flag; the capture thread reads flipVertical when it handles frames.
     */
    public void onMirror(View view) {
        if (captureThread != null){
            captureThread.flipVertical =  !captureThread.flipVertical;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Hiding the preview makes the record and photo handlers show a toast instead of acting
        // until it is visible again.
        previewImage.setVisibility(View.GONE);
        // Ends any recording in progress before the stream listener is detached.
        stopRecording();
        streamClient.removeOnStreamListener(streamListener);
        ArrayList<DataListener> listeners = ListenerHub.getInstance().dataListeners;
        if (listeners != null) listeners.remove(networkListener);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = -1.0f;
        window.setAttributes(layoutParams);
    }

    /**
     * Can be called when nothing is recording. The encoder is released only if recording is set,
     * and the monitor steps run only if a monitor exists, so repeated calls do no harm.
     */
    public final void stopRecording() {
        FrameOptions frameOptions = videoRecorder;
        if (frameOptions != null) {
            if (frameOptions.recording) {
                frameOptions.release();
            }
        }

        HeartbeatThread monitor = storageMonitor;
        if (monitor != null) {
            // ticks -1 and running false are set together with interrupt(), and the field is
            // cleared so that the next startRecording creates a new monitor.
            monitor.ticks = -1;
            monitor.running = false;
            monitor.interrupt();
            storageMonitor = null;
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares an encoder and an MP4 muxer on videoRecorder. It checks free space on the external
     * storage root, starts the storage monitor and only then marks recording and passes the config
     * to the capture thread. It returns early if there is no movies folder or its path is empty,
     * the directory can't be made, the recorder is null or the encoder and muxer can't be set up;
     * when space is short it releases them and removes the empty file first.
     */
    public final void startRecording() {

        File moviesFolder = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (moviesFolder == null) {
            // No shared storage to record to.
            showToast(R.string.SL_NoStorage);
            return;
        }
        String path = moviesFolder.getAbsolutePath();

        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists() && !file.mkdir()) {
            return;
        }

        FrameOptions recorder = videoRecorder;
        if (recorder == null) return;

        int frameHeight = captureThread.frameHeight;
        int frameWidth = captureThread.frameWidth;
        // Any earlier session still marked as recording is released before its codec and muxer are
        // replaced.
        if (recorder.recording) recorder.release();

        recorder.frameRate = 20;
        try {
            MediaCodec codec;
            // On Android 8.1 and later, the software encoder "OMX.google.h264.encoder" is chosen
            // by lowercased manufacturer name. Because && binds before ||, the first name needs
            // frameHeight 2048 and the second matches at any size. Every other case uses the
            // default AVC encoder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                String chip = Build.MANUFACTURER;
                if (chip == null || chip.length() <= 0) {
                    codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                } else {
                    chip = chip.toLowerCase();
                    if (chip.equals("huawei") && frameHeight == 2048 || chip.equals("vivo")) {
                        codec = MediaCodec.createByCodecName("OMX.google.h264.encoder");
                    } else {
                        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    }
                }
            } else {
                codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            }
            recorder.codec= codec;

            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, frameHeight, frameWidth);
            // 2,000,000 bits per second at 20 fps, with a key frame every 5 seconds.
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 2000000); // 设置比特率
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 20); // 设置帧率
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, recorder.colorFormat()); // 设置颜色格式
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5); // 设置关键帧间隔
            recorder.codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            recorder.codec.start();

            long millis = System.currentTimeMillis() / 1000;
            // The file name uses epoch seconds, so two starts within the same second produce the
            // same path.
            String fileName = "/REC_" + millis + "_0.mp4";
            String moviesPath = recorder.owner.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
            File moviesDir = new File(moviesPath);
            if (!moviesDir.exists()) {
                moviesDir.mkdirs();
            }
            String outputPath = moviesPath + fileName;
            File outputFile = new File(outputPath);
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            recorder.outputPath = outputPath;
            recorder.muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Per-file muxer state is reset before any frame is written: -1 for no track yet and 0
            // for no start time.
            recorder.trackIndex = -1;
            recorder.startTime = 0;

        } catch (Exception e) {
            e.printStackTrace();
            // Without a configured encoder and muxer there is nothing to record into.
            return;
        }

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath(); //获取根目录
            StatFs statFs = new StatFs(path);
            long availableBlocks = statFs.getAvailableBlocksLong();
            long availableSize = availableBlocks * statFs.getBlockSizeLong();

            // 判断是否还有充足的存储空间
            if (availableSize <= 50 * 1024 * 1024) {
                //空间不足结束录制
                showToast(R.string.SL_InsufficientSpace);
                recorder.release();
                new File(recorder.outputPath).delete();
                return;
            } else if (availableSize < 31457280L * storageScale) {
                storageScale = (int) (availableSize / 5 * 4 / 31457280L);
            }

            if (storageMonitor == null) {
                HeartbeatThread monitor = new HeartbeatThread();
                // The thread holds uiHandler only through a WeakReference, so it does not keep the
                // handler reachable once the activity lets it go.
                monitor.handlerRef = new WeakReference<>(uiHandler);
                storageMonitor = monitor;
                monitor.ticks = 0;
                monitor.start();
                if (statusText.getVisibility() != View.VISIBLE) {
                    statusText.setVisibility(View.VISIBLE);
                }
                statusText.setText(getString(R.string.SL_VideoRecord));
            }

            recorder.recording = true;//开始录制
            // Both are set last, so the capture thread only receives the config after codec and
            // muxer setup and the space check.
            captureThread.config = recorder; //开始录制
        } else {
            // Reached when external storage is not mounted; recording is not started.
            showToast(R.string.SL_NoStorage);
        }
    }

}
