/*
 * Stand-in for the data binding runtime (its AAR is not served): inflates the layout and wraps
 * its root, which is all GroupedAdapter reads.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class DataBindingUtil {
    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attach) {
        @SuppressWarnings("unchecked")
        T binding = (T) new ViewDataBinding(inflater.inflate(layoutId, parent, attach)) {
        };
        return binding;
    }
}
