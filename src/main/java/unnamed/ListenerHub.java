/*
 * The one RTSP stream of the app: the player view, its listeners, the DataListeners that take the
 * raw frames, and the UDP session and timer that run while the camera streams.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Timer;

import tv.danmaku.ijk.media.widget.IjkVideoView;

public final class ListenerHub {
    public static ListenerHub instance;
    public IjkVideoView videoView;
    public final ArrayList<DataListener> dataListeners = new ArrayList<>();
    /** Set when the player is restarted on purpose, so its next prepared report opens no session. */
    public boolean skipNextPrepare;
    public Timer timer;
    public UdpSession udpSession;
    public final VideoPreparedListener preparedListener = new VideoPreparedListener(this);
    public final VideoErrorListener errorListener = new VideoErrorListener(this);
    public final OriginalDataListener originalDataListener = new OriginalDataListener(this);
    public final VideoCompletionListener completionListener = new VideoCompletionListener(this);

    public static synchronized ListenerHub getInstance() {
        if (instance == null) {
            instance = new ListenerHub();
        }
        return instance;
    }

    public final boolean isStreaming() {
        UdpSession session = udpSession;
        return session != null && session.receiverThread != null && session.receiverThread.running;
    }

    /** Ends the session: the timer, both threads and the socket. */
    public final void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        UdpSession session = udpSession;
        udpSession = null;
        if (session != null) {
            UdpSession.sharedInstance = null;
            if (session.commandThread != null) {
                session.commandThread.running = false;
                session.commandThread.interrupt();
            }
            if (session.receiverThread != null) {
                session.receiverThread.running = false;
            }
            if (session.socket != null) {
                session.socket.close();
            }
        }
    }

    /** Stops the player and keeps the session. */
    public final void release() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
        }
    }

    public final void stop() {
        release();
        reset();
    }

    public final void send(byte[] command) {
        UdpSession session = udpSession;
        if (session != null && session.commandThread != null) {
            session.commandThread.queue.offer(command);
        }
    }
}
