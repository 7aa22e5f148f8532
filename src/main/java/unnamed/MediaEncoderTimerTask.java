/*
 * A TimerTask whose work depends on kind. Kind 0 takes the latest frame from a FrameProcessor and
 * feeds it into a MediaCodec encoder. It then drains the encoder's output into a MediaMuxer and a
 * byte stream, keeping the first output as codec config data to put in front of IDR frames. Kind 1
 * sends the two bytes {1, 1} through the ListenerHub. Every other kind cancels the VideoActivity's
 * timer and clears the field, reaching the activity through an ActivityHolder, HolderWrapper or
 * DataListener.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.sl.visual.activity.VideoActivity;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.TimerTask;

public final class MediaEncoderTimerTask extends TimerTask {
    public final Object target;
    public final int kind;


    public MediaEncoderTimerTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FrameProcessor frameProcessor = (FrameProcessor) target;
                byte[] pixelBuffer = frameProcessor.pixelBuffer;
                // A null or empty frame means nothing has been converted yet, so the tick does
                // nothing.
                if (pixelBuffer != null && pixelBuffer.length != 0) {
                    FrameOptions frameOptions = frameProcessor.config;
                    ByteArrayOutputStream byteArrayOutputStream = frameOptions.buffer;

                    try {
                        ByteBuffer[] inputBuffers = frameOptions.codec.getInputBuffers();
                        ByteBuffer[] outputBuffers = frameOptions.codec.getOutputBuffers();
                        // A timeout of -1 blocks until the encoder frees an input buffer.
                        int inputBufferIndex = frameOptions.codec.dequeueInputBuffer(-1L);
                        if (inputBufferIndex >= 0) {
                            // Presentation time in microseconds plus 132; for example frame 30 at
                            // 30 fps gives 30 * 1000000 / 30 + 132 = 1000132. A frameRate of 0
                            // throws ArithmeticException, which the catch below prints.
                            long pts = frameOptions.frameIndex * 1000000L / (long) frameOptions.frameRate + 132L;
                            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                            inputBuffer.clear();
                            inputBuffer.put(pixelBuffer, 0, pixelBuffer.length);
                            frameOptions.codec.queueInputBuffer(inputBufferIndex, 0, pixelBuffer.length, pts, 0);
                            // The frame counter advances only when a frame was actually queued.
                            frameOptions.frameIndex = frameOptions.frameIndex + 1L;
                        }

                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        // Waits at most 10,000 microseconds (10 ms) for encoded output.
                        int outputBufferIndex = frameOptions.codec.dequeueOutputBuffer(bufferInfo, 10000L);
                        Log.e("outputBufferIndex=", "" + outputBufferIndex);
                        // On INFO_OUTPUT_FORMAT_CHANGED the track is added and the
                        // muxer started here because the muxer needs the encoder's output format
                        // before writeSampleData.
                        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat newFormat = frameOptions.codec.getOutputFormat();
                            frameOptions.trackIndex = frameOptions.muxer.addTrack(newFormat);
                            frameOptions.muxer.start();
                        }

                        // Drains every output buffer that is ready, one tick's worth, before
                        // returning.
                        while (outputBufferIndex >= 0) {
                            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                            byte[] outputData = new byte[bufferInfo.size];
                            // This read moves the buffer's position, which is why position and
                            // limit are set again before the buffer is handed to the muxer.
                            outputBuffer.get(outputData);
                            if (frameOptions.configData == null) {
                                // the first output must be the codec config, starting with a start code
                                ByteBuffer sps_pps_buf = ByteBuffer.wrap(outputData);
                                // getInt reads the first four bytes big-endian, so a value of 1
                                // means the bytes 00 00 00 01.
                                int magicNumber = sps_pps_buf.getInt();
                                if (magicNumber != 1) {
                                    // Any other first output makes run return at once, handing
                                    // this buffer back but not resetting the stream.
                                    frameOptions.codec.releaseOutputBuffer(outputBufferIndex, false);
                                    return;
                                }
                                // A copy is kept so it can be written in front of later IDR
                                // frames.
                                frameOptions.configData = new byte[outputData.length];
                                System.arraycopy(outputData, 0, frameOptions.configData, 0, outputData.length);
                            } else {
                                byteArrayOutputStream.write(outputData);
                            }

                            // Empty buffers are not passed to the muxer, but they are still
                            // released below.
                            if (bufferInfo.size != 0) {
                                outputBuffer.position(bufferInfo.offset);
                                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                frameOptions.muxer.writeSampleData(frameOptions.trackIndex, outputBuffer, bufferInfo);
                            }

                            // Returns the buffer to the codec; false means it is not rendered to a
                            // surface.
                            frameOptions.codec.releaseOutputBuffer(outputBufferIndex, false);
                            outputBufferIndex = frameOptions.codec.dequeueOutputBuffer(bufferInfo, 10000L);
                        }

                        byte[] pps_sps_idr = byteArrayOutputStream.toByteArray();
                        // prepend the codec config to IDR frames
                        if (pps_sps_idr.length > 5 && pps_sps_idr[4] == 101) {
                            // 101 is 0x65, whose low five bits give H.264 NAL type 5 (IDR), read
                            // at index 4 just after the start code; the config bytes are written
                            // first and the frame after them.
                            byteArrayOutputStream.reset();
                            byteArrayOutputStream.write(frameOptions.configData);
                            byteArrayOutputStream.write(pps_sps_idr);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    byteArrayOutputStream.toByteArray();
                    // Cleared at the end of every tick that had a frame, so the stream only ever
                    // holds one tick's output.
                    byteArrayOutputStream.reset();
                }

                return;
            case 1:
                // Sends the fixed two-byte message {1, 1}.
                ((ListenerHub) this.target).send(new byte[]{1, 1});
                break;
            case 2:
                // Kinds 2, 3 and the default do the same work, stopping the activity's timer and
                // nulling the field, but reach it through different holder types; a target of
                // another type throws ClassCastException.
                ((VideoActivity) ((ActivityHolder) target).activity).timer.cancel();
                ((VideoActivity) ((ActivityHolder) target).activity).timer = null;
                break;
            case 3:
                ((VideoActivity) ((HolderWrapper) target).holder.activity).timer.cancel();
                ((VideoActivity) ((HolderWrapper) target).holder.activity).timer = null;
                break;
            default:
                ((VideoActivity) ((DataListener) target).activity).timer.cancel();
                ((VideoActivity) ((DataListener) target).activity).timer = null;
                break;
        }
    }
}
