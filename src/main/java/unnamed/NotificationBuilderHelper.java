/*
 * Static one-line wrappers that forward arguments unchanged to platform setters. They cover
 * notification, action, RemoteInput and ShortcutInfo builders, a SearchView popup's input method
 * mode, and ViewPager2 attribute recording. No argument is checked, so null or out-of-range values
 * reach the underlying API as given.
 */
package unnamed;

import android.app.Notification;
import android.app.Person;
import android.app.RemoteInput;
import android.content.Context;
import android.content.LocusId;
import android.content.pm.ShortcutInfo;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager2.widget.ViewPager2;

public abstract class NotificationBuilderHelper {
    /**
     * INPUT_METHOD_NEEDED tells the suggestion popup it must interact with the soft keyboard.
     */
    public static void setInputMethodModeResize(SearchView.SearchAutoComplete searchAutoComplete) {
        searchAutoComplete.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }


    public static void setActionContextual(Notification.Action.Builder actionBuilder, boolean value) {
        actionBuilder.setContextual(value);
    }

    public static void setBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata notificationBubble) {
        builder.setBubbleMetadata(notificationBubble);
    }

    public static void setNotificationLocusId(Notification.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }

    public static void setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowed) {
        builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    public static void setEditChoicesBeforeSending(RemoteInput.Builder builder, int editChoices) {
        // editChoices is expected to be one of RemoteInput's EDIT_CHOICES_BEFORE_SENDING constants.
        builder.setEditChoicesBeforeSending(editChoices);
    }

    public static void setShortcutLocusId(ShortcutInfo.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }

    public static void setLongLived(ShortcutInfo.Builder builder, boolean longLived) {
        builder.setLongLived(longLived);
    }

    public static void setPersons(ShortcutInfo.Builder builder, Person[] persons) {
        builder.setPersons(persons);
    }

    public static void saveAttributeData(ViewPager2 viewPager, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray) {
        // Passing 0 for both the default style attribute and the default style resource leaves
        // only attributeSet and typedArray as the recorded sources.
        viewPager.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, 0, 0);
    }
}
