/*
 * Java side of the native "bl_stream" library, loaded when the class is initialised. One
 * process-wide client starts the native server on a background thread and forwards commands,
 * camera switches and quality settings to native code. Incoming messages and frames fan out to
 * registered OnStreamListener objects, kept in registration order in one list shared by all
 * callers; a copy-on-write list lets screens add and remove listeners while frames are dispatched.
 */
package com.sl.visual.utils;

import com.sl.visual.interfaces.OnStreamListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.DispatchTask;

public class MjpegClient {
    public static MjpegClient instance;
    /**
     * Duplicates are allowed, so a listener registered twice receives each callback twice; remove
     * drops one occurrence.
     */
    public final List streamListeners = new CopyOnWriteArrayList();
    public boolean isServerStarted = false;
    public boolean active = false;

    static {
        System.loadLibrary("bl_stream");
    }

    /**
     * Starts the native stream server for the given client
     */
    public static void runServer(MjpegClient client) {
        client.streamStartServer();
    }

    public static MjpegClient getInstance() {
        // Double-checked creation; the outer check skips locking once the instance exists.
        if (instance == null) {
            synchronized (MjpegClient.class) {
                if (instance == null) {
                    instance = new MjpegClient();
                }
            }
        }
        return instance;
    }

    /**
     * Dispatches a received message to all listeners
     */
    public void functionMessage(int senderId, int trackIndex, int direction, int payload) {
        // Each listener is called synchronously on the calling thread, in registration order.
        if (this.streamListeners != null && this.streamListeners.size() > 0) {
            for (OnStreamListener listener : (List<OnStreamListener>) this.streamListeners) {
                listener.onReceiver(senderId, trackIndex, direction, payload);
            }
        }
    }

    /**
     * Listeners receive the data, the encoding widened to int, and the extra bytes; the size
     * argument is not passed to them.
     */
    public void functionPicture(byte[] data, long size, byte encoding, byte[] extra) {
        if (this.streamListeners != null && this.streamListeners.size() > 0) {
            for (OnStreamListener listener : (List<OnStreamListener>) this.streamListeners) {
                listener.onVideo(data, encoding, extra);
            }
        }
    }

    public void removeOnStreamListener(OnStreamListener listener) {
        if (this.streamListeners != null) {
            this.streamListeners.remove(listener);
        }
    }

    public void sendCommand(byte[] command, int length) {
        streamSendCommand(command, length);
    }

    public void setOnStreamListener(OnStreamListener listener) {
        if (this.streamListeners != null) {
            this.streamListeners.add(listener);
        }
    }

    public void setIsActive(boolean active) {
        this.active = active;
    }

    private native int streamSendCommand(byte[] command, int length);

    private native int streamSwitchCamera(int enabled);

    private native void streamStartServer();

    private native int setQPara(int first, int second, int third, int fourth);

    public void startServer() {
        // The flag makes repeat calls do nothing, so at most one server thread is started per
        // client; nothing here resets it.
        if (!isServerStarted) {
            isServerStarted = true;
            new Thread(new DispatchTask(this, 3)).start();
        }
    }

    public boolean isActive() {
        return active;
    }

    public void switchCamera(boolean enabled) {
        // The native call takes 1 for enabled and 0 for disabled.
        streamSwitchCamera(enabled ? 1 : 0);
    }

    public void setQuality(int first, int second, int third, int fourth) {
        setQPara(first, second, third, fourth);
    }
}
