/*
 * Forwards getInterpolation to the replaceable interpolator field, and returns the input
 * unchanged, a linear curve, while that field is null.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class DelegatingInterpolator implements Interpolator {
    public Interpolator interpolator;

    @Override
    public final float getInterpolation(float input) {
        Interpolator delegate = this.interpolator;
        if (delegate != null) {
            return delegate.getInterpolation(input);
        }
        return input;
    }
}
