/*
 * The UDP link to the camera's command port: the socket, the camera's address and port, and the
 * threads that send commands and take the answers.
 */
package unnamed;

import java.net.DatagramSocket;
import java.net.InetAddress;

public final class UdpSession {
    public static UdpSession sharedInstance;
    public int port;
    public DatagramSocket socket;
    public InetAddress address;
    public BitmapCache listener;
    public CommandSenderThread commandThread;
    public ReceiverThread receiverThread;
}
