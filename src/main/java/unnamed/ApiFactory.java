/*
 * Static constructors for an accessibility touch-delegate description, built from a region-to-view
 * map, and for a color filter combining a color with a blend mode.
 */
package unnamed;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Region;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

public abstract class ApiFactory {
    public static AccessibilityNodeInfo.TouchDelegateInfo newTouchDelegateInfo(
            final Map<Region, View> map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static BlendModeColorFilter newBlendModeColorFilter(final int color, final BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }
}
