/*
 * Kind of a gallery file by its extension: 1 picture, 2 video, 0 anything else.
 */
package unnamed;

import java.util.Locale;

public abstract class FileTypes {
    public static int getFileType(final String filename) {
        // Null and names without a dot are kind 0.
        if (filename == null || !filename.contains(".")) {
            return 0;
        }
        // The text after the last dot, lowercased: "IMG.JPG" gives "jpg" (1), "a.tar.mp4" gives
        // "mp4" (2), and "name." gives "" (0).
        String ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "bmp":
                return 1;
            case "mp4": case "avi": case "3gp": case "mov":
                return 2;
            default:
                return 0;
        }
    }
}
