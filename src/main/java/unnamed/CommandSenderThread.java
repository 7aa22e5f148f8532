/*
 * Sends each queued command as one datagram to the session's address and port while running.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.concurrent.LinkedBlockingQueue;

public final class CommandSenderThread extends Thread {
    public final UdpSession session;
    public final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    /**
     * Starts false, so a thread started before this is set to true returns at once. Clearing it
     * and interrupting ends a thread blocked in take().
     */
    public volatile boolean running;

    public CommandSenderThread(UdpSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        while (running) {
            try {
                // Blocks until ListenerHub.send offers a command.
                byte[] command = queue.take();
                session.socket.send(new DatagramPacket(command, command.length, session.address, session.port));
            } catch (InterruptedException | IOException e) {
                // Failures after a stop are not printed. While running, the failed command is
                // dropped and the loop takes the next one.
                if (running) e.printStackTrace();
            }
        }
    }
}
