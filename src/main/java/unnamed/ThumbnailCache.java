/*
 * One process-wide HashMap, created with zero initial capacity and shared statically.
 */
package unnamed;

import java.util.HashMap;

public abstract class ThumbnailCache {
    public static final HashMap cache = new HashMap<>(0);
}
