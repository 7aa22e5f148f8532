/*
 * Starts the player screen's progress once the video is loaded: the bar's range in seconds, the
 * total time, the first position update and the controls' hide timer.
 */
package unnamed;

import android.media.MediaPlayer;

import com.sl.visual.activity.VideoViewActivity;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoViewActivity activity;

    public PreparedListener(VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        int seconds = mediaPlayer.getDuration() / 1000;
        activity.progressSeekBar.setMax(seconds);
        activity.durationText.setText(FileTextFormatter.formatDuration(seconds));
        activity.uiHandler.sendEmptyMessage(180);
        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(178, mediaPlayer.getCurrentPosition(), 0));
        activity.uiHandler.sendEmptyMessageDelayed(177, 5000);
    }
}
