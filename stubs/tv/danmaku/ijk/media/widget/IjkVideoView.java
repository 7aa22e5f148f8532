/*
 * Stand-in for the video player library's view (the library is not served; see README). It opens
 * the path's host and port over TCP, asks for the path, and reads the camera stand-in's frames:
 * each a 4-byte big-endian length and a JPEG, a length of 0 ending the stream. It shows each frame,
 * reports prepared on the first one, hands every frame's bytes to the original-data listener
 * while that output is on, and reports completion at the end and an error when the connection
 * fails. Listeners run on the main thread.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class IjkVideoView extends FrameLayout {
    public interface IVideoView {
        interface OnPreparedListener {
            void onPrepared(IjkVideoView view);
        }

        interface OnErrorListener {
            boolean onError(IjkVideoView view, int what, int extra);
        }

        interface OnCompletionListener {
            void onCompletion(IjkVideoView view);
        }

        interface OnReceivedOriginalDataListener {
            void onReceivedOriginalData(IjkVideoView view, byte[] data, int dataLength, int timeStamp, int width, int height);
        }
    }

    private final ImageView picture;
    private IVideoView.OnPreparedListener preparedListener;
    private IVideoView.OnErrorListener errorListener;
    private IVideoView.OnCompletionListener completionListener;
    private IVideoView.OnReceivedOriginalDataListener originalDataListener;
    private IjkMpOptions options = IjkMpOptions.defaultOptions();
    private volatile boolean outputOriginal;
    private String path;
    private volatile Socket socket;
    private Thread reader;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * setRender ignores its argument in this stub, which always draws frames into an ImageView;
     * the library's view uses it to choose its rendering surface.
     */
    public void setRender(int render) {
    }

    public void setAspectRatio(int aspectRatio) {
        picture.setScaleType(aspectRatio == 0 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }

    public void setOnPreparedListener(IVideoView.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(IVideoView.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(IVideoView.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnReceivedOriginalDataListener(IVideoView.OnReceivedOriginalDataListener listener) {
        originalDataListener = listener;
    }

    public void setOptions(IjkMpOptions options) {
        this.options = options;
    }

    public void setOutputOriginalVideo(boolean output) {
        outputOriginal = output;
    }

    public void setVideoPath(String path) {
        if (reader != null && !path.equals(this.path)) stopPlayback();
        this.path = path;
    }

    public synchronized void start() {
        if (path == null || (reader != null && reader.isAlive())) return;
        final Uri uri = Uri.parse(path);
        Object timeout = options.player.get("readtimeout");
        final int timeoutMs = timeout instanceof Long ? (int) ((Long) timeout / 1000) : 5000;
        reader = new Thread(() -> play(uri, timeoutMs), "IjkVideoView");
        reader.start();
    }

    private void play(Uri uri, int timeoutMs) {
        boolean prepared = false;
        try (Socket s = new Socket()) {
            socket = s;
            s.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), timeoutMs);
            s.setSoTimeout(timeoutMs);
            OutputStream out = s.getOutputStream();
            out.write(("GET " + uri.getPath() + "\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            DataInputStream in = new DataInputStream(s.getInputStream());
            int timeStamp = 0;
            for (int length = in.readInt(); length > 0; length = in.readInt()) {
                final byte[] frame = new byte[length];
                in.readFully(frame);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, length);
                if (bitmap == null) continue;
                if (!prepared) {
                    prepared = true;
                    post(() -> { if (preparedListener != null) preparedListener.onPrepared(this); });
                }
                post(() -> picture.setImageBitmap(bitmap));
                if (outputOriginal && originalDataListener != null) {
                    originalDataListener.onReceivedOriginalData(this, frame, length, timeStamp, bitmap.getWidth(), bitmap.getHeight());
                }
                timeStamp += 50;
            }
            post(() -> { if (completionListener != null) completionListener.onCompletion(this); });
        } catch (IOException e) {
            if (socket != null) post(() -> { if (errorListener != null) errorListener.onError(this, -1, 0); });
        } finally {
            socket = null;
        }
    }

    public void stopPlayback() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void release(boolean clearTargetState) {
        stopPlayback();
        reader = null;
    }

    public void stopBackgroundPlay() {
        outputOriginal = false;
    }
}
