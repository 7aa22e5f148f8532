/*
 * One recording of the live screen: the H.264 encoder and the MP4 muxer it feeds, the frame
 * count and rate, and the file it writes.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaMuxer;

import com.sl.visual.activity.VideoActivity;

import java.io.ByteArrayOutputStream;

public final class FrameOptions {
    public int frameRate;
    public boolean ready;
    public long startTime;
    public byte[] pendingFrame;
    public ByteArrayOutputStream buffer;
    public String outputPath;
    public VideoActivity owner;
    public MediaCodec codec;
    public MediaMuxer muxer;
    public int trackIndex = -1;
    public long frameIndex;
    public byte[] configData;
    /** True when the encoder takes separate U and V planes rather than interleaved ones. */
    public boolean planarYuv;
    public volatile boolean recording;

    /** The encoder's YUV 4:2:0 input layout, interleaved where it offers one. */
    public final int colorFormat() {
        int[] formats = codec.getCodecInfo().getCapabilitiesForType("video/avc").colorFormats;
        for (int format : formats) {
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                planarYuv = false;
                return format;
            }
        }
        planarYuv = true;
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    }

    /** Ends the recording and closes the file. */
    public final synchronized void release() {
        recording = false;
        try {
            codec.stop();
            codec.release();
            if (trackIndex >= 0) {
                muxer.stop();
            }
            muxer.release();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        trackIndex = -1;
        frameIndex = 0;
        configData = null;
    }
}
