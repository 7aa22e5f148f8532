/*
 * Static wrappers around the Notification.Builder constructor that takes a channel id, the
 * RemoteAction constructor, and two builder setters. doNothing has an empty body.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteAction;
import android.content.Context;
import android.graphics.drawable.Icon;

public abstract class NotificationHelper2 {
    public static Notification.Builder createBuilder(Context context, String str) {
        // str is passed as the notification channel id.
        return new Notification.Builder(context, str);
    }

    public static RemoteAction createRemoteAction(Icon icon, CharSequence charSequence, CharSequence charSequence2, PendingIntent pendingIntent) {
        // The arguments are, in order, icon, title, content description and the intent fired on
        // selection.
        return new RemoteAction(icon, charSequence, charSequence2, pendingIntent);
    }

    public static void doNothing() {
    }

    public static void setGroupAlertBehavior(Notification.Builder builder, int i) {
        // i is expected to be one of Notification's GROUP_ALERT constants.
        builder.setGroupAlertBehavior(i);
    }

    public static void setColorized(Notification.Builder builder, boolean z) {
        builder.setColorized(z);
    }
}
