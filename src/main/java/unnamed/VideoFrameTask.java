/*
 * Runnable whose taskType picks one of three jobs and decides how target and payload are cast.
 * Type 0 copies a video file into a temporary path in 1024-byte chunks while it reads header
 * fields and writes a "<name>_<seconds>.jpg" thumbnail; on success it posts a DispatchTask to the
 * fragment handler. Type 1 reads two signed decimal numbers from a byte payload and turns them
 * into a tilt angle that is stored in the capture thread's rotationDegrees. Any other type shows a
 * Bitmap payload in VideoActivity's previewImage, and is meant to run on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.sl.visual.activity.VideoActivity;
import com.sl.visual.utils.FileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class VideoFrameTask implements Runnable {

    public final int taskType;
    public final Object target;
    public final Object payload;

    public VideoFrameTask(int type, Object target, Object content) {
        this.taskType = type;
        this.target = target;
        this.payload = content;
    }

    @Override
    public void run() {
        switch (this.taskType) {
            case 0: {
                final ThumbnailLoader loader = (ThumbnailLoader) this.target;
                // Payload is a directory string; the copy goes to that directory plus
                // loader.fileName and is opened in append mode.
                final String path = (String) this.payload + File.separator + loader.fileName;
                final FileInfo fileInfo = loader.fileInfo;
                if (fileInfo != null) {
                    if (!TextUtils.isEmpty(path)) {
                        final String content = fileInfo.getPath();
                        final byte[] buffer = new byte[1024];
                        // Keeps at most the first 307200 bytes of the source for header and
                        // thumbnail parsing.
                        final byte[] headBuffer = new byte[307200];
                        final byte[] timeBuffer = new byte[4];
                        final byte[] frameCountBuffer = new byte[4];
                        final byte[] widthBuffer = new byte[4];
                        final byte[] heightBuffer = new byte[4];
                        final byte[] sizeBuffer = new byte[4];
                        final File localFile = new File(content);
                        if (localFile.exists()) {
                            FileInputStream in = null;
                            FileOutputStream out = null;
                            boolean success = false;
                            try {
                                in = new FileInputStream(localFile);
                                out = new FileOutputStream(path, true);
                                long imageLength = 0L;
                                long totalTime = 0L;
                                int headLength = 0;
                                int offset = -1;
                                int len;
                                while (true) {
                                    len = in.read(buffer);
                                    if (len == -1) {
                                        break;
                                    }
                                    out.write(buffer, 0, len);
                                    out.flush();
                                    final int readLength = headLength + len;
                                    // A chunk that would overflow headBuffer is not copied, but
                                    // headLength still grows.
                                    if (readLength <= 307200) {
                                        System.arraycopy(buffer, 0, headBuffer, headLength, len);
                                    }
                                    headLength = readLength;
                                    // From 306176 bytes read onward (one chunk short of the buffer
                                    // size), later chunks are only copied, with no more parsing.
                                    if (headLength >= 306176) {
                                        continue;
                                    }
                                    // Header fields are parsed once, after at least 30720 bytes
                                    // are buffered, and only while no image length has been found.
                                    if (headLength >= 30720 && imageLength == 0L) {
                                        System.arraycopy(headBuffer, 32, timeBuffer, 0, 4);
                                        System.arraycopy(headBuffer, 48, frameCountBuffer, 0, 4);
                                        System.arraycopy(headBuffer, 64, widthBuffer, 0, 4);
                                        System.arraycopy(headBuffer, 68, heightBuffer, 0, 4);
                                        final long frameCount = FileUtils.bytesToLong(frameCountBuffer);
                                        final long time = FileUtils.bytesToLong(timeBuffer);
                                        final long width = FileUtils.bytesToLong(widthBuffer);
                                        final long height = FileUtils.bytesToLong(heightBuffer);
                                        // totalTime is frameCount divided by 1000000/time and
                                        // rounded up, for example time 40000 gives 25, so 250
                                        // frames give 10 and 251 give 11. A time of 0 or above
                                        // 1000000 leaves totalTime at 0.
                                        if (time > 0L && 1000000L / time > 0L) {
                                            if (frameCount % (1000000L / time) == 0L) {
                                                totalTime = frameCount / (1000000L / time);
                                            } else {
                                                totalTime = frameCount / (1000000L / time) + 1L;
                                            }
                                        }
                                        fileInfo.setWidth(width);
                                        fileInfo.setHeight(height);
                                        fileInfo.setTotalTime(totalTime);
                                        // Look for the "00dc" chunk marker
                                        for (int i = 3; i < 307200; ++i) {
                                            // offset points just past the first match, and the
                                            // next four bytes hold the image length.
                                            if (headBuffer[i - 3] == 48 && headBuffer[i - 2] == 48 && headBuffer[i - 1] == 100 && headBuffer[i] == 99) {
                                                offset = i + 1;
                                                break;
                                            }
                                        }
                                        if (-1 != offset) {
                                            System.arraycopy(headBuffer, offset, sizeBuffer, 0, 4);
                                            imageLength = FileUtils.bytesToLong(sizeBuffer);
                                        }
                                        FileUtils.bytesToHex(sizeBuffer);
                                        FileUtils.bytesToHex(frameCountBuffer);
                                        FileUtils.bytesToHex(timeBuffer);
                                        FileUtils.bytesToHex(widthBuffer);
                                        FileUtils.bytesToHex(heightBuffer);
                                        // Without an image length and a duration no thumbnail is
                                        // possible, so the loop ends unsuccessfully.
                                        if (imageLength == 0L || totalTime == 0L) {
                                            success = false;
                                            break;
                                        }
                                    }
                                    String dir = "";
                                    if (imageLength > 0L) {
                                        final long end = offset + imageLength;
                                        // Waits until a further 1024 bytes beyond the image end
                                        // have been read before extracting it.
                                        if (headLength >= end + 1024L) {
                                            final int size = (int) imageLength;
                                            final byte[] imageBytes = new byte[size];
                                            // Image bytes are copied from four bytes past offset,
                                            // skipping the length field; if they would run past
                                            // headBuffer the array stays zero-filled.
                                            if (end + 4L <= 307200) {
                                                System.arraycopy(headBuffer, offset + 4, imageBytes, 0, size);
                                            }
                                            final String filename = fileInfo.getFilename();
                                            // For example "clip.avi" with totalTime 10 gives
                                            // "clip_10.jpg"; a name without a dot gives "_10.jpg".
                                            // It is written next to the temporary copy.
                                            final String imageName = ((!TextUtils.isEmpty(filename) && filename.contains(".")) ? filename.substring(0, filename.lastIndexOf(".")) : "") + "_" + totalTime + ".jpg";
                                            final String imageDir = path.contains("/") ? path.substring(0, path.lastIndexOf("/")) : dir;
                                            success = FileUtils.writeBytesToFile(imageBytes, imageDir, imageName);
                                            // A failed write removes any partial image so a broken
                                            // thumbnail is not left behind.
                                            if (!success) {
                                                final File imageFile = new File(imageDir + "/" + imageName);
                                                if (imageFile.exists() && imageFile.isFile()) {
                                                    imageFile.delete();
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    // This check applies on every chunk while totalTime is still
                                    // 0, including chunks before the header has been parsed. In
                                    // that case the retriever reads the original file directly.
                                    if (totalTime != 0L) {
                                        continue;
                                    }
                                    final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                    try {
                                        mmr.setDataSource(new File(content).getAbsolutePath());
                                        final Bitmap frameAtTime = mmr.getFrameAtTime();
                                        // The duration metadata is in milliseconds and is rounded
                                        // to whole seconds, for example 12600 gives 13.
                                        totalTime = Math.round(Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0f);
                                        final String filename = fileInfo.getFilename();
                                        final String imageName = ((!TextUtils.isEmpty(filename) && filename.contains(".")) ? filename.substring(0, filename.lastIndexOf(".")) : "") + "_" + totalTime + ".jpg";
                                        if (path.contains("/")) {
                                            dir = path.substring(0, path.lastIndexOf("/"));
                                        }
                                        byte[] imageBytes;
                                        if (frameAtTime.isRecycled()) {
                                            imageBytes = null;
                                        } else {
                                            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                            frameAtTime.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                                            imageBytes = byteArrayOutputStream.toByteArray();
                                        }
                                        success = FileUtils.writeBytesToFile(imageBytes, dir, imageName);
                                        if (!success) {
                                            final File imageFile = new File(dir + "/" + imageName);
                                            if (imageFile.exists() && imageFile.isFile()) {
                                                imageFile.delete();
                                            }
                                        }
                                        // Whether or not the write succeeds, the retriever path
                                        // ends the copy loop; only an exception lets reading
                                        // continue with the next chunk.
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        mmr.release();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (in != null) {
                                        in.close();
                                    }
                                    if (out != null) {
                                        out.close();
                                    }
                                    // The temporary copy at path is removed in every case, so only
                                    // the thumbnail file can remain.
                                    final File tempFile = new File(path);
                                    if (tempFile.exists() && tempFile.isFile()) {
                                        tempFile.delete();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (success) {
                                // Runs only after the streams are closed and the temporary copy is
                                // deleted.
                                loader.fragment.mHandler.post(new DispatchTask(this, 0));
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                final byte[] bytes = (byte[]) this.payload;
                // Upper-case hex, two characters per byte, for example 0x2D becomes "2D"; pairs[j]
                // therefore equals the hex of byte j.
                final char[] hexChars = new char[bytes.length * 2];
                for (int i = 0; i < bytes.length; ++i) {
                    final byte b = bytes[i];
                    hexChars[i * 2] = FileUtils.HEX_DIGITS_UPPER[(b & 0xFF) >>> 4];
                    hexChars[i * 2 + 1] = FileUtils.HEX_DIGITS_UPPER[b & 0xF];
                }
                final String hex = new String(hexChars);
                final String[] pairs = new String[hex.length() / 2];
                for (int i = 0; i < hex.length() / 2; ++i) {
                    int index = i * 2 + 2;

                    // hex always has even length, so at the last pair index equals the length and
                    // substring(i*2) yields the same two characters.
                    if (index >= hex.length()) {
                        pairs[i] = hex.substring(i * 2);
                    } else {
                        pairs[i] = hex.substring(i * 2, i * 2 + 2);
                    }
                }
                final StringBuilder firstDigits = new StringBuilder();
                final StringBuilder secondDigits = new StringBuilder();
                int secondSign;
                int firstSign;
                firstSign = (secondSign = 1);
                // Byte 0 and 6 carry a '-' sign, bytes 1-4 and 7 onward carry digits
                for (int j = 0; j < pairs.length; j++) {
                    if (j == 0) {
                        if (pairs[j].equals("2D") || pairs[j].equals("2d")) {
                            firstSign = -1;
                        }
                    } else if (j == 6) {
                        if (pairs[j].equals("2D") || pairs[j].equals("2d")) {
                            secondSign = -1;
                        }
                    }

                    // The low hex digit of an ASCII digit byte is the digit itself, so bytes
                    // "-0012,+0034" give first = 12 with sign -1 and second = 34 with sign 1. Byte
                    // 5 is skipped.
                    if (j > 0 && j < 5) {
                        firstDigits.append(pairs[j].charAt(1));
                    } else if (j > 6) {
                        secondDigits.append(pairs[j].charAt(1));
                    }
                }
                // A payload of 7 bytes or fewer leaves secondDigits empty, and parseInt then
                // throws NumberFormatException.
                final int first = Integer.parseInt(firstDigits.toString());
                final int second = Integer.parseInt(secondDigits.toString());
                // atan2(first, second) in degrees; the example above gives atan2(-12, 34), about
                // -19.4 degrees.
                final float angle = (float) (Math.atan2(first * firstSign, second * secondSign) * 180.0 / Math.PI);
                // Tilts of one degree or less are ignored, so rotationDegrees keeps its previous
                // value.
                if (Math.abs(angle) > 1.0f) {
                    final FrameProcessor captureThread = ((VideoActivity) ((ActivityHolder) this.target).activity).captureThread;
                    if (captureThread != null) {
                        captureThread.rotationDegrees = angle;
                    }
                }
                break;
            }
            default: {
                ((VideoActivity) this.target).previewImage.setImageBitmap((Bitmap) this.payload);
                break;
            }
        }
    }
}
