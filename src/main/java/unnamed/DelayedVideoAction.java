/*
 * Runnable that either stops and releases the owner's player, for action 0, or, for any other
 * action, reopens the camera's stream with preset render and aspect settings and starts it. The error
 * listener posts action 0 at once and action 1 after 500 ms, so the stream restarts on a released
 * player.
 */
package unnamed;

import com.sl.visual.base.MainApplication;

public final class DelayedVideoAction implements Runnable {
    public final int action;
    public final ListenerHub owner;

    public DelayedVideoAction(final ListenerHub owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (action) {
            default:
                // 重新打开视频流并播放
                owner.videoView.setRender(2);
                owner.videoView.setAspectRatio(3);
                owner.videoView.setVideoPath("rtsp://" + MainApplication.CAMERA_HOST + ":7070/webcam");
                owner.videoView.start();
                break;
            case 0:
                // 停止播放并释放
                owner.videoView.stopPlayback();
                owner.videoView.release(true);
                owner.videoView.stopBackgroundPlay();
                break;
        }
    }
}
