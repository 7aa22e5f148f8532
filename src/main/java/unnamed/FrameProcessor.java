/*
 * Runs on its own thread, turning encoded image frames from a small bounded queue into circular
 * preview bitmaps. addFrame is the producer side and can be called from any thread. run is the
 * consumer loop: it decodes each frame, crops it to a centred square, optionally rotates, applies
 * the effect and flips it, and masks it to a circle. The result is then exported for recording,
 * saved on request, and posted to the listener's UI handler. Other threads steer the loop through
 * rotationDegrees, config, saveRequested/savePath and flipVertical, which it reads once per frame.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.sl.visual.activity.VideoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public final class FrameProcessor extends Thread {
    /**
     * Static, so every FrameProcessor shares one instance, and each constructor call replaces it.
     */
    public static BitmapFactory.Options decodeOptions;
    public final Context context;
    public final LinkedBlockingQueue<byte[]> frameQueue;
    public final ExecutorService executor;
    public FrameListener listener;
    public final int maxFps;
    /**
     * Volatile because it is written by the consumer thread and read by whichever thread calls
     * addFrame.
     */
    public volatile boolean consumerWaiting;
    public boolean running;
    /**
     * One-shot flag: the consumer clears it as soon as it starts saving, so each request writes a
     * single frame to savePath.
     */
    public boolean saveRequested;
    public String savePath;
    public byte[] pixelBuffer;
    /**
     * Holds the ARGB pixels of the most recent frame produced while recording, replaced on every
     * such frame.
     */
    public int[] pixels;
    public int sampleSize;
    public int frameWidth;
    public int frameHeight;
    public Paint paint;
    /**
     * Set from another thread when a type-1 VideoFrameTask measures a tilt beyond one degree; 0
     * means the rotation step is skipped.
     */
    public float rotationDegrees;
    public boolean effectEnabled;
    /**
     * Null whenever recording is off; created on the first recorded frame and cancelled and
     * cleared once config stops recording.
     */
    public Timer timer;
    public boolean flipVertical;
    public int stepSize;
    public FrameOptions config;


    public FrameProcessor(Context context) {
        // Capacity 5, but addFrame trims the queue so it never holds more than 4 frames after a
        // put.
        this.frameQueue = new LinkedBlockingQueue<byte[]>(5);
        // Gives the encoder timer a period of 1000 / 20 = 50 ms.
        this.maxFps = 20;
        this.consumerWaiting = false;
        this.running = false;
        this.saveRequested = false;
        this.savePath = "";
        this.effectEnabled = false;
        this.executor = Executors.newCachedThreadPool();
        this.sampleSize = 1;
        this.stepSize = 1;
        this.rotationDegrees = 0.0f;
        this.context = context;
        (FrameProcessor.decodeOptions = new BitmapFactory.Options()).inPreferredConfig = Bitmap.Config.ARGB_8888;
        // These options are used for every decodeByteArray call in run, so decoded frames are
        // always ARGB_8888.
        FrameProcessor.decodeOptions.inPurgeable = true;
    }

    /**
     * Keeps only the freshest frames: with 4 already queued, remainingCapacity is 1, so the oldest
     * is dropped, leaving 3, and the put brings it back to 4. Because of this, put does not block
     * for a single producer.
     */
    public final void addFrame(final byte[] array) {
        if (this.frameQueue.remainingCapacity() <= 1) {
            this.frameQueue.poll();
        }
        try {
            this.frameQueue.put(array);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        // The notify is only needed when the consumer has announced it is about to wait on the
        // monitor.
        if (this.consumerWaiting) {
            synchronized (this.frameQueue) {
                this.frameQueue.notify();
            }
        }
    }

    @Override
    public final void run() {
        super.run();
        this.running = true;
        // The monitor is held for the whole loop and released only inside wait, so addFrame's
        // notify can only get in while the consumer waits.
        synchronized (this.frameQueue) {
            // run 是循环
            while (this.running) {
                if (this.frameQueue.isEmpty()) {
                    try {
                        // run 是循环 , 第一次 this.consumerWaiting 为 true , this.frameQueue 什么都没有, wait 方法  暂停当前线程
                        this.consumerWaiting = true;
                        // Checked again once the flag is set, so a frame added in between is not
                        // left waiting for the next one.
                        if (this.frameQueue.isEmpty()) this.frameQueue.wait();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // 在这里进行相应的处理
                    this.consumerWaiting = false;
                    // Only this thread removes frames, apart from addFrame's poll of the oldest
                    // one.
                    final byte[] frameData = this.frameQueue.remove();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(frameData, 0, frameData.length, FrameProcessor.decodeOptions);
                    // A truncated or undecodable frame is skipped.
                    if (bitmap == null) continue;
                    // Centre crop to a square, for example 640x480 gives x = (640-480)/2 = 80, y =
                    // 0 and a 480x480 bitmap.
                    if (bitmap.getWidth() != bitmap.getHeight()) {
                        final int width = bitmap.getWidth();
                        final int height = bitmap.getHeight();
                        final int length = Math.min(width, height);
                        int x;
                        if (width > height) {
                            x = (width - height) / 2;
                        } else {
                            x = 0;
                        }
                        int y;
                        if (width > height) {
                            y = 0;
                        } else {
                            y = (height - width) / 2;
                        }
                        bitmap = Bitmap.createBitmap(bitmap, x, y, length, length, null, false);
                    }
                    // After the crop the bitmap is square, so frameWidth and frameHeight are equal
                    // from here on.
                    final int side = bitmap.getWidth();
                    this.frameWidth = side;
                    this.frameHeight = bitmap.getHeight();
                    // Read once so that a change from another thread cannot affect only part of
                    // this frame.
                    final float rotation = this.rotationDegrees;
                    int rotatedWidth;
                    int rotatedHeight;
                    Bitmap oriented;
                    // A rotation that is not a multiple of 90 degrees enlarges the bounds, so a
                    // 480 square at 45 degrees becomes roughly 679 square; those sizes are kept
                    // for the source rectangle below.
                    if (rotation != 0.0f) {
                        final Matrix matrix = new Matrix();
                        matrix.postRotate(rotation, bitmap.getWidth(), bitmap.getHeight());
                        final Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // createBitmap can hand back the same object, so the source is recycled
                        // only when a new bitmap was made.
                        if (rotated != bitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        rotatedWidth = rotated.getWidth();
                        rotatedHeight = rotated.getHeight();
                        oriented = rotated;
                    } else {
                        // Zero sizes mark "not rotated", which makes the whole bitmap the draw
                        // source at the check below.
                        rotatedWidth = (rotatedHeight = 0);
                        oriented = bitmap;
                    }
                    Bitmap processed;
                    if (this.effectEnabled) {
                        processed = FileShareHelper.processBitmap(oriented);
                    } else {
                        processed = oriented;
                    }

                    if (this.flipVertical) {
                        final Matrix flip = new Matrix();
                        flip.postScale(1.0f, -1.0f);
                        processed = Bitmap.createBitmap(processed, 0, 0, processed.getWidth(), processed.getHeight(), flip, true);
                    }

                    float radius = 0.0f;
                    float rectRight = 0.0f;
                    float rectBottom = 0.0f;
                    // With a square frame the first branch always applies: radius is side/2 and
                    // the destination rect is side x side.
                    if (this.frameWidth <= this.frameHeight) {
                        radius = side / 2;
                        rectRight = this.frameHeight;
                        rectBottom = side;
                    } else {
                        radius = this.frameHeight / 2;
                        rectRight = this.frameWidth;
                        rectBottom = this.frameHeight;
                    }
                    // Starts fully transparent, so everything outside the circle stays transparent
                    // in the output.
                    final Bitmap masked = Bitmap.createBitmap(this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(masked);
                    (this.paint = new Paint()).setAntiAlias(true);
                    this.paint.setFilterBitmap(true);
                    this.paint.setColor(Color.BLACK);
                    final Rect rect = new Rect(0, 0, (int) rectRight, (int) rectBottom);
                    Rect sourceRect;
                    if (rotatedWidth != 0 && rotatedHeight != 0) {
                        // Centres the crop window inside the enlarged rotated bitmap, for example
                        // (679-480)/2 = 99 px in from each edge.
                        final int offsetX = (rotatedWidth - this.frameWidth) / 2;
                        final int offsetY = (rotatedHeight - this.frameHeight) / 2;
                        sourceRect = new Rect(offsetX, offsetY, this.frameWidth + offsetX, this.frameHeight + offsetY);
                    } else {
                        sourceRect = rect;
                    }
                    // Mask the frame into a circle
                    canvas.drawARGB(0, 0, 0, 0);
                    canvas.drawCircle(this.frameWidth / 2, radius, radius, this.paint);
                    // SRC_IN keeps the frame's pixels only where the circle was drawn, producing
                    // the round mask.
                    this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(processed, sourceRect, rect, this.paint);
                    this.paint.setXfermode(null);
                    Bitmap output = FileShareHelper.processBitmap(masked);
                    final FrameOptions options = this.config;
                    if (options != null && options.recording) {
                        final int outputWidth = output.getWidth();
                        final int outputHeight = output.getHeight();
                        // One int per pixel, for example 480*480 = 230400 entries for a 480 frame.
                        final int[] framePixels = new int[outputWidth * outputHeight];
                        output.getPixels(framePixels, 0, outputWidth, 0, 0, outputWidth, outputHeight);
                        this.pixels = framePixels;
                        // A new task is queued on the cached pool for every recorded frame.
                        this.executor.execute(new DispatchTask(this, 4));
                        // Scheduled only once per recording session: first run after 100 ms, then
                        // every 50 ms.
                        if (this.timer == null && this.maxFps != 0) {
                            (this.timer = new Timer()).schedule(new MediaEncoderTimerTask(this, 0), 100L, 1000 / this.maxFps);
                        }
                    } else if (this.timer != null) {
                        // A cancelled Timer cannot be reused, so the field is cleared to force a
                        // new Timer when recording starts again.
                        this.timer.cancel();
                        this.timer = null;
                    }
                    // Saves the circular output, not the raw frame.
                    if (this.saveRequested) {
                        this.saveRequested = false;
                        final String savePath = this.savePath;
                        Bitmap scaled;
                        if (output == null) {
                            scaled = null;
                        } else {
                            final int outputWidth = output.getWidth();
                            final int outputHeight = output.getHeight();
                            final Matrix scaleMatrix = new Matrix();
                            float targetSize;
                            // Output width picks the saved size: 480 scales to 2250 (a factor of
                            // 4.6875), 240 to 1000, and any other width to 1750. The height factor
                            // is computed the same way, so the square stays square.
                            if (outputWidth == 480) {
                                targetSize = 2250.0f;
                            } else if (outputWidth == 240) {
                                targetSize = 1000.0f;
                            } else {
                                targetSize = 1750.0f;
                            }
                            scaleMatrix.postScale(targetSize / outputWidth, targetSize / outputHeight);
                            scaled = Bitmap.createBitmap(output, 0, 0, outputWidth, outputHeight, scaleMatrix, false);
                        }
                        byte[] jpegBytes;
                        if (scaled.isRecycled()) {
                            jpegBytes = null;
                        } else {
                            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // Quality 100 gives the least JPEG compression.
                            scaled.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                            jpegBytes = byteArrayOutputStream.toByteArray();
                        }
                        if (FileUtils.writeBytesToFile(jpegBytes, savePath, null)) {
                            scaled.getWidth();
                            scaled.getHeight();
                        }
                        final File file = new File(this.savePath);
                        // Runs even when the write returned false, using the path as it is now.
                        FileShareHelper.scanFile(this.context, file);
                    }
                    // VideoFrameTask type 2 falls to its default branch, which sets previewImage
                    // on the UI thread.
                    if (this.listener != null) {
                        ((VideoActivity) this.listener).uiHandler.post(new VideoFrameTask(2, this.listener, output));
                    }
                }
            }
        }
    }
}
