/*
 * Runs one UI or frame job chosen by kind, casting target to the matching type; a mismatched
 * target throws ClassCastException. Kind 0 refreshes the adapter of the fragment reached through a
 * VideoFrameTask's ThumbnailLoader. Kinds 1 and 2 hide MainActivity's toolbar layout and set the
 * connect button's text, reaching the activity through an ActivityHolder or a DataListener. Kind 3
 * starts the MjpegClient server thread. Kind 4 converts the FrameProcessor's ARGB pixels into a
 * YUV 4:2:0 frame and stores it as pixelBuffer, where MediaEncoderTimerTask kind 0 picks it up.
 * The remaining kinds act on a PhotoView or a StickyHeaderLayout.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.library.PhotoView;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.sl.visual.R;
import com.sl.visual.activity.MainActivity;
import com.sl.visual.utils.MjpegClient;

public final class DispatchTask implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The target must be a VideoFrameTask whose own target is a ThumbnailLoader.
                ThumbnailLoader loader = (ThumbnailLoader) ((VideoFrameTask) target).target;
                RecyclerView.Adapter adapter = loader.fragment.adapter;
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                break;
            case 1:
                ((MainActivity) ((ActivityHolder) this.target).activity).layoutToolbar.setVisibility(View.GONE);
                ((MainActivity) ((ActivityHolder) this.target).activity).connectButton.setText(((MainActivity) ((ActivityHolder) this.target).activity).getString(R.string.back_to_video));
                break;
            case 2:
                ((MainActivity) ((DataListener) this.target).activity).layoutToolbar.setVisibility(View.GONE);
                ((MainActivity) ((DataListener) this.target).activity).connectButton.setText(((MainActivity) ((DataListener) this.target).activity).getString(R.string.back_to_video));
                break;
            case 3:
                MjpegClient.runServer((MjpegClient) target);
                break;
            case 4:
                FrameProcessor frameProcessor = (FrameProcessor) target;
                frameProcessor.sampleSize = frameProcessor.sampleSize  + 1;
                int frameSampleSize = frameProcessor.sampleSize;
                // 4:2:0 needs width*height luma bytes plus half that again for chroma; for example
                // 640x480 gives 307200 + 153600 = 460800 bytes.
                byte[] bytes = new byte[frameProcessor.frameWidth * frameProcessor.frameHeight * 3 / 2];
                byte[] fillPixels = new byte[frameProcessor.frameWidth * frameProcessor.frameHeight * 3 / 2];
                FrameOptions config = frameProcessor.config;
                int[] pixels = frameProcessor.pixels;
                int y = 0;
                int uvIndex = frameProcessor.frameWidth * frameProcessor.frameHeight;
                // Offset where chroma starts, right after the full Y plane.
                int uvOffset = frameProcessor.frameWidth * frameProcessor.frameHeight;
                int pixOffset = 0;

                // ARGB to YUV: full Y plane followed by interleaved U/V samples
                for (int i = 0; i < frameProcessor.frameHeight; ++i)
                    for (int j = 0; j < frameProcessor.frameWidth; ++j) {
                        // The masks take the red, green and blue bytes of each ARGB int.
                        int R = (pixels[pixOffset] & 0xFF0000) >> 16;
                        int G = (pixels[pixOffset] & 0xFF00) >> 8;
                        int B = pixels[pixOffset] & 0xFF;
                        // BT.601 limited-range integer formulas; white (255, 255, 255) gives Y =
                        // (220*255 + 128 >> 8) + 16 = 235 and U = V = 128.
                        int Y = ((66 * R + 129 * G + 25 * B + 128 >> 8) + 16);
                        int U = (-38 * R - 74 * G + 112 * B + 128 >> 8) + 128;
                        int V = (112 * R - 94 * G - 18 * B + 128 >> 8) + 128;
                        // Every result is clamped to 0 to 255 before it is narrowed to a byte.
                        bytes[y++] = (byte) (Y < 0 ? 0 : (Y > 255 ? 255 : Y));
                        // Chroma is taken from even rows and even pixel indices, which for an even
                        // width is every second column, one U then one V byte per 2x2 block.
                        if (i % 2 == 0 && pixOffset % 2 == 0) {
                            bytes[uvIndex++] = (byte) (U < 0 ? 0 : (U > 255 ? 255 : U));
                            bytes[uvIndex++] = (byte) (V < 0 ? 0 : (V > 255 ? 255 : V));
                        }

                        ++pixOffset;
                    }

                // With planarYuv the interleaved U/V bytes are split into a U plane and a V plane;
                // otherwise the interleaved buffer is used as is.
                if (config.planarYuv) {
                    // split the interleaved U/V samples into separate U and V planes
                    for (int i = 0; i < uvOffset; ++i)
                        fillPixels[i] = bytes[i];

                    y = 0;

                    // Even chroma bytes (U) go to the quarter-size plane at uvOffset; for 640x480
                    // that is 76800 bytes starting at 307200.
                    for (int j = 0; j < uvOffset / 2; j += 2) {
                        fillPixels[uvOffset + y] = bytes[uvOffset + j];
                        ++y;
                    }

                    y = 0;

                    // Odd chroma bytes (V) go to the plane at uvOffset * 5 / 4, for 640x480
                    // starting at 384000.
                    for (int j = 1; j < uvOffset / 2; j += 2) {
                        fillPixels[uvOffset * 5 / 4 + y] = bytes[uvOffset + j];
                        ++y;
                    }
                }

                frameProcessor.stepSize = frameProcessor.stepSize + 1;
         
                // Both counters grow by one on every run, and the new frame replaces pixelBuffer
                // only while stepSize stays at or below sampleSize.
                if (frameProcessor.stepSize <= frameSampleSize) {
                    if (frameProcessor.config.planarYuv)
                        frameProcessor.pixelBuffer = fillPixels;
                    else
                        frameProcessor.pixelBuffer = bytes;
                }
                break;
            case 5:
                PhotoView photoView = (PhotoView) this.target;
                if (photoView.clickListener != null)
                    photoView.clickListener.onClick(photoView);
                break;
            default:
                ((StickyHeaderLayout) this.target).updateStickyHeader(true);
                break;
        }

    }
}
