/*
 * Forces an activity into landscape or portrait when the sensor reports a matching tilt, with one
 * listener per direction sharing an OrientationState. Mode 0 handles the landscape case and any
 * other mode the portrait case. Each listener sets its own lock flag and clears the other, so it
 * fires once per change and leaves the opposite listener free to fire next.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public final class ScreenOrientationListener extends OrientationEventListener {

    public final int mode;
    public final OrientationState state;

    public ScreenOrientationListener(final OrientationState state, final Context context,
                                     final int mode) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final void onOrientationChanged(final int rotation) {
        final OrientationState state = this.state;
        // Rotation is in degrees from 0 to 359, or -1 when the device lies flat, which matches no
        // range. Example: 90 or 270 forces landscape, while 355 or 180 forces portrait and 5 does
        // neither.
        switch (mode) {
            case 0:
                // 当手机横向翻转的时候，强制横屏
                if (((rotation < 100 && rotation > 80) ||
                        (rotation < 280 && rotation > 260)) && !state.landscapeLocked) {
                    final Activity activity = (Activity) state.activityRef.get();
                    // The activity is held weakly; once it is gone nothing changes and the flags
                    // stay as they were.
                    if (activity == null) {
                        return;
                    }
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    state.landscapeLocked = true;
                    state.portraitLocked = false;
                }
                break;
            default:
                if ((rotation > 350 || (rotation < 190 && rotation > 170)) && !state.portraitLocked) {
                    // 当手机恢复竖向的时候，强制竖屏
                    final Activity activity = (Activity) state.activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    state.portraitLocked = true;
                    state.landscapeLocked = false;
                }
                break;
        }
    }
}
