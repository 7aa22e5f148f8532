/*
 * Static pass-through wrappers for receiver registration on two activities, menu item
 * accessibility, tint and shortcut setters, and queued job work. The wrappers do not check their
 * arguments, so a null target throws NullPointerException.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

import com.sl.visual.activity.MainActivity;
import com.sl.visual.activity.MediaActivity;

public abstract class MenuCompatHelper {
    public static void initialize() {
    }

    public static void registerMainReceiver(final MainActivity activity,
                                            final ConnectionEventReceiver receiver,
                                            final IntentFilter filter) {
        // Both registrations pass RECEIVER_EXPORTED, so broadcasts from other apps can reach the
        // receiver; it has to be unregistered on the same activity.
        activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public static void registerMediaReceiver(final MediaActivity activity,
                                             final BroadcastReceiver receiver,
                                             final IntentFilter filter) {
        activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public static void setContentDescription(final MenuItem item, final CharSequence contentDescription) {
        item.setContentDescription(contentDescription);
    }

    /**
     * Tint list and tint mode are set separately; the mode decides how the tint colors blend with
     * the icon.
     */
    public static void setIconTintList(final MenuItem item, final ColorStateList tint) {
        item.setIconTintList(tint);
    }

    public static void setIconTintMode(final MenuItem item, final PorterDuff.Mode tintMode) {
        item.setIconTintMode(tintMode);
    }

    /**
     * Sets both shortcut keys and their modifier masks in one call; the two single-key setters
     * below change one key each.
     */
    public static void setShortcut(MenuItem item, char numericChar, char alphabeticChar,
                                   int numericModifiers, int alphabeticModifiers) {
        item.setShortcut(numericChar, alphabeticChar, numericModifiers, alphabeticModifiers);
    }

    public static void setAlphabeticShortcut(final MenuItem item, final char alphaChar,
                                             final int alphaModifiers) {
        item.setAlphabeticShortcut(alphaChar, alphaModifiers);
    }

    public static void setNumericShortcut(final MenuItem item, final char numericChar,
                                          final int numericModifiers) {
        item.setNumericShortcut(numericChar, numericModifiers);
    }

    public static void setTooltipText(final MenuItem item, final CharSequence tooltipText) {
        item.setTooltipText(tooltipText);
    }

    /**
     * Wraps an intent as a unit of work for a job.
     */
    public static JobWorkItem newJobWorkItem(final Intent intent) {
        return new JobWorkItem(intent);
    }

    /**
     * Adds the item to the job's work queue; if a job with the same id is already pending or
     * running, the item joins that job instead of scheduling a new one.
     */
    public static void enqueueJobWork(final JobScheduler scheduler, final JobInfo info, final JobWorkItem item) {
        scheduler.enqueue(info, item);
    }
}
