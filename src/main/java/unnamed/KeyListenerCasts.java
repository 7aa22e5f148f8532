/*
 * Casts an object to an unhandled key listener; any other type throws ClassCastException.
 */
package unnamed;

import android.view.View;

public abstract class KeyListenerCasts {
    public static View.OnUnhandledKeyEventListener asUnhandledKeyListener(final Object listener) {
        return (View.OnUnhandledKeyEventListener) listener;
    }
}
