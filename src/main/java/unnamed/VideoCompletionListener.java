/*
 * When playback ends, stops and releases the player, ends background playback and resets the
 * owner, without reopening the stream as the error path does.
 */
package unnamed;

import tv.danmaku.ijk.media.widget.IjkVideoView;

public final class VideoCompletionListener implements IjkVideoView.IVideoView.OnCompletionListener {
    public final ListenerHub owner;

    public VideoCompletionListener(final ListenerHub owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(final IjkVideoView iv) {
        owner.videoView.stopPlayback();
        owner.videoView.release(true);
        owner.videoView.stopBackgroundPlay();
        owner.reset();
    }
}
