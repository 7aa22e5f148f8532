/*
 * Holds two-finger gesture state and computes the slope of the line through the first two
 * pointers.
 */
package unnamed;

import android.view.MotionEvent;

public final class TwoFingerGestureTracker {
    public float currentSpan;
    public float previousSpan;
    public EdgeGetter gestureListener;
    public float x0;
    public float y0;
    public float x1;
    public float y1;

    // 计算两指连线的斜率
    public final float computeSlope(final MotionEvent event) {
        // The event must carry at least two pointers. Example: (0, 0) and (2, 4) give 2; equal x
        // values give an infinite slope, or NaN if the points coincide.
        x0 = event.getX(0);
        y0 = event.getY(0);
        x1 = event.getX(1);
        y1 = event.getY(1);
        return (y1 - y0) / (x1 - x0);
    }
}
