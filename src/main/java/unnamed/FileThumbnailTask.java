/*
 * Runs one of two jobs for a FileBrowserFragment, chosen by kind. Kind 0 runs on a worker thread
 * and decodes a bitmap at half resolution. With action 23132 the bitmap comes from a file beside
 * the media file, found through name; with action FileInfo.LOCAL it comes from the media file
 * itself. On success it posts a ThumbnailResultTask to the fragment's handler; a thumbnail file
 * that exists but will not decode is deleted, while a media file that will not decode is kept. Any
 * other kind with action 0 deletes the media file and its match in the "Thumb" folder, drops it
 * from mSelectedFileInfos, then reports the outcome through nextVideo.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import com.sl.visual.utils.FileInfo;

import java.io.File;
import java.util.List;

public final class FileThumbnailTask implements Runnable {
    /**
     * In kind 0, picks the load path (23132 or FileInfo.LOCAL); in other kinds only 0 does work,
     * and the value is also handed back to nextVideo.
     */
    public final int action;
    /**
     * Search key passed to FileUtils.findFileByExtension to locate the thumbnail file in a folder.
     */
    public final String name;
    public final FileInfo fileInfo;
    /**
     * For deletion, must be an int[] of at least two entries, group index then child index into
     * adapter.groups.
     */
    public final Object extra;
    /**
     * 0 selects loading; every other value selects the deletion path.
     */
    public final int kind;
    public final FileBrowserFragment owner;

	public FileThumbnailTask(FileBrowserFragment fileBrowserFragment, int action, FileInfo fileInfo, String name, Object extra, int kind) {
        this.kind = kind;
		owner = fileBrowserFragment;
        this.action = action;
		this.fileInfo = fileInfo;
		this.name = name;
        this.extra = extra;
	}

	@Override
	public final void run() {
        switch (kind) {
            case 0: {
                FileInfo info = fileInfo;
                Bitmap bitmap;
                switch (action) {
                    case 23132: {
                        String filePath = info.getPath();
                        try {
                            // With no "/" in the path, lastIndexOf gives -1 and substring throws;
                            // the catch below takes that case, so nothing is posted.
                            String fileParentPath = filePath.substring(0, filePath.lastIndexOf("/"));
                            String thumbFileName = FileUtils.findFileByExtension(name, fileParentPath);
                            String thumbPath = fileParentPath + "/" + thumbFileName;
                            File thumbFile = new File(thumbPath);

                            if (thumbFile.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = false;
                                // Decodes at half width and half height, a quarter of the pixels;
                                // for example a 1920x1080 image comes back as 960x540.
                                options.inSampleSize = 2;
                                bitmap = BitmapFactory.decodeFile(thumbPath, options);
                                if (bitmap != null) {
                                    // hand the decoded thumbnail over to the handler
                                    owner.mHandler.post(new ThumbnailResultTask(this, thumbPath, bitmap, 0));
                                } else {
                                    // A file that exists but yields no bitmap is deleted, so a
                                    // later run finds no file and posts nothing.
                                    thumbFile.delete();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case FileInfo.LOCAL: {
                        String filePath = info.getPath();
                        try {
                            File imageFile = new File(filePath);
                            if (imageFile.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = false;
                                options.inSampleSize = 2;
                                bitmap = BitmapFactory.decodeFile(filePath, options);

                                if (bitmap != null) {
                                    // Same decode as above, but posted with mode 1 instead of the
                                    // 0 used for a separate thumbnail file.
                                    owner.mHandler.post(new ThumbnailResultTask(this, filePath, bitmap, 1));
                                }
                                // A media file that will not decode is the user's own and stays;
                                // its row keeps the default image.
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            }
            default: {
                FileBrowserFragment fileBrowserFragment = owner;
                // For deletion kinds, any action other than 0 leaves run without doing anything.
                if (action == 0) {
                    String filePath = fileInfo.getPath();

                    // Unlike the load path this is not inside a try, so a path with no "/" throws
                    // out of run.
                    String fileParentPath = filePath.substring(0, filePath.lastIndexOf("/"));
                    // Thumbnails live in a "Thumb" subfolder next to the media file, for example
                    // /sdcard/DCIM/a.mp4 gives /sdcard/DCIM/Thumb.
                    String thumbPath = fileParentPath + File.separator + "Thumb";

                    // The cast fails with ClassCastException if extra is not an int[].
                    int[] info = (int[]) extra;

                    if (fileBrowserFragment.mFileType == 2) {
                        String thumbFileName = FileUtils.findFileByExtension(name, thumbPath);
                        String fullThumbPath = thumbPath + File.separator + thumbFileName;

                        File mediaFile = new File(filePath);
                        if (mediaFile.exists()) {
                            boolean isDeleted = mediaFile.delete();
                            if (isDeleted) {
                                if (fileBrowserFragment.mMediaScanner != null) {
                                    // Scanning the now-missing path lets the media store notice
                                    // the removal; it is skipped when mMediaScanner is null.
                                    MediaScannerConnection.scanFile(fileBrowserFragment.mMediaScanner.context, new String[]{filePath}, null, null);

                                }
                                File thumbFile = new File(fullThumbPath);
                                if (thumbFile.exists()) {
                                    thumbFile.delete();
                                }

                                if (fileBrowserFragment.adapter != null) {
                                    // A negative group or child index means no list position is
                                    // known, so the adapter and selection are left untouched.
                                    if (info[0] >= 0 && info[1] >= 0) {
                                        FileInfo fileInfo = (FileInfo) ((List) fileBrowserFragment.adapter.groups.get(info[0])).get(info[1]);
                                        // The adapter is refreshed only when the file was actually
                                        // present in mSelectedFileInfos and got removed.
                                        if (fileBrowserFragment.mSelectedFileInfos != null && fileBrowserFragment.mSelectedFileInfos.remove(fileInfo)) {
                                            fileBrowserFragment.adapter.updateFileInfos(fileBrowserFragment.mSelectedFileInfos);
                                            fileBrowserFragment.adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                // A failed delete reports false and returns, so the success report
                                // at the end is not reached.
                                fileBrowserFragment.nextVideo(action, false);
                                return;
                            }
                        }
                    } else {
                        String thumbFileName = FileUtils.findFileByExtension(name, thumbPath);
                        String fullThumbPath = thumbPath + File.separator + thumbFileName;

                        File mediaFile = new File(filePath);
                        if (mediaFile.exists()) {
                            boolean isDeleted = mediaFile.delete();
                            if (isDeleted) {
                                if (fileBrowserFragment.mMediaScanner != null) {
                                    MediaScannerConnection.scanFile(fileBrowserFragment.mMediaScanner.context, new String[]{filePath}, null, null);

                                }
                                File thumbFile = new File(fullThumbPath);
                                if (thumbFile.exists()) {
                                    thumbFile.delete();
                                }

                                if (fileBrowserFragment.adapter != null) {
                                    if (info[0] >= 0 && info[1] >= 0) {
                                        FileInfo fileInfo = (FileInfo) ((List) fileBrowserFragment.adapter.groups.get(info[0])).get(info[1]);
                                        if (fileBrowserFragment.mSelectedFileInfos != null && fileBrowserFragment.mSelectedFileInfos.remove(fileInfo)) {
                                            fileBrowserFragment.adapter.updateFileInfos(fileBrowserFragment.mSelectedFileInfos);
                                            fileBrowserFragment.adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                fileBrowserFragment.nextVideo(action, false);
                                return;
                            }
                        }
                    }
                    // Also reached when the media file did not exist, so a missing file is
                    // reported as success.
                    fileBrowserFragment.nextVideo(action, true);
                }
            }
        }
	}
}
