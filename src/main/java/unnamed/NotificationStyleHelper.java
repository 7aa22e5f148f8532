/*
 * Static pass-through wrappers for notification builder, messaging style, message and action
 * calls, including style constructors. Arguments go through unchanged, so nulls and invalid values
 * reach the framework methods as given.
 */
package unnamed;

import android.app.Notification;
import android.net.Uri;
import android.widget.RemoteViews;

public abstract class NotificationStyleHelper {
    /**
     * The remote views replace the default heads-up layout.
     */
    public static void setCustomHeadsUpContentView(Notification.Builder notification, RemoteViews remoteViews) {
        notification.setCustomHeadsUpContentView(remoteViews);
    }

    public static void setRemoteInputHistory(Notification.Builder builder, CharSequence[] remoteInputHistory) {
        builder.setRemoteInputHistory(remoteInputHistory);
    }

    public static Notification.DecoratedMediaCustomViewStyle newDecoratedMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    /**
     * This style names the user by a display name, not a Person.
     */
    public static Notification.MessagingStyle newMessagingStyle(CharSequence userDisplayName) {
        return new Notification.MessagingStyle(userDisplayName);
    }

    public static void setConversationTitle(Notification.MessagingStyle messagingStyle,
                                            CharSequence conversationTitle) {
        messagingStyle.setConversationTitle(conversationTitle);
    }

    public static void addMessage(Notification.MessagingStyle messagingStyle,
                                  Notification.MessagingStyle.Message message) {
        messagingStyle.addMessage(message);
    }

    public static void initialize() {
    }

    /**
     * Builds a message at the given timestamp with a plain display-name sender.
     */
    public static Notification.MessagingStyle.Message newMessage(CharSequence text, long timestamp,
                                                                 CharSequence sender) {
        return new Notification.MessagingStyle.Message(text, timestamp, sender);
    }

    public static void setMessageData(Notification.MessagingStyle.Message message,
                                      String topic, Uri data) {
        // The topic argument is passed as the MIME type of the data URI attached to the message.
        message.setData(topic, data);
    }

    /**
     * Lets the system offer generated reply choices for the action.
     */
    public static void setAllowGeneratedReplies(Notification.Action.Builder builder, boolean allowGeneratedReplies) {
        builder.setAllowGeneratedReplies(allowGeneratedReplies);
    }

    public static void initializeCompat() {
    }

    /**
     * The decorated style keeps the system header and actions around custom content views.
     */
    public static Notification.DecoratedCustomViewStyle newDecoratedCustomViewStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }
}
