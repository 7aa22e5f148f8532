/*
 * Runs when the video player is prepared: it turns on raw frame output, then, unless the owner
 * asked to skip one prepare, joins the shared UDP session, starts its command and receiver threads
 * and starts a one-second timer task. The skip flag is cleared here, so only one prepare after it
 * is set skips setup. Data listeners are told the stream is ready either way.
 */
package unnamed;

import com.sl.visual.base.MainApplication;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;

import tv.danmaku.ijk.media.widget.IjkVideoView;

public final class VideoPreparedListener implements IjkVideoView.IVideoView.OnPreparedListener {
    public final ListenerHub owner;

    public VideoPreparedListener(final ListenerHub owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(final IjkVideoView iv) {
        owner.videoView.setOutputOriginalVideo(true);
        if (!owner.skipNextPrepare) {
            // 获取或初始化单例模式 UDP 会话
            UdpSession session = UdpSession.sharedInstance;
            // The session is created once and kept in a static field, so later prepares reuse the
            // same socket, address and threads.
            if (session == null) {
                // 建立目标
                session = new UdpSession();
                session.port = 7099;
                try {
                    session.socket = new DatagramSocket();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                try {
                    session.address = InetAddress.getByName(MainApplication.CAMERA_HOST);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

                // 保存到单例
                UdpSession.sharedInstance = session;
            }

            // 将会话挂钩接收监听器
            owner.udpSession = session;
            // Each full setup replaces the session's listener with one bound to this owner.
            session.listener = new BitmapCache(owner);

            // 开启命令发送线程（如果 会话命令发送线程 为 null）
            if (session.commandThread == null) {
                // A finished thread cannot be started again, so a dead one is replaced with a new
                // thread, a live but idle one only has its flag set, and the receiver below
                // follows the same three cases.
                session.commandThread = new CommandSenderThread(session);
                session.commandThread.running = true;
                session.commandThread.start();
            } else if (session.commandThread.isAlive()) {
                // 如果命令发送线程已经存活但未工作，开启
                if (!session.commandThread.running) {
                    session.commandThread.running = true;
                }
            } else {
                // 否则重建命令发送线程
                session.commandThread = new CommandSenderThread(session);
                session.commandThread.running = true;
                session.commandThread.start();
            }

            // 开启数据包接收线程（如果 会话数据接收线程 为 null）
            if (session.receiverThread == null) {
                session.receiverThread = new ReceiverThread(session);
                session.receiverThread.running = true;
                session.receiverThread.start();
            } else if (session.receiverThread.isAlive()) {
                // 如果数据包接受线程已经存活但未工作，开启
                if (!session.receiverThread.running) {
                    session.receiverThread.running = true;
                }
            } else {
                // 否则重建数据包接受线程
                session.receiverThread = new ReceiverThread(session);
                session.receiverThread.running = true;
                session.receiverThread.start();
            }

            // 每秒执行一次定时任务
            owner.timer = new Timer();
            // A new timer is made on each full setup; the task first runs at once and then every
            // 1000 ms.
            owner.timer.schedule(new MediaEncoderTimerTask(owner, 1), 0, 1000);
        } else {
            owner.skipNextPrepare = false;
        }

        // 通知所有数据监听器已就绪
        if (owner.dataListeners != null && owner.dataListeners.size() > 0) {
            for (final DataListener listener : owner.dataListeners) {
                listener.onReady();
            }
        }
    }
}
