/*
 * Base activity that applies a saved language and a saved screen-rotation mode, both read from the
 * "slvisual_pref" preferences, each time an activity resumes. Mode 1 requests landscape and any
 * other value portrait; mode 2 also enables a pair of orientation listeners that onStop disables
 * and discards. It wraps the base context for the locale and keeps one reusable centred toast.
 */
package com.sl.visual.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.FileShareHelper;
import unnamed.OrientationState;
import unnamed.ScreenOrientationListener;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * One Toast kept across calls, so repeated showToast calls update it instead of creating new
     * ones.
     */
    public Toast toast;
    public OrientationState orientationController;
    public int rotateMode;

    /** Apply the saved language preference */
    public void applyLanguage() {
        // The stored flag falls back to FileShareHelper's default, and a flag that maps to no
        // locale leaves the current locale unchanged.
        int defLang = FileShareHelper.getDefaultLanguageFlag(this);
        int saved = getSharedPreferences("slvisual_pref",
                Context.MODE_PRIVATE).getInt("key_language_flag", defLang);
        Locale locale = FileShareHelper.getLocale(saved);
        if (locale != null) {
            FileShareHelper.applyLocale(getApplicationContext(), locale);
        }
    }

    /** Show a toast message */
    public final void showToast(int resId) {
        String message = getString(resId);
        // Empty messages are ignored.
        if (TextUtils.isEmpty(message)) return;
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyLanguage();
        SharedPreferences prefs = getSharedPreferences("slvisual_pref", Context.MODE_PRIVATE);
        rotateMode = prefs.getInt("screen_rotate_key", 0);

        if (rotateMode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The null check keeps repeated resumes from building a second listener pair; onStop
        // clears the field so the next resume builds a fresh one with both lock flags false.
        if (rotateMode == 2 && orientationController == null) {
            OrientationState state = new OrientationState();
            state.portraitLocked = false;
            state.landscapeLocked = false;
            state.activityRef = new WeakReference<>(this);
            state.portraitListener = new ScreenOrientationListener(state, this, 0);
            state.landscapeListener = new ScreenOrientationListener(state, this, 1);
            orientationController = state;
            state.landscapeListener.enable();
            state.portraitListener.enable();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both listeners are disabled and the state dropped only in mode 2, mirroring how onResume
        // created them.
        if (rotateMode == 2 && orientationController != null) {
            OrientationState state = orientationController;
            state.landscapeListener.disable();
            state.portraitListener.disable();
            state.portraitLocked = false;
            state.landscapeLocked = false;
            orientationController = null;
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // The locale wrapper is applied before the activity receives its base context.
        Context wrapped = FileShareHelper.wrapLocaleContext(context);
        super.attachBaseContext(wrapped);
    }
}
