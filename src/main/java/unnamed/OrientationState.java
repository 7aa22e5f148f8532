/*
 * Shared state for the two orientation listeners: a weak activity reference and flags recording
 * which orientation was last forced.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class OrientationState {
    public static final int UNLOCKED = 0;
    public ScreenOrientationListener landscapeListener;
    public ScreenOrientationListener portraitListener;
    public WeakReference activityRef;
    public boolean portraitLocked;
    public boolean landscapeLocked;
}
