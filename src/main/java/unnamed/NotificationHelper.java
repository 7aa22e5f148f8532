package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;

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
}
