/*
 * Wraps construction of an android.os.LocaleList from a Locale array. noop does nothing.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

/**
 * 语言设置
 */
public abstract class LocaleCompat {
    public static LocaleList createLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }

    public static void noop() {}
}
