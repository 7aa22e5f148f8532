/*
 * Static one-line wrappers around the WindowInsetsAnimation constructor and three
 * WindowInsets.Builder setters. Each typeMask is a bitmask of WindowInsets.Type values, and the
 * builder setters change the passed builder in place and return nothing to the caller.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class WindowInsetsHelper {
  public static WindowInsetsAnimation createInsetsAnimation(
      int typeMask, Interpolator interpolator, long durationMillis) {
    return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
  }

  public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
    builder.setInsets(typeMask, insets);
  }

  public static void setInsetsVisible(WindowInsets.Builder builder, int typeMask, boolean visible) {
    builder.setVisible(typeMask, visible);
  }

  public static void setIgnoringVisibilityInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
    builder.setInsetsIgnoringVisibility(typeMask, insets);
  }
}
