/*
 * Time texts of the gallery and the player, from a count of seconds.
 */
package unnamed;

import java.util.Locale;

public abstract class FileTextFormatter {
    /** 75 seconds read "01:15"; an hour or more adds the hours, "1:00:05". */
    public static String formatDuration(final int seconds) {
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

}
