/*
 * Takes the camera's answers on the session's socket while running; a closed socket ends it.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;

public final class ReceiverThread extends Thread {
    public final UdpSession session;
    public volatile boolean running;
    public int received;

    public ReceiverThread(UdpSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        byte[] buffer = new byte[1500];
        while (running) {
            try {
                session.socket.receive(new DatagramPacket(buffer, buffer.length));
                received++;
            } catch (IOException e) {
                running = false;
            }
        }
    }
}
