/*
 * Loads bitmaps from file paths through a process-wide LRU cache, falling back to a cached
 * placeholder image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.sl.visual.R;

public final class BitmapCache {

    public static volatile BitmapCache instance;
    public Object lruCache;

    /**
     * Stores any object as the cache; loadBitmap casts it to BitmapLruCache and throws
     * ClassCastException for other types.
     */
    public BitmapCache(final Object cache) {
        lruCache = cache;
    }

    /**
     * Double-checked locking creates the singleton once; its capacity is one eighth of the maximum
     * heap in KB, e.g. a 256 MB heap gives 262144 KB and a 32768 KB cap.
     */
    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    final BitmapCache cache = new BitmapCache();
                    final int memory = (int) (Runtime.getRuntime().maxMemory() / 1024);
                    final int maxSize = memory / 8;
                    cache.lruCache = new BitmapLruCache(cache, maxSize);
                    instance = cache;
                }
            }
        }

        return instance;
    }

    @SuppressWarnings("unchecked")
    public Bitmap loadBitmap(final Context context, final String filePath) {
        final LruCache cache = (BitmapLruCache) lruCache;
        Bitmap bitmap;
        // An empty or null path uses the fixed key "null" for the placeholder, decoded from
        // resources once and then served from the cache.
        if (TextUtils.isEmpty(filePath)) {
            bitmap = (Bitmap) cache.get("null");
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_no_preview);
                cache.put("null", bitmap);
            }
        } else {
            bitmap = (Bitmap) cache.get(filePath);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap == null) {
                    // The fallback passes a null path, which takes the placeholder branch, so the
                    // recursion stops after one level.
                    bitmap = loadBitmap(context, null);
                }
            }
        }
        return bitmap;
    }

    public BitmapCache() {
    }
}
