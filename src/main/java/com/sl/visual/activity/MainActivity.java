/*
 * Runs the home screen. It builds the layout for the requested orientation, wires its buttons,
 * starts the MJPEG server, and hands the layout's player view to the shared ListenerHub, which it
 * configures and starts on an RTSP stream. onStart and onStop attach and detach the stream and
 * data listeners in pairs, and decide whether the connect button reads connect or back to video. A
 * broadcast receiver registered in onCreate is unregistered in onDestroy, and each onResume
 * registers a Wi-Fi network callback that onPause unregisters. Clicks open Wi-Fi settings,
 * schedule a retry, or launch the video, help or settings screens.
 */
package com.sl.visual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.sl.visual.R;
import com.sl.visual.base.BaseActivity;
import com.sl.visual.base.MainApplication;
import com.sl.visual.utils.MjpegClient;

import java.util.ArrayList;

import tv.danmaku.ijk.media.widget.IjkMpOptions;
import tv.danmaku.ijk.media.widget.IjkVideoView;

import unnamed.ActivityHolder;
import unnamed.ConnectionEventReceiver;
import unnamed.DataListener;
import unnamed.DelayedVideoAction;
import unnamed.InsetsPaddingListener;
import unnamed.ListenerHub;
import unnamed.MenuCompatHelper;
import unnamed.NetworkCallback;
import unnamed.PrivacyDialogFragment;
import unnamed.RetryRunnable;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_ID = 0;

    /**
     * Starts true, so the first connect tap with nothing active opens Wi-Fi settings; once
     * cleared, later such taps schedule a retry instead. Nothing in this class sets it back to
     * true.
     */
    public boolean wifi_setting_hint = true;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public IjkVideoView videoView;
    public RelativeLayout landscapeLayout;
    public LinearLayout portraitLayout;
    public TextView connectButton;
    public ConnectivityManager connectivityManager;
    public NetworkCallback networkCallback;
    public TextView versionText;
    /**
     * Set when a connect tap schedules the retry; while true, connect taps are ignored. Nothing in
     * this class clears it.
     */
    public boolean retryPending;
    /**
     * Read only in onDestroy: while false, destroying this activity stops the shared stream.
     * Nothing in this class sets it to true.
     */
    public boolean keepStreamOnExit;
    public RelativeLayout layoutToolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launch = getIntent();
        // A launch flagged as brought to front ends this instance; finish() only queues the close,
        // so the setup below still runs in this call.
        if ((launch.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // bindViews must come after setContentView, because it looks up views in that layout.
        bindViews();

        versionText.setText("V:2.1");

        ViewCompat.setOnApplyWindowInsetsListener(versionText, new InsetsPaddingListener(1));

        // The receiver takes the app's language-change broadcast plus Wi-Fi state and USB
        // attach/detach actions; it is kept in stateReceiver so onDestroy can unregister the same
        // object.
        stateReceiver = new ConnectionEventReceiver(this, 1);
        IntentFilter filter = new IntentFilter("com.sl.visual_language_change");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        // From API 26 registration goes through MenuCompatHelper; older versions call
        // registerReceiver directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MenuCompatHelper.registerMainReceiver(this, stateReceiver, filter);
        } else {
            registerReceiver(stateReceiver, filter);
        }

        // When isGoogle() is false, the privacy dialog is shown on every launch until the stored
        // privacy_share_key reads true; a missing key counts as false.
        if (!MainApplication.getInstance().isGoogle()) {
            SharedPreferences read = getSharedPreferences("slvisual_pref", Context.MODE_PRIVATE);
            boolean share = read.getBoolean("privacy_share_key", false);
            if (!share) {
                PrivacyDialogFragment dialog = new PrivacyDialogFragment(0);
                dialog.show(getFragmentManager(), "DIALOG_PRIVACY");
            }
        }

        // Started on each onCreate; whether the MJPEG client is active later decides the connect
        // button's text and what a tap does.
        MjpegClient.getInstance().startServer();

        // attach the player view to the shared hub and configure the stream
        ListenerHub hub = ListenerHub.getInstance();
        // Runs only when the layout has a player. The hub keeps this view, and the rest of this
        // class reaches the player through hub.videoView rather than the field.
        if (videoView != null) {
            hub.videoView = videoView;
            videoView.setRender(2);
            hub.videoView.setAspectRatio(3);
            hub.videoView.setOnPreparedListener(hub.preparedListener);
            hub.videoView.setOnErrorListener(hub.errorListener);
            hub.videoView.setOnReceivedOriginalDataListener(hub.originalDataListener);
            hub.videoView.setOnCompletionListener(hub.completionListener);
            // Options start from the defaults and are applied before the path is set, so they are
            // already in place when the path is given.
            IjkMpOptions options = IjkMpOptions.defaultOptions();
            options.setPlayerOption("mediacodec", 0L);
            options.setPlayerOption("readtimeout", 5000000L);
            options.setPlayerOption("preferred-image-type", 0L);
            options.setPlayerOption("image-quality-min", 2L);
            options.setPlayerOption("image-quality-max", 20L);
            options.setPlayerOption("preferred-video-type", 2L);
            options.setPlayerOption("video-need-transcoding", 1L);
            options.setPlayerOption("mjpeg-pix-fmt", 1L);
            options.setPlayerOption("video-quality-min", 2L);
            options.setPlayerOption("video-quality-max", 20L);
            options.setPlayerOption("x264-option-preset", 0L);
            options.setPlayerOption("x264-option-tune", 5L);
            options.setPlayerOption("x264-option-profile", 1L);
            options.setPlayerOption("x264-params", "crf=23");
            options.setPlayerOption("auto-drop-record-frame", 3L);
            options.setCodecOption("err_detect", "explode");
            hub.videoView.setOptions(options);
            hub.videoView.setVideoPath("rtsp://" + MainApplication.CAMERA_HOST + ":7070/webcam");
        }

        // Uses whatever view the hub holds: the one just stored above, or, if this layout had no
        // player, one stored earlier. It sets render, ratio and path again and then starts
        // playback.
        if (hub.videoView != null) {
            hub.videoView.setRender(2);
            hub.videoView.setAspectRatio(3);
            hub.videoView.setVideoPath("rtsp://" + MainApplication.CAMERA_HOST + ":7070/webcam");
            hub.videoView.start();
        }
    }

    /**
     * Looks up the views and makes this activity their click listener; onConfigurationChanged
     * calls it again, so the fields and listeners are refreshed each time.
     */
    public final void bindViews() {
        layoutToolbar = findViewById(R.id.toolbar_main);
        portraitLayout = findViewById(R.id.portrait_layout);
        landscapeLayout = findViewById(R.id.landscape_layout);
        versionText = findViewById(R.id.version_text);
        ImageView settingButton = findViewById(R.id.btn_setting_main);
        ImageView tutorialButton = findViewById(R.id.btn_tutorial_main);
        ImageView helpButton = findViewById(R.id.btn_help_main);
        ImageView guideButton = findViewById(R.id.btn_guide_main);
        connectButton = findViewById(R.id.btn_connect_main);
        videoView = findViewById(R.id.video_player);

        connectButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        tutorialButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        guideButton.setOnClickListener(this);

        // Only an explicit landscape request shows the landscape layout; any other requested
        // orientation, including unspecified, shows the portrait one.
        boolean landscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (landscape) {
            landscapeLayout.setVisibility(View.VISIBLE);
            portraitLayout.setVisibility(View.GONE);
        } else {
            landscapeLayout.setVisibility(View.GONE);
            portraitLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from every onResume, building a new NetworkCallback each time; onPause unregisters
     * it.
     */
    public final void watchNetwork() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Removing the internet capability lets the request match Wi-Fi networks that lack
        // internet access.
        builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        NetworkRequest request = builder.build();
        networkCallback = new NetworkCallback(this);
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Marks the MJPEG client inactive and subscribes streamListener; onStop removes the same
        // final object, so subscribe and unsubscribe stay matched.
        MjpegClient.getInstance().setIsActive(false);
        MjpegClient.getInstance().setOnStreamListener(streamListener);

        // The observer is added here and removed in onStop, so it sits in the hub's list only
        // while this screen is started.
        ArrayList<DataListener> listeners = ListenerHub.getInstance().dataListeners;
        if (listeners != null) {
            listeners.add(observer);
        }

        // When nothing is streaming, two hub actions are queued on the player view: one at once
        // and one 500 ms later.
        if (!ListenerHub.getInstance().isStreaming()) {
            ListenerHub hub = ListenerHub.getInstance();
            hub.videoView.post(new DelayedVideoAction(hub, 0));
            hub.videoView.postDelayed(new DelayedVideoAction(hub, 1), 500);
        }

        // The button offers connect only when both the RTSP stream and the MJPEG client are idle;
        // if either is active it offers a return to video, matching the branch onClick takes.
        if (!ListenerHub.getInstance().isStreaming() && !MjpegClient.getInstance().isActive()) {
            connectButton.setText(getString(R.string.connect));
        } else {
            connectButton.setText(getString(R.string.back_to_video));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        MjpegClient.getInstance().removeOnStreamListener(streamListener);
        ArrayList<DataListener> listeners = ListenerHub.getInstance().dataListeners;
        if (listeners != null) {
            listeners.remove(observer);
        }
    }

    private final ArrayList<String> existUSB = new ArrayList<>();

    public final ActivityHolder streamListener = new ActivityHolder(this, 0);

    public final DataListener observer = new DataListener(this, 0);

    @Override
    public final void onBackPressed() {
        // Back stops the shared stream before closing; onStop by itself does not stop it.
        ListenerHub.getInstance().stop();
        finish();
    }

    public final RetryRunnable retryRunnable = new RetryRunnable(this, 0);

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_connect_main:
                // A retry is already scheduled, so further connect taps do nothing.
                if (retryPending) {
                    return;
                }

                // Example: with nothing active, the first tap opens Wi-Fi settings; the next one
                // sets retryPending, runs a RetryRunnable at once, queues retryRunnable for 3000
                // ms later, and returns without starting an activity.
                if (!MjpegClient.getInstance().isActive() && !ListenerHub.getInstance().isStreaming()) {
                    if (wifi_setting_hint) {
                        wifi_setting_hint = false;
                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    } else {
                        retryPending = true;
                        handler.post(new RetryRunnable(this, 1));
                        handler.postDelayed(retryRunnable, 3000);
                        return;
                    }
                } else {
                    // With either stream active, the tap goes to the video screen.
                    intent = new Intent(MainActivity.this, VideoActivity.class);
                }
                break;
            // The tutorial and guide buttons both open help; the help and setting buttons both
            // open settings.
            case R.id.btn_tutorial_main:
            case R.id.btn_guide_main:
                intent = new Intent(MainActivity.this, HelpActivity.class);
                break;
            case R.id.btn_help_main:
            case R.id.btn_setting_main:
                intent = new Intent(MainActivity.this, SettingActivity.class);
                break;
            // Unknown ids return early, so startActivity is only reached with an assigned intent.
            default:
                return;
        }
        startActivity(intent);
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1: PERMISSION_GRANTED counts as granted. If all are
            // granted, the task is cleared and this activity relaunched fresh; an empty result
            // array also counts as all granted. Example: [0, -1] stops at the second entry and
            // nothing relaunches.
            case 1: {
                boolean allPass = true;
                for (int ok : grantResults) {
                    if (ok != PackageManager.PERMISSION_GRANTED) {
                        allPass = false;
                        break;
                    }
                }
                if (allPass) {
                    Intent relaunch = new Intent(this, MainActivity.class);
                    relaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(relaunch);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the language first, then rebinds views so listeners and the orientation choice
        // are set up again.
        applyLanguage();
        bindViews();
    }

    public ConnectionEventReceiver stateReceiver;

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The shared stream outlives this activity only when keepStreamOnExit is true.
        if (!keepStreamOnExit) {
            ListenerHub.getInstance().stop();
        }

        // Pairs with the registration in onCreate.
        unregisterReceiver(stateReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        watchNetwork();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in watchNetwork.
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }
}
