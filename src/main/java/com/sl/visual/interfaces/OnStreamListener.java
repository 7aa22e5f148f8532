/*
 * Callbacks through which MjpegClient passes stream messages and video frames to registered
 * receivers.
 */
package com.sl.visual.interfaces;

public interface OnStreamListener {
    /*** Receives a message dispatched by the stream client*/
    void onReceiver(int senderId, int trackIndex, int direction, int payload);

    void onVideo(byte[] data, int encoding, byte[] extra);
}
