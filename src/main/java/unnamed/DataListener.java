/*
 * Takes the RTSP player's events for one screen. Kind 0 (home) shows the back-to-video state when
 * the stream is ready; kind 1 (live screen) hands each raw frame to the frame processor.
 */
package unnamed;

import android.app.Activity;

import com.sl.visual.activity.VideoActivity;

public final class DataListener {
    public final Activity activity;
    public final int kind;

    public DataListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public final void onOriginalData(byte[] data) {
        if (kind == 1 && ((VideoActivity) activity).captureThread != null) {
            ((VideoActivity) activity).captureThread.addFrame(data);
        }
    }

    public final void onReady() {
        if (kind == 0) {
            activity.runOnUiThread(new DispatchTask(this, 2));
        }
    }
}
