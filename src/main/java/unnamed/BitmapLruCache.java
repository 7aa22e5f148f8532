/*
 * LRU cache of bitmaps whose capacity is counted in kilobytes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache {
    public final BitmapCache cacheOwner;

    public BitmapLruCache(final BitmapCache cache, final int maxSize) {
        super(maxSize);
        cacheOwner = cache;
    }

    // 以 KB 为单位计算位图大小
    @Override
    public final int sizeOf(final Object key, final Object bitmap) {
        // Integer division truncates, so a bitmap under 1024 bytes weighs 0 and a 4,000,000-byte
        // one weighs 3906.
        return ((Bitmap) bitmap).getAllocationByteCount() / 1024;
    }
}
