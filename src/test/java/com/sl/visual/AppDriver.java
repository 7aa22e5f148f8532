package com.sl.visual;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Drives the app as a user would, for the start command and the tests: starts the manifest's
 * launcher, taps views by id name, presses back, reads the screen's texts and saves it as a PNG.
 * Activities that the app starts are created and stacked; finished ones are popped.
 */
public final class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents for other apps (Wi-Fi settings, share, browser), in order. */
    public final List<Intent> outside = new ArrayList<>();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    public AppDriver() {
        this(1 << 18);
    }

    /**
     * The device the app runs on: every sound and video plays for three seconds, an H.264 encoder
     * puts a start code before each frame it takes, the mounted storage has that many 4 KiB blocks free,
     * and an accelerometer tells how the device is held.
     */
    public AppDriver(int freeBlocks) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8 << 20, 8 << 20, (in, out) -> {
            out.put(new byte[]{0, 0, 0, 1});
            out.put(in);
        }));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freeBlocks(freeBlocks);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(accelerometer);
    }

    /** Leaves that many 4 KiB blocks free on the mounted storage. */
    public void freeBlocks(int blocks) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, blocks, blocks);
    }

    /** Holds the device upright turned that many degrees clockwise: gravity as the accelerometer reads it. */
    public void tilt(int degrees) {
        double turn = Math.toRadians(degrees);
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(System.nanoTime())
                .setValues(new float[]{(float) (-9.81 * Math.sin(turn)), (float) (9.81 * Math.cos(turn)), 0}).build());
        settle();
    }

    /** The device tells the app that its Wi-Fi connected or dropped, as the system does. */
    public void wifi(boolean on) {
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, on ? State.CONNECTED : State.DISCONNECTED)));
        settle();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public AppDriver start() {
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return this;
    }

    private void launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
            } else if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            // A new screen asks for no orientation until it resumes, so it opens the way the device is held: upright.
            if (app.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                RuntimeEnvironment.setQualifiers("+port");
            }
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** The device reads each video in the app's Movies folder as three seconds long, opening on a grey frame. */
    private void readableVideos() {
        File[] videos = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles((dir, name) -> name.endsWith(".mp4"));
        if (videos == null || videos.length == 0) return;
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        for (File video : videos) {
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        }
    }

    /**
     * Runs the main thread's tasks that are due by then, and those they post at once, in order. As on
     * a device, time passes while they run, so a task that posts itself again (an animation) ends
     * when its time is up.
     */
    private void runUntil(long end) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int tasks = 1; ; tasks++) {
            Duration next = main.getNextScheduledTaskTime();
            if (main.isIdle() && (next.isZero() || next.toMillis() > end)) break;
            main.runOneTask();
            if (tasks % 100 == 0) ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        long now = SystemClock.uptimeMillis();
        if (now < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - now));
    }

    /** Runs what is due on the main thread, then follows started and finished activities. */
    public void settle() {
        readableVideos();
        runUntil(SystemClock.uptimeMillis());
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(next);
            } else {
                outside.add(next);
            }
        }
        while (!stack.isEmpty() && current().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().resume();
            runUntil(SystemClock.uptimeMillis());
        }
        turnScreen();
    }

    /** The device turns its screen to the orientation that the shown screen asks for. */
    private void turnScreen() {
        if (stack.isEmpty()) return;
        int asked = current().getRequestedOrientation();
        View shown = current().getWindow().getDecorView();
        boolean wide = shown.getWidth() > shown.getHeight();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (land == wide || !land && asked != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) return;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        // The screen keeps its own language as it turns; a turn changes orientation and screen size.
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.setLocale(current().getResources().getConfiguration().getLocales().get(0));
        stack.peek().configurationChange(turned, app.getResources().getDisplayMetrics(),
                ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
        runUntil(SystemClock.uptimeMillis() + 20);
    }

    /** Lets real time pass for the app's threads and its posted work. */
    public void waitMs(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            runUntil(SystemClock.uptimeMillis() + 50);
            settle();
        }
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The view with that id name, or else the one showing that text. */
    public View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        Dialog d = dialog();
        View v = d != null && id != 0 ? d.findViewById(id) : null;
        if (v == null && id != 0) v = current().findViewById(id);
        if (v == null && d != null) v = withText(d.getWindow().getDecorView(), name);
        return v != null ? v : withText(current().getWindow().getDecorView(), name);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void tap(String idName) {
        View v = find(idName);
        Dialog d = dialog();
        if (v == null && (d != null && link(d.getWindow().getDecorView(), idName) || link(current().getWindow().getDecorView(), idName))) {
            settle();
            return;
        }
        if (v == null) throw new IllegalArgumentException("no view " + idName);
        click(v);
    }

    /** Follows the link on that text inside a shown text, as a finger on it does. */
    private static boolean link(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned shown = (Spanned) ((TextView) v).getText();
            int at = shown.toString().indexOf(text);
            ClickableSpan[] links = at < 0 ? new ClickableSpan[0] : shown.getSpans(at, at + text.length(), ClickableSpan.class);
            if (links.length > 0) {
                links[0].onClick(v);
                return true;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (link(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps the nth shown view (from 1) with that id name, as a finger does in a list. */
    public void tap(String idName, int nth) {
        List<View> found = new ArrayList<>();
        withId(current().getWindow().getDecorView(), app.getResources().getIdentifier(idName, "id", app.getPackageName()), found);
        if (found.size() < nth) throw new IllegalArgumentException("no view " + idName + " " + nth);
        click(found.get(nth - 1));
    }

    private static void withId(View v, int id, List<View> found) {
        if (!v.isShown()) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withId(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** A touch reaches the nearest view that takes clicks. */
    private void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /**
     * Fingers on the screen: each finger i moves from (from[i][0], from[i][1]) to (to[i][0], to[i][1])
     * over that many ms, the second finger going down after the first and up before it. What the
     * touch starts runs at the next wait.
     */
    public void touch(float[][] from, float[][] to, long ms) {
        Activity screen = current();
        long down = SystemClock.uptimeMillis();
        int fingers = from.length, steps = (int) (ms / 16);
        screen.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, from, 1));
        if (fingers > 1) screen.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from, 2));
        float[][] at = from;
        for (int step = 1; step <= steps; step++) {
            runUntil(SystemClock.uptimeMillis() + 16);
            at = new float[fingers][2];
            for (int i = 0; i < fingers; i++) {
                for (int c = 0; c < 2; c++) at[i][c] = from[i][c] + (to[i][c] - from[i][c]) * step / steps;
            }
            screen.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, at, fingers));
        }
        if (fingers > 1) screen.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at, 2));
        screen.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, at, 1));
    }

    private static MotionEvent event(long down, int action, float[][] at, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** A finger put down and lifted on the view with that id, at that share of its width (a seek bar). */
    public void touchAt(String idName, float share) {
        View v = find(idName);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float[][] point = {{at[0] + v.getWidth() * share, at[1] + v.getHeight() / 2f}};
        touch(point, point, 0);
        settle();
    }

    /** Gestures at the middle of the screen: tap, double tap, swipe left|right, pinch out|in. */
    public void gesture(String name) throws InterruptedException {
        View root = current().getWindow().getDecorView();
        float x = root.getWidth() / 2f, y = root.getHeight() / 2f, d = root.getWidth() / 3f;
        float[][] middle = {{x, y}};
        switch (name) {
            case "tap": touch(middle, middle, 0); break;
            case "double tap":
                touch(middle, middle, 0);
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                touch(middle, middle, 0);
                break;
            case "swipe left": touch(new float[][]{{x + d, y}}, new float[][]{{x - d, y}}, 100); break;
            case "swipe right": touch(new float[][]{{x - d, y}}, new float[][]{{x + d, y}}, 100); break;
            case "pinch out": touch(new float[][]{{x, y - 20}, {x, y + 20}}, new float[][]{{x, y - y * 0.9f}, {x, y + y * 0.9f}}, 300); break;
            case "pinch in": touch(new float[][]{{x, y - y * 0.9f}, {x, y + y * 0.9f}}, new float[][]{{x, y - 20}, {x, y + 20}}, 300); break;
            default: throw new IllegalArgumentException("no gesture " + name);
        }
        waitMs(600);
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else current().onBackPressed();
        settle();
    }

    /** The texts shown: the dialog's, if one is up, then the screen's. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Dialog d = dialog();
        if (d != null) collect(d.getWindow().getDecorView(), out);
        collect(current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public void png(String path) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) d.getWindow().getDecorView().draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
