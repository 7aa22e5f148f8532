/*
 * Sets the live screen's preview to a visibility state on its UI thread, and records it.
 */
package unnamed;

import com.sl.visual.activity.VideoActivity;

public final class UiUpdateTask implements Runnable {
    public final VideoActivity activity;
    public final int state;

    public UiUpdateTask(VideoActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void run() {
        activity.lastState = state;
        activity.previewImage.setVisibility(state);
    }
}
