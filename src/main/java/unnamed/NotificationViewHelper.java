/*
 * Static wrappers. One returns the ICU time zone for the "UTC" id; the other two set the collapsed
 * and expanded custom RemoteViews on a notification builder.
 */
package unnamed;

import android.app.Notification;
import android.icu.util.TimeZone;
import android.widget.RemoteViews;

public abstract class NotificationViewHelper {
    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static void setCustomContentView(Notification.Builder builder, RemoteViews remoteViews) {
        builder.setCustomContentView(remoteViews);
    }

    public static void setCustomBigContentView(Notification.Builder builder, RemoteViews remoteViews) {
        builder.setCustomBigContentView(remoteViews);
    }
}
