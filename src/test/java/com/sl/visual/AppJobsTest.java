package com.sl.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.RelativeLayout;

import camera.CameraStandIn;

import com.bm.library.PhotoView;
import com.sl.visual.activity.HelpActivity;
import com.sl.visual.activity.MainActivity;
import com.sl.visual.activity.SettingActivity;
import com.sl.visual.activity.MediaActivity;
import com.sl.visual.activity.PhotoViewActivity;
import com.sl.visual.activity.VideoActivity;
import com.sl.visual.activity.VideoViewActivity;
import com.sl.visual.interfaces.OnStreamListener;
import com.sl.visual.utils.MjpegClient;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.FileBrowserFragment;
import unnamed.ListenerHub;

/** The jobs as a user runs them from the app's start: camera jobs 1-6, gallery jobs 7-10. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Gives each test a fresh folder for its frame files and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Stays null until a test calls startCamera, so stopCamera checks for null before closing it.
     */
    private CameraStandIn camera;

    private void startCamera() throws Exception {
        startCamera(false);
    }

    /** The camera sends a red and a blue frame, and with truncated a frame cut off after 200 bytes. */
    private void startCamera(boolean truncated) throws Exception {
        List<File> frames = new ArrayList<>();
        for (Color color : new Color[]{Color.RED, Color.BLUE}) {
            BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            image.getGraphics().setColor(color);
            image.getGraphics().fillRect(0, 0, 320, 240);
            // The name comes from the list size before the add, so the frames are named 0.jpg and
            // 1.jpg and newFile never meets a duplicate name.
            File file = folder.newFile(frames.size() + ".jpg");
            ImageIO.write(image, "jpg", file);
            frames.add(file);
        }
        if (truncated) {
            File cut = folder.newFile("cut.jpg");
            // Keeps only the first 200 bytes of the red frame's JPEG, so the image is cut off
            // before its end.
            java.nio.file.Files.write(cut.toPath(), java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(frames.get(0).toPath()), 200));
            frames.add(cut);
        }
        camera = new CameraStandIn(frames);
    }

    @After
    public void stopCamera() throws Exception {
        // Stops the shared hub singleton so a stream opened in this test does not run on into the
        // next one.
        ListenerHub.getInstance().stop();
        if (camera != null) camera.close();
    }

    /** Agrees to the privacy dialog, waits for the stream and opens the live screen. */
    private AppDriver live(AppDriver app) throws Exception {
        app.start().tap("room_name_confirm");
        // Checks up to 100 times with 100 ms between checks, so about ten seconds, for "Back to
        // video". If the text never shows, the loop just ends, the tap still goes ahead, and the
        // test's own asserts fail.
        for (int i = 0; i < 100 && !app.texts().contains("Back to video"); i++) app.waitMs(100);
        app.tap("btn_connect_main");
        // A fixed pause that gives the live screen time to show a frame.
        app.waitMs(1500);
        return app;
    }

    private static File[] files(AppDriver app, String dir) {
        File[] files = app.app.getExternalFilesDir(dir).listFiles(File::isFile);
        // listFiles returns null when it cannot list the folder, and an empty array here lets
        // callers use length.
        return files == null ? new File[0] : files;
    }

    @Test
    public void homeAsksPrivacyOnceThenOpensHelpAndSettings() {
        // A fresh driver has no stored agreement yet, so the privacy dialog shows "Agree".
        AppDriver app = new AppDriver().start();
        assertTrue(app.texts().contains("Agree"));
        app.tap("room_name_confirm");
        assertTrue(app.app.getSharedPreferences("slvisual_pref", 0).getBoolean("privacy_share_key", false));
        app.tap("btn_setting_main");
        assertTrue(app.current() instanceof SettingActivity);
        app.back();
        // Home resumed twice holds one Wi-Fi callback.
        assertEquals(1, shadowOf(app.app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().size());
        app.tap("btn_tutorial_main");
        assertTrue(app.current() instanceof HelpActivity);

        // A second driver in the same test reads the same preferences, so the agreement stored
        // above must keep the dialog from showing again.
        AppDriver again = new AppDriver().start();
        assertFalse(again.texts().contains("Agree"));
    }

    @Test
    public void connectWithoutCameraOpensWifiSettingsThenRetries() {
        AppDriver app = new AppDriver().start();
        app.tap("room_name_confirm");
        app.tap("btn_connect_main");
        // outside collects intents that leave the app. With no camera started, the first one is
        // the Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, app.outside.get(0).getAction());
        app.tap("btn_connect_main");
        // A second tap only marks a pending retry and does not open settings again, which the size
        // check of 1 confirms.
        assertTrue(((MainActivity) app.current()).retryPending);
        assertEquals(1, app.outside.size());
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void connectWithCameraOpensLivePreviewThatShowsFramesPastACutOneScalesMirrorsAndGoesBack() throws Exception {
        // The stream ends with a cut frame, and the preview must still hold a frame and keep its
        // capture thread running.
        startCamera(true);
        AppDriver app = live(new AppDriver());
        VideoActivity video = (VideoActivity) app.current();
        assertNotNull(video.previewImage.getDrawable());
        assertTrue(video.captureThread.isAlive());
        app.tap("Scale");
        assertEquals(100, ((RelativeLayout.LayoutParams) video.previewImage.getLayoutParams()).leftMargin);
        app.tap("Mirror");
        assertTrue(video.captureThread.flipVertical);
        app.back();
        assertTrue(app.current() instanceof MainActivity);
        // Waits at most two seconds, so a thread that does not end fails the next assert instead
        // of hanging the test.
        video.captureThread.join(2000);
        assertFalse(video.captureThread.isAlive());
    }

    @Test
    public void aScreenLeavingWhileAFrameIsDispatchedLeavesTheOthersTheirFrame() {
        // Two listeners share one client, and the first removes itself while the frame is being
        // handed out. The assert checks that "staying" still gets the frame.
        MjpegClient client = new MjpegClient();
        List<String> got = new ArrayList<>();
        for (String name : new String[]{"leaving", "staying"}) {
            client.setOnStreamListener(new OnStreamListener() {
                public void onReceiver(int senderId, int trackIndex, int direction, int payload) {
                }

                public void onVideo(byte[] data, int encoding, byte[] extra) {
                    got.add(name);
                    if (name.equals("leaving")) client.removeOnStreamListener(this);
                }
            });
        }
        // A one-byte frame is enough, because the listeners only record their names.
        client.functionPicture(new byte[]{1}, 1, (byte) 0, null);
        assertEquals(List.of("leaving", "staying"), got);
    }

    @Test
    public void wifiDropClosesTheLivePreview() throws Exception {
        startCamera();
        AppDriver app = live(new AppDriver());
        assertTrue(app.current() instanceof VideoActivity);
        // Dropping Wi-Fi must finish the live screen and return to the main activity.
        app.wifi(false);
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void snapshotSavesTheShownFrameAlsoAfterComingBackFromTheGallery() throws Exception {
        startCamera();
        AppDriver app = live(new AppDriver());
        // Going to the gallery and back first checks that a snapshot still works after the live
        // screen resumes.
        app.tap("Gallery");
        app.back();
        app.waitMs(500);
        app.tap("preview_album_icon");
        app.waitMs(1000);
        File[] photos = files(app, Environment.DIRECTORY_PICTURES);
        assertEquals(1, photos.length);
        // Exactly one non-empty file named JPG_ followed by digits and .jpg.
        assertTrue(photos[0].getName().matches("JPG_\\d+\\.jpg") && photos[0].length() > 0);
    }

    @Test
    public void recordingRunsUntilStoppedIntoAnMp4File() throws Exception {
        startCamera();
        AppDriver app = live(new AppDriver());
        app.tap("preview_stop_icon");
        // After two seconds the status reads "Recording 00:0x". The prefix check below matches any
        // time under ten seconds.
        app.waitMs(2000);
        VideoActivity video = (VideoActivity) app.current();
        assertTrue(video.videoRecorder.recording);
        assertTrue(video.statusText.getText().toString().startsWith("Recording 00:0"));
        app.tap("preview_stop_icon");
        assertFalse(video.videoRecorder.recording);
        File[] movies = files(app, Environment.DIRECTORY_MOVIES);
        assertEquals(1, movies.length);
        // The name must be REC_, digits and _0.mp4, and the file must not be empty.
        assertTrue(movies[0].getName().matches("REC_\\d+_0\\.mp4") && movies[0].length() > 0);
    }

    @Test
    public void recordingRefusesWithTooLittleSpaceOrNoEncoder() throws Exception {
        startCamera();
        // The test expects a driver built with 1000 to report too little free space, so recording
        // is refused with a toast.
        AppDriver app = live(new AppDriver(1000));
        app.tap("preview_stop_icon");
        assertEquals("Not enough free space to record", ShadowToast.getTextOfLatestToast());
        assertFalse(((VideoActivity) app.current()).videoRecorder.recording);
        // Space enough, but a device whose encoder can't be set up.
        app.freeBlocks(1 << 18);
        // Clearing the codec list leaves no encoder, so recording must stay off even with space.
        ShadowMediaCodecList.reset();
        app.tap("preview_stop_icon");
        assertFalse(((VideoActivity) app.current()).videoRecorder.recording);
    }

    @Test
    public void rtspPathOpensTheUdpSession() throws Exception {
        startCamera();
        AppDriver app = new AppDriver().start();
        // No taps at all: after two seconds the hub must be streaming and the camera must have
        // received commands.
        app.waitMs(2000);
        assertTrue(ListenerHub.getInstance().isStreaming());
        assertTrue(camera.commands.get() > 0);
    }

    /** Two photos and two videos of today, in the app's folders. */
    private void galleryFiles(AppDriver app) throws Exception {
        // Writes JPG_0.jpg and JPG_1.jpg (64x48 black images) and REC_0_0.mp4 and REC_1_0.mp4 (16
        // zero bytes each).
        for (int i = 0; i < 2; i++) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            ImageIO.write(image, "jpg", new File(app.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "JPG_" + i + ".jpg"));
            java.nio.file.Files.write(new File(app.app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "REC_" + i + "_0.mp4").toPath(), new byte[16]);
        }
    }

    private AppDriver gallery(boolean withFiles) throws Exception {
        startCamera();
        AppDriver app = new AppDriver();
        // The files must be written before the gallery opens so that the gallery lists them.
        if (withFiles) galleryFiles(app);
        live(app).tap("Gallery");
        app.waitMs(500);
        return app;
    }

    private static RecyclerView list(AppDriver app) {
        MediaActivity media = (MediaActivity) app.current();
        // The cast fails if the gallery's current fragment is not a file browser.
        return ((FileBrowserFragment) media.fragment_current).recyclerView;
    }

    @Test
    public void galleryGroupsPhotosAndVideosByDateKeepingAPhotoThatWillNotDecode() throws Exception {
        startCamera();
        AppDriver app = new AppDriver();
        galleryFiles(app);
        File cut = new File(app.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "JPG_cut.jpg");
        // A three-byte photo that cannot decode. The gallery must still list it and leave it as it
        // is, which the length check of 3 confirms.
        java.nio.file.Files.write(cut.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        live(app).tap("Gallery");
        app.waitMs(500);
        assertTrue(app.current() instanceof MediaActivity);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(app.texts().contains(today));
        // Four rows: one date row and three photos (two whole ones and the cut one). The video tab
        // later shows three rows: one date row and two videos.
        assertEquals(4, list(app).getAdapter().getItemCount());
        assertEquals(3, cut.length());
        // A window over the gallery pauses and resumes it; it keeps one receiver per tab.
        Intent edit = new Intent("com.sl.visual_file_edit");
        int receivers = shadowOf(app.app).getReceiversForIntent(edit).size();
        // Pausing and resuming the top screen stands in for a window opening over it.
        app.stack.peek().pause().resume();
        assertEquals(receivers, shadowOf(app.app).getReceiversForIntent(edit).size());
        app.tap("video_title");
        app.waitMs(300);
        assertEquals(3, list(app).getAdapter().getItemCount());
        // Each video lasts three seconds in the host player, so it shows as 00:03.
        assertTrue(app.texts().contains("00:03"));
    }

    @Test
    public void galleryOfEmptyFolderListsNothing() throws Exception {
        AppDriver app = gallery(false);
        RecyclerView.Adapter<?> adapter = list(app).getAdapter();
        // An empty gallery may have no adapter, or an adapter with at most one row.
        assertTrue(adapter == null || adapter.getItemCount() <= 1);
    }

    @Test
    public void selectAllThenDeleteRemovesTheFilesGoingOnPastOneAlreadyGone() throws Exception {
        AppDriver app = gallery(true);
        app.tap("btn_media_edit");
        app.tap("btn_edit_select_all");
        assertTrue(app.texts().contains("2/2 selected"));
        app.tap("btn_media_delete");
        // Cancelling must keep both photos, which the next line checks.
        app.tap("cancelButton");
        assertEquals(2, files(app, Environment.DIRECTORY_PICTURES).length);
        // Removes one photo outside the app, so the delete that follows must carry on past a file
        // that is already gone.
        assertTrue(files(app, Environment.DIRECTORY_PICTURES)[0].delete());
        app.tap("btn_media_delete");
        app.tap("confirmButton");
        app.waitMs(2000);
        assertEquals(0, files(app, Environment.DIRECTORY_PICTURES).length);
        // After the wait, both photos are gone and the progress text has cleared.
        assertFalse(app.texts().contains("Deleting, please wait"));
    }

    @Test
    public void shareSendsTheSelectedFilesAsContentUris() throws Exception {
        AppDriver app = gallery(true);
        app.tap("btn_media_edit");
        app.tap("item_image", 1);
        assertTrue(app.texts().contains("1/2 selected"));
        app.tap("btn_media_share");
        // The first intent leaving the app is a chooser, and the send intent inside it sits in
        // EXTRA_INTENT.
        Intent share = app.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = (Uri) share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // Shared files must go out as content URIs, not file paths.
        assertEquals("content", uri.getScheme());
    }

    /** The largest zoom among the photo viewer's pages. */
    private static float zoom(AppDriver app) {
        ViewPager pager = ((PhotoViewActivity) app.current()).viewPager;
        // Starts at 0 and takes the largest scale over all child pages, because the pager also
        // keeps neighbouring pages as children.
        float zoom = 0;
        for (int i = 0; i < pager.getChildCount(); i++) zoom = Math.max(zoom, ((PhotoView) pager.getChildAt(i)).scale);
        return zoom;
    }

    @Test
    public void photoViewerZoomsOnDoubleTapAndPinchPansWhenZoomedAndSwipesToTheNextPhoto() throws Exception {
        AppDriver app = gallery(true);
        app.tap("item_image", 1);
        assertTrue(app.texts().contains("1/2"));
        app.gesture("double tap");
        // A double tap zooms to 2.5 (within 0.01).
        assertEquals(2.5f, zoom(app), 0.01f);
        // While zoomed, a swipe pans the photo instead of changing page, so the page stays 1/2.
        app.gesture("swipe left");
        assertTrue(app.texts().contains("1/2"));
        app.gesture("double tap");
        // A second double tap returns to scale 1.
        assertEquals(1f, zoom(app), 0.01f);
        app.gesture("pinch out");
        assertTrue(zoom(app) > 1.5f);
        app.gesture("pinch in");
        assertTrue(zoom(app) < 1.5f);
        // Once zoomed back below 1.5, a swipe moves to the next page, 2/2.
        app.gesture("swipe left");
        assertTrue(app.texts().contains("2/2"));
        app.back();
        assertTrue(app.current() instanceof MediaActivity);
    }

    @Test
    public void videoPlayerPlaysPausesSeeksTogglesItsControlsAndCompletes() throws Exception {
        AppDriver app = gallery(true);
        app.tap("video_title");
        app.waitMs(300);
        app.tap("item_image", 1);
        VideoViewActivity player = (VideoViewActivity) app.current();
        assertTrue(app.texts().contains("00:03"));
        // Lets playback run for 1.1 seconds before the tap pauses it.
        app.waitMs(1100);
        app.tap("playBtn");
        assertFalse(player.videoView.isPlaying());
        // Touching at 70% of a three-second bar gives 2.1 seconds, which shows as 00:02.
        app.touchAt("progressSeekBar", 0.7f);
        assertTrue(app.texts().contains("00:02"));
        // Each tap on the video toggles the bottom bar.
        app.gesture("tap");
        assertFalse(player.bottomBar.isShown());
        app.gesture("tap");
        assertTrue(player.bottomBar.isShown());
        app.tap("playBtn");
        assertTrue(player.videoView.isPlaying());
        // From about 2.1 seconds, the remaining 0.9 seconds run out within 1.5 seconds, so
        // playback completes and the time shows 00:03.
        app.waitMs(1500);
        assertFalse(player.videoView.isPlaying());
        assertEquals("00:03", player.currentTimeText.getText().toString());
    }
}
