/*
 * Process-wide thumbnail cache of the gallery: bitmaps by path, held softly so that memory
 * pressure can reclaim them; cleared references are dropped as they are queued.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public final class CacheStore {
    public static CacheStore instance;
    public Hashtable<String, SoftReference<Bitmap>> table;
    public ReferenceQueue<Bitmap> queue;

    public final Bitmap getBitmap(String key) {
        SoftReference<Bitmap> ref = table.get(key);
        return ref == null ? null : ref.get();
    }

    public final void addBitmap(String key, Bitmap bitmap) {
        Reference<? extends Bitmap> cleared;
        while ((cleared = queue.poll()) != null) {
            table.values().remove(cleared);
        }
        table.put(key, new SoftReference<>(bitmap, queue));
    }
}
