/*
 * Shows a picture thumbnail that a FileThumbnailTask decoded, on the fragment's handler, and
 * records it in the fragment's caches under its path (kind 0 from a thumbnail file, 1 from the
 * picture itself).
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ThumbnailResultTask implements Runnable {
    public final FileThumbnailTask task;
    public final String path;
    public final Bitmap bitmap;
    public final int kind;

    public ThumbnailResultTask(FileThumbnailTask task, String path, Bitmap bitmap, int kind) {
        this.task = task;
        this.path = path;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public final void run() {
        FileBrowserFragment fragment = task.owner;
        if (fragment.mCacheStore != null && fragment.mCacheMap != null) {
            fragment.mCacheMap.put(task.name, path);
            fragment.mCacheStore.addBitmap(path, bitmap);
        }
        ((ImageView) task.extra).setImageBitmap(bitmap);
    }
}
