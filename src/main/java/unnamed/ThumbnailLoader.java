/*
 * Loads a thumbnail for one file and posts the bitmap to the fragment's handler, where a
 * BitmapDisplayTask shows it. The integer mode picks one of two paths. 23132 resolves a sibling
 * file in the file's folder, then decodes its thumbnail from the "Thumb" subfolder or extracts a
 * frame from the video. FileInfo.LOCAL works from the file's own path, creates the Thumb folder if
 * needed, and either decodes a stored thumbnail, replaces an undecodable one, or hands creation to
 * a VideoFrameTask on a new thread. Each posted task carries a tag from 0 to 3 naming the
 * bitmap's source, and every exception is printed and ends the run with nothing posted.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.sl.visual.utils.FileInfo;

import java.io.File;

public final class ThumbnailLoader implements Runnable {

    public final FileInfo fileInfo;
    public final ImageView imageView;
    public final TextView textView;
    /**
     * Only 23132 and FileInfo.LOCAL do anything in run; any other value falls through the
     * switch.
     */
    public final int mode;
    /**
     * Passed to FileUtils.findFileByExtension to pick the matching video or thumbnail file; in
     * mode FileInfo.LOCAL it must contain a dot for the thumbnail lookup to happen.
     */
    public final String fileName;
    public final FileBrowserFragment fragment;

    public ThumbnailLoader(FileBrowserFragment fragment, int mode, FileInfo fileInfo, String fileName, ImageView imageView, TextView textView) {
        this.fragment = fragment;
        this.mode = mode;
        this.fileInfo = fileInfo;
        this.fileName = fileName;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    public void run() {
        switch (mode) {
            case 23132: {
                String filePath = fileInfo.getPath();
                try {
                    // A path with no slash makes lastIndexOf return -1 and substring throw, so the
                    // outer catch ends the run.
                    String folderPath = filePath.substring(0, filePath.lastIndexOf("/"));

                    // The returned name is joined back onto folderPath to form the full video
                    // path.
                    String videoFileName = FileUtils.findFileByExtension(fileName, folderPath);
                    String videoFilePath = folderPath + "/" + videoFileName;

                    // If the resolved file is missing, nothing is posted.
                    if (new File(videoFilePath).exists()) {
                        try {
                            // 썸네일 파일 경로 설정
                            // Thumb 폴더 내부의 썸네일을 가져옴
                            String thumbnailFolderPath = folderPath + File.separator + "Thumb";
                            String thumbnailFileName = FileUtils.findFileByExtension(fileName, thumbnailFolderPath);
                            String thumbnailFilePath = thumbnailFolderPath + File.separator + thumbnailFileName;
                            // The thumbnail path also serves as the key handed to the display
                            // task.
                            String thumbnailCacheKey = thumbnailFilePath;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = false;
                            // A sample size of 2 halves both width and height, which is a quarter
                            // of the pixels. For example, a 416x234 thumbnail file decodes to
                            // 208x117.
                            options.inSampleSize = 2;
                            // decodeFile returns null for a missing or unreadable file, which
                            // sends control to the video fallback below.
                            Bitmap bitmap = BitmapFactory.decodeFile(thumbnailFilePath, options);

                            // 메인 스레드에서 썸네일 표시
                            if (bitmap != null) {
                                // Tag 0 marks a bitmap decoded from the Thumb folder.
                                fragment.mHandler.post(new BitmapDisplayTask(ThumbnailLoader.this, thumbnailCacheKey, bitmap, 0));
                            }
                            else {
                                // 원본 영상으로부터 지정된 크기의 썸네일 생성
                                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Images.Thumbnails.MINI_KIND), 208, 117);

                                // 메인 스레드에서 썸네일 표시
                                if (thumbnail != null) {
                                    // Tag 1 marks a frame extracted from the video, scaled and
                                    // cropped to 208x117 and keyed by the video path rather than
                                    // the thumbnail path.
                                    fragment.mHandler.post(new BitmapDisplayTask(ThumbnailLoader.this, videoFilePath, thumbnail, 1));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case FileInfo.LOCAL:
                try {
                    String filePath = fileInfo.getPath();
                    // 파일이 있는 폴더명
                    String folderPath = filePath.contains("/") ? filePath.substring(0, filePath.lastIndexOf("/")) : "";

                    String thumbnailFolderPath = folderPath + File.separator + "Thumb";
                    // Thumb 폴더가 없을 경우 생성
                    File thumbnailFolder = new File(thumbnailFolderPath);
                    if (!thumbnailFolder.exists()) {
                        // mkdir creates only the last level, so the parent folder must already
                        // exist.
                        thumbnailFolder.mkdir();
                    }

                    File videoFile = new File(filePath);
                    if (videoFile.exists()) {
                        try {
                            String videoFileName = fileName;
                            // This stays empty when fileName has no dot.
                            String thumbnailFileName = "";

                            if (videoFileName.contains(".")) {
                                thumbnailFileName = FileUtils.findFileByExtension(videoFileName, thumbnailFolderPath);
                            }
                            String thumbnailFilePath = thumbnailFolderPath + File.separator + thumbnailFileName;

                            File thumbnailFile = new File(thumbnailFilePath);
                            // An existing file is decoded here; a missing one is produced by
                            // ThumbnailCreateTask on its own thread instead.
                            if (thumbnailFile.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = false;
                                options.inSampleSize = 2;
                                Bitmap bitmap = BitmapFactory.decodeFile(thumbnailFilePath, options);

                                // 메인 스레드에서 썸네일 표시
                                if (bitmap != null) {
                                    // Tag 2 marks a bitmap decoded from a stored thumbnail file.
                                    fragment.mHandler.post(new BitmapDisplayTask(ThumbnailLoader.this, thumbnailFilePath, bitmap, 2));
                                }
                                else {
                                    // 디코딩되지 않는 썸네일 파일은 삭제하고 원본 영상으로부터 다시 생성
                                    thumbnailFile.delete();
                                    // The replacement is extracted from the video on this thread
                                    // at the same 208x117 size.
                                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND), 208, 117);

                                    if (thumbnail != null) {
                                        // Tag 3 marks a bitmap regenerated after the bad thumbnail
                                        // file was deleted, keyed by the video path.
                                        fragment.mHandler.post(new BitmapDisplayTask(ThumbnailLoader.this, filePath, thumbnail, 3));
                                    }
                                }
                            } else {
                                // Thumb 폴더에 썸네일이 없으면 별도 스레드에서 처리
                                new Thread(new VideoFrameTask(0, ThumbnailLoader.this, thumbnailFolderPath)).start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

}
