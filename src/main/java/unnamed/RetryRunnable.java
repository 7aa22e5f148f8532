/*
 * Connect steps of the home screen. Kind 1 shows the connect state (toolbar shown, button reads
 * connect); kind 0, three seconds after a retry tap, restarts the player and lets the button take
 * taps again.
 */
package unnamed;

import android.view.View;

import com.sl.visual.R;
import com.sl.visual.activity.MainActivity;

public final class RetryRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public RetryRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            activity.layoutToolbar.setVisibility(View.VISIBLE);
            activity.connectButton.setText(activity.getString(R.string.connect));
        } else {
            activity.retryPending = false;
            ListenerHub hub = ListenerHub.getInstance();
            if (hub.videoView != null && !hub.isStreaming()) {
                hub.videoView.post(new DelayedVideoAction(hub, 0));
                hub.videoView.postDelayed(new DelayedVideoAction(hub, 1), 500);
            }
        }
    }
}
