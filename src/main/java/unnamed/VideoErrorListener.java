/*
 * Recovers from a playback error by stopping the player now and reopening the stream 500 ms later.
 */
package unnamed;

import tv.danmaku.ijk.media.widget.IjkVideoView;

public final class VideoErrorListener implements IjkVideoView.IVideoView.OnErrorListener {
    public final ListenerHub owner;

    public VideoErrorListener(final ListenerHub owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(final IjkVideoView iv, final int what, final int extra) {
        owner.videoView.post(new DelayedVideoAction(owner, 0));
        owner.videoView.postDelayed(new DelayedVideoAction(owner, 1), 500L);
        // reset runs at once, before either posted action runs on the view's thread; returning
        // true marks the error as handled.
        owner.reset();
        return true;
    }
}
