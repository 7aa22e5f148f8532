/*
 * Runs the app as an interactive console session: main gathers JPEG frames, starts CameraStandIn
 * when there are any and runs this class under JUnit, whose session test drives the app through
 * AppDriver. After each command the session prints any new toast, the intents that left the app
 * and the current screen. The exit code is 0 only if that test passed.
 */
package com.sl.visual;

import android.content.pm.ActivityInfo;

import camera.CameraStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the camera stand-in on the JPEG files or folders given, points
 * the app's camera address at this machine, starts the app in Robolectric and reads commands:
 * tap ID|TEXT [N], gesture NAME, touch ID PERCENT, back, texts, files, tilt DEG, space MB, wifi on|off, png PATH, wait MS, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) throws Exception {
        System.setProperty("camera.host", "127.0.0.1");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.graphicsMode", "NATIVE");
        List<File> frames = new ArrayList<>();
        for (String arg : args) {
            File f = new File(arg);
            // A folder adds its .jpg files in any letter case, in listFiles order; any other
            // argument is added as one frame file as it stands.
            File[] inside = f.isDirectory() ? f.listFiles((d, n) -> n.toLowerCase().endsWith(".jpg")) : new File[]{f};
            for (File file : inside) frames.add(file);
        }
        CameraStandIn camera = frames.isEmpty() ? null : new CameraStandIn(frames);
        System.out.println(camera == null ? "camera: off" : "camera: on, " + frames.size() + " frames");
        boolean ok = JUnitCore.runClasses(Start.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    /**
     * Prints every file below dir with its size; a null from listFiles, when dir cannot be listed,
     * ends that branch.
     */
    private static void list(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) list(f);
            else System.out.println("  " + f.getPath() + " " + f.length() + " bytes");
        }
    }

    private static final java.util.Map<Integer, String> ORIENTATIONS = java.util.Map.of(
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ", landscape", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ", portrait");

    @Test
    public void session() throws Exception {
        AppDriver app = new AppDriver().start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("screen: " + app.current().getClass().getSimpleName());
        int toasts = 0;
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            // Splits at the first whitespace run only, so 'tap Privacy Policy' gives tap and
            // 'Privacy Policy'.
            String[] cmd = line.trim().split("\\s+", 2);
            try {
                switch (cmd[0]) {
                    case "tap":
                        // Two words with a numeric second call tap(ID, N), as in 'tap item 3';
                        // otherwise the whole rest is one id or text. A missing argument throws
                        // ArrayIndexOutOfBoundsException, which is reported below.
                        if (cmd[1].matches("\\S+ \\d+")) app.tap(cmd[1].split(" ")[0], Integer.parseInt(cmd[1].split(" ")[1]));
                        else app.tap(cmd[1]);
                        break;
                    case "gesture": app.gesture(cmd[1]); break;
                    // The percentage becomes a fraction: 'touch seek 50' passes 0.5.
                    case "touch": app.touchAt(cmd[1].split(" ")[0], Integer.parseInt(cmd[1].split(" ")[1]) / 100f); break;
                    case "back": app.back(); break;
                    case "wait": app.waitMs(Long.parseLong(cmd[1])); break;
                    case "png": app.png(cmd[1]); System.out.println("saved " + cmd[1]); break;
                    case "texts": for (String t : app.texts()) System.out.println("  " + t); break;
                    case "files": list(app.app.getExternalFilesDir(null)); break;
                    case "tilt": app.tilt(Integer.parseInt(cmd[1])); break;
                    // Each megabyte is 256 blocks of 4096 bytes: 'space 10' passes 2560.
                    case "space": app.freeBlocks(Integer.parseInt(cmd[1]) * 256); break;
                    case "wifi": app.wifi(cmd[1].equals("on")); break;
                    // continue moves on to the next line, so blank lines and unknown commands
                    // print no toast, intent or screen report.
                    case "": continue;
                    default: System.out.println("commands: tap ID|TEXT [N], gesture NAME, touch ID PERCENT, back, texts, files, tilt DEG, space MB, wifi on|off, png PATH, wait MS, quit"); continue;
                }
            } catch (RuntimeException e) {
                // Prints the innermost cause of a wrapped exception; the session then carries on
                // with its report.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                System.out.println("error: " + cause);
            }
            // Compared with the count seen last, so each change prints once; when several toasts
            // appeared, only the latest text shows.
            if (ShadowToast.shownToastCount() != toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            while (!app.outside.isEmpty()) System.out.println("intent: " + app.outside.remove(0));
            System.out.println("screen: " + (app.current() == null ? "closed" : app.current().getClass().getSimpleName()
                    + ORIENTATIONS.getOrDefault(app.current().getRequestedOrientation(), "")));
            // No current activity means the app has closed, which ends the session as quit does.
            if (app.current() == null) break;
        }
    }
}
