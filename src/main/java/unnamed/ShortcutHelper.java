/*
 * Passes a list straight to the shortcut manager to add as dynamic shortcuts.
 */
package unnamed;

import android.content.pm.ShortcutManager;

import java.util.List;

public abstract class ShortcutHelper {
    public static void addShortcuts(final ShortcutManager manager, final List shortcuts) {
        manager.addDynamicShortcuts(shortcuts);
    }
}
