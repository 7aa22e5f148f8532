/*
 * Stand-in for the Wi-Fi camera (a device; see README). It serves the JPEG files given to it, in
 * turn and over again at 20 frames a second, to every client on TCP port 7070 that sends a
 * "GET <path>" line: each frame is a 4-byte big-endian length and the bytes. It echoes each
 * datagram on UDP port 7099, the camera's command port. Both listen on this machine only.
 */
package camera;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class CameraStandIn implements Closeable {
    private final List<byte[]> frames = new ArrayList<>();
    private final ServerSocket server;
    private final DatagramSocket commandSocket;
    /** Datagrams answered on the command port. */
    public final AtomicInteger commands = new AtomicInteger();

    public CameraStandIn(List<File> files) throws IOException {
        for (File file : files) {
            frames.add(Files.readAllBytes(file.toPath()));
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(loopback, 7070));
        commandSocket = new DatagramSocket(null);
        commandSocket.setReuseAddress(true);
        commandSocket.bind(new InetSocketAddress(loopback, 7099));
        start(this::accept);
        start(this::echo);
    }

    private static void start(Runnable task) {
        Thread thread = new Thread(task, "camera");
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                start(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            String request = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
            if (request == null || !request.startsWith("GET ")) return;
            System.out.println("camera: streaming to " + request);
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            for (int i = 0; !server.isClosed(); i = (i + 1) % frames.size()) {
                out.writeInt(frames.get(i).length);
                out.write(frames.get(i));
                out.flush();
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private void echo() {
        byte[] buffer = new byte[1500];
        while (!commandSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                commandSocket.receive(packet);
                if (commands.incrementAndGet() == 1) System.out.println("camera: UDP session from " + packet.getSocketAddress());
                commandSocket.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        commandSocket.close();
    }

    /** Serves the JPEG files named, or those in the folders named, until stopped. */
    public static void main(String[] args) throws Exception {
        List<File> files = new ArrayList<>();
        for (String arg : args) {
            File f = new File(arg);
            File[] inside = f.isDirectory() ? f.listFiles((d, n) -> n.toLowerCase().endsWith(".jpg")) : new File[]{f};
            for (File file : inside) files.add(file);
        }
        new CameraStandIn(files);
        Thread.currentThread().join();
    }
}
