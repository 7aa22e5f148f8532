/*
 * Static pass-throughs to the platform WindowInsets.Builder. A caller creates a builder empty or
 * seeded from existing insets, then sets system window, stable, system gesture, mandatory gesture
 * or tappable element insets or a display cutout on it before building. Each setter changes only
 * the builder it is given.
 */
package unnamed;

import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public abstract class WindowInsetsBuilderCompat {
    public static WindowInsets.Builder createBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * The builder starts with every value of the given insets, so only the setters called
     * afterwards change the result.
     */
    public static WindowInsets.Builder createBuilderFrom(WindowInsets inset) {
        return new WindowInsets.Builder(inset);
    }

    /**
     * Every setter here forwards its argument unchanged to the builder it is given, and nothing is
     * built until the caller builds it.
     */
    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets systemWindowInsets) {
        builder.setSystemWindowInsets(systemWindowInsets);
    }

    public static void setDisplayCutout(WindowInsets.Builder builder, DisplayCutout displayCutout) {
        builder.setDisplayCutout(displayCutout);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets stableInsets) {
        builder.setStableInsets(stableInsets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
