/*
 * Static SparseArray holding one entry: key 0 mapped to "_all".
 */
package unnamed;

import android.util.SparseArray;

public abstract class FileTypeNames {
    public static final SparseArray typeNames = new SparseArray<String>(1);

    static {
        typeNames.put(0, "_all");
    }
}
