/*
 * Plays VideoView paths through a real MediaPlayer on the host. setVideoPath releases any earlier
 * player, makes a new one and prepares it asynchronously. Until the prepared callback sets ready,
 * queries answer as if nothing is loaded and start is only remembered. Playback then begins once
 * preparation finishes, unless pause cancels that pending start. Listeners set on the view are
 * stored and called from the player's callbacks.
 */
package com.sl.visual;

import android.media.MediaPlayer;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.IOException;

/**
 * The host's video view, as on a device: it plays its path through a MediaPlayer, which the host
 * prepares and plays in time (AppDriver sets each video to three seconds), and tells the view's
 * listeners when it is prepared and complete.
 */
@Implements(VideoView.class)
public class HostVideoView extends ShadowSurfaceView {
    private MediaPlayer player;
    private MediaPlayer.OnPreparedListener prepared;
    private MediaPlayer.OnCompletionListener completion;
    /**
     * ready holds from the prepared callback until the next stopPlayback, and it guards every use
     * of player.
     */
    private boolean ready, startWhenReady;

    @Implementation
    protected void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        prepared = listener;
    }

    @Implementation
    protected void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completion = listener;
    }

    @Implementation
    protected void setVideoPath(String path) throws IOException {
        // Clears both flags, so a new path never inherits ready or a pending start from the last
        // one.
        stopPlayback();
        player = new MediaPlayer();
        player.setDataSource(path);
        player.setOnPreparedListener(mp -> {
            ready = true;
            if (prepared != null) prepared.onPrepared(mp);
            // The view's listener runs before the pending start, so it sees the player prepared
            // but not yet playing.
            if (startWhenReady) mp.start();
        });
        player.setOnCompletionListener(mp -> {
            if (completion != null) completion.onCompletion(mp);
        });
        player.prepareAsync();
    }

    @Implementation
    protected void start() {
        // Before preparation, calling start on the player would be out of order, so only the wish
        // to start is stored.
        if (ready) player.start();
        else startWhenReady = true;
    }

    @Implementation
    protected void pause() {
        startWhenReady = false;
        if (ready && player.isPlaying()) player.pause();
    }

    @Implementation
    protected void stopPlayback() {
        if (player != null) player.release();
        player = null;
        ready = startWhenReady = false;
    }

    @Implementation
    protected boolean isPlaying() {
        return ready && player.isPlaying();
    }

    @Implementation
    protected boolean canPause() {
        return ready;
    }

    @Implementation
    protected boolean canSeekForward() {
        return ready;
    }

    @Implementation
    protected boolean canSeekBackward() {
        return ready;
    }

    @Implementation
    protected void seekTo(int millis) {
        if (ready) player.seekTo(millis);
    }

    @Implementation
    protected int getCurrentPosition() {
        return ready ? player.getCurrentPosition() : 0;
    }

    @Implementation
    protected int getDuration() {
        // Returns -1 while nothing is prepared, as a VideoView reports an unknown duration.
        return ready ? player.getDuration() : -1;
    }
}
