/*
 * Static wrappers around the notification channel, channel group, Notification.Builder (with a
 * channel id) and RemoteAction constructors, and around a few builder and messaging style calls.
 * noOp, noOpAlternate and doNothing have empty bodies.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.PendingIntent;
import android.app.RemoteAction;
import android.content.Context;
import android.graphics.drawable.Icon;

public abstract class NotificationHelper {
  public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
    return new NotificationChannel(id, name, importance);
  }

  public static NotificationChannelGroup createChannelGroup(String id, CharSequence name) {
    return new NotificationChannelGroup(id, name);
  }

  public static void noOp() {}

  public static void noOpAlternate() {}

  public static void addHistoricMessage(
      Notification.MessagingStyle messagingStyle, Notification.MessagingStyle.Message message) {
    messagingStyle.addHistoricMessage(message);
  }

  public static Notification.Builder createBuilder(Context context, String channelId) {
    return new Notification.Builder(context, channelId);
  }

  public static RemoteAction createRemoteAction(Icon icon, CharSequence title, CharSequence contentDescription, PendingIntent intent) {
    return new RemoteAction(icon, title, contentDescription, intent);
  }

  public static void doNothing() {
  }

  public static void setGroupAlertBehavior(Notification.Builder builder, int groupAlertBehavior) {
    // groupAlertBehavior is expected to be one of Notification's GROUP_ALERT constants.
    builder.setGroupAlertBehavior(groupAlertBehavior);
  }

  public static void setColorized(Notification.Builder builder, boolean colorized) {
    builder.setColorized(colorized);
  }
}
