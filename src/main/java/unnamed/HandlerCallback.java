/*
 * Messages of the two video screens. Kind 0 (live screen): 43971 carries the recording's elapsed
 * seconds, shown in the status text. Kind 1 (player): 177 hides the controls, 178 shows the position
 * in arg1 (ms) and repeats each second while playing, 179 and 180 mark paused and playing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sl.visual.R;
import com.sl.visual.activity.VideoActivity;
import com.sl.visual.activity.VideoViewActivity;

public final class HandlerCallback implements Handler.Callback {
    public final Object activity;
    public final int kind;

    public HandlerCallback(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (kind == 0) {
            VideoActivity video = (VideoActivity) activity;
            if (msg.what == 43971 && video.storageMonitor != null) {
                video.statusText.setText(video.getString(R.string.SL_VideoRecord) + " " + FileTextFormatter.formatDuration((Integer) msg.obj));
            }
            return true;
        }
        VideoViewActivity player = (VideoViewActivity) activity;
        switch (msg.what) {
            case 177:
                player.controlsLayout.setVisibility(View.GONE);
                player.bottomBar.setVisibility(View.GONE);
                break;
            case 178:
                int seconds = msg.arg1 / 1000;
                player.progressSeekBar.setProgress(seconds);
                player.currentTimeText.setText(FileTextFormatter.formatDuration(seconds));
                if (player.videoView.isPlaying()) {
                    player.uiHandler.sendMessageDelayed(player.uiHandler.obtainMessage(178, player.videoView.getCurrentPosition(), 0), 1000);
                }
                break;
            case 179:
            case 180:
                player.playButton.setSelected(msg.what == 180);
                break;
        }
        return true;
    }
}
