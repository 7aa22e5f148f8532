/*
 * Static one-line wrappers around notification messaging style, action and builder calls and a
 * media session constructor, each passing its arguments through unchanged with no checks.
 */
package unnamed;

import android.app.Notification;
import android.app.Person;
import android.media.session.MediaSessionManager;

public abstract class NotificationBuilders {
    /**
     * Builds a message attributed to a Person rather than to a plain display name.
     */
    public static Notification.MessagingStyle.Message newMessage(CharSequence text,
                                                                 long timestamp, Person sender) {
        return new Notification.MessagingStyle.Message(text, timestamp, sender);
    }

    public static Notification.MessagingStyle newMessagingStyle(Person user) {
        return new Notification.MessagingStyle(user);
    }

    /**
     * Identifies a remote media controller by package name, process id and user id.
     */
    public static MediaSessionManager.RemoteUserInfo newRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public static void setSemanticAction(Notification.Action.Builder builder,
                                         int semanticAction) {
        builder.setSemanticAction(semanticAction);
    }

    public static void addPerson(Notification.Builder builder, Person person) {
        builder.addPerson(person);
    }

    /**
     * Marks the conversation as a group chat or a one-to-one chat.
     */
    public static void setGroupConversation(Notification.MessagingStyle messagingStyle,
                                            boolean isGroupConversation) {
        messagingStyle.setGroupConversation(isGroupConversation);
    }
}
