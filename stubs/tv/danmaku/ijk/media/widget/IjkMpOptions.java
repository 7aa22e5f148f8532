/*
 * Stand-in for the video player library's option set (the library is not served): it keeps the
 * options it is given; the stand-in player reads "readtimeout" (microseconds).
 */
package tv.danmaku.ijk.media.widget;

import java.util.HashMap;
import java.util.Map;

public class IjkMpOptions {
    public final Map<String, Object> player = new HashMap<>();
    public final Map<String, Object> codec = new HashMap<>();

    public static IjkMpOptions defaultOptions() {
        return new IjkMpOptions();
    }

    public void setPlayerOption(String name, long value) {
        player.put(name, value);
    }

    public void setPlayerOption(String name, String value) {
        player.put(name, value);
    }

    public void setCodecOption(String name, String value) {
        codec.put(name, value);
    }
}
