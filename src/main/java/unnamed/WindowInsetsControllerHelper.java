/*
 * Static helpers that switch the light appearance of the status and navigation bars on a
 * WindowInsetsController. setSystemBarsAppearance changes only the bits named in its mask
 * argument, so each helper affects one bar type and leaves the other appearance flags as they are.
 */
package unnamed;

import android.view.WindowInsetsController;

public abstract class WindowInsetsControllerHelper {
  /**
   * Plain cast, so an object that does not implement the listener interface throws
   * ClassCastException.
   */
  public static WindowInsetsController.OnControllableInsetsChangedListener asInsetsChangedListener(Object obj) {
    return (WindowInsetsController.OnControllableInsetsChangedListener) obj;
  }

  public static void setLightStatusBars(WindowInsetsController windowInsetsController) {
    windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
  }

  public static void clearLightStatusBars(WindowInsetsController windowInsetsController) {
    // Passing 0 as the value with the flag as the mask clears just that flag.
    windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
  }

  public static void setLightNavigationBars(WindowInsetsController windowInsetsController) {
    windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
  }

  public static void clearLightNavigationBars(WindowInsetsController windowInsetsController) {
    windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
  }
}
