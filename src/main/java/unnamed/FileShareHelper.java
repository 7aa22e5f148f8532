/*
 * App-wide helpers: the stored preferences ("slvisual_pref"), the 14 languages of the settings
 * screen by their flag, the media files of a folder, media scanning, sharing through the app's
 * FileProvider, and the feedback sounds.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.sl.visual.utils.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class FileShareHelper {
    public static MediaPlayer mediaPlayer;
    /** What a share sends: 0 for the selected gallery files. */
    public static int shareType;

    /** Language flags as SettingActivity numbers its buttons. */
    private static final Locale[] LOCALES = {Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, Locale.TRADITIONAL_CHINESE,
            Locale.FRENCH, Locale.JAPANESE, Locale.KOREAN, Locale.GERMAN, new Locale("es"), new Locale("ru"),
            Locale.ITALIAN, new Locale("ar"), new Locale("vi"), new Locale("in"), new Locale("th")};

    public static Locale getLocale(int flag) {
        return flag >= 0 && flag < LOCALES.length ? LOCALES[flag] : null;
    }

    /** The flag of the system's language; English when the settings offer no such language. */
    public static int getDefaultLanguageFlag(Context context) {
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        if (system.getLanguage().equals("zh")) {
            String country = system.getCountry();
            return country.equals("TW") || country.equals("HK") || country.equals("MO") ? 2 : 0;
        }
        for (int flag = 1; flag < LOCALES.length; flag++) {
            if (LOCALES[flag].getLanguage().equals(new Locale(system.getLanguage()).getLanguage())) return flag;
        }
        return 1;
    }

    public static void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** A context whose resources use the stored language. */
    public static Context wrapLocaleContext(Context context) {
        int flag = context.getSharedPreferences("slvisual_pref", Context.MODE_PRIVATE)
                .getInt("key_language_flag", getDefaultLanguageFlag(context));
        Locale locale = getLocale(flag);
        if (locale == null) return context;
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // applyLocale also mends resources that an earlier applyLocale changed in place and that
        // the new context shares.
        Context wrapped = context.createConfigurationContext(configuration);
        applyLocale(wrapped, locale);
        return wrapped;
    }

    public static void saveInt(Context context, int value, String key) {
        context.getSharedPreferences("slvisual_pref", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /** The files of a folder, newest first. */
    public static List<FileInfo> getFileInfos(String path) {
        List<FileInfo> infos = new ArrayList<>();
        File[] files = new File(path).listFiles(File::isFile);
        if (files == null) return infos;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) infos.add(new FileInfo(file));
        return infos;
    }

    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void share(Activity activity, ArrayList<File> files, String type) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(FileProvider.getUriForFile(activity, "com.sl.visual.fileprovider", file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /** Frames are used as decoded. */
    public static Bitmap processBitmap(Bitmap bitmap) {
        return bitmap;
    }

    public static void playFeedback(Context context) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
    }
}
