/*
 * Takes MjpegClient's frames for one screen. Kind 0 (home) marks the client active and shows the
 * back-to-video state on the first frame; kind 1 (live screen) hands each frame to the frame
 * processor, and the tilt bytes that come with it to the rotation, and shows the preview again.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.sl.visual.activity.VideoActivity;
import com.sl.visual.interfaces.OnStreamListener;
import com.sl.visual.utils.MjpegClient;

public final class ActivityHolder implements OnStreamListener {
    public final Activity activity;
    public final int kind;

    public ActivityHolder(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onReceiver(int senderId, int trackIndex, int direction, int payload) {
    }

    @Override
    public final void onVideo(byte[] data, int encoding, byte[] extra) {
        if (kind == 0) {
            if (!MjpegClient.getInstance().isActive()) {
                MjpegClient.getInstance().setIsActive(true);
                activity.runOnUiThread(new DispatchTask(this, 1));
            }
        } else if (((VideoActivity) activity).captureThread != null) {
            ((VideoActivity) activity).captureThread.addFrame(data);
            // Frames coming again show the preview that onStop hid.
            if (((VideoActivity) activity).previewImage.getVisibility() != View.VISIBLE) {
                VideoActivity.postUiUpdate((VideoActivity) activity, View.VISIBLE);
            }
            if (extra != null && extra.length > 7) {
                new VideoFrameTask(1, this, extra).run();
            }
        }
    }
}
