/*
 * Lets the user choose the app language and the screen orientation mode, saves both choices, and
 * links out to the policy pages and a fixed web page. initViews reads the stored language flag and
 * rotate mode from the "slvisual_pref" preferences and highlights the matching buttons. The click
 * handlers then restyle the buttons, store the new value through FileShareHelper and, for
 * languages, apply the locale and send a broadcast. initViews is called from onCreate and again
 * from onConfigurationChanged, so the whole screen is rebuilt and restyled from the stored values
 * after each configuration change.
 */
package com.sl.visual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.sl.visual.R;
import com.sl.visual.base.BaseActivity;
import com.sl.visual.base.MainApplication;

import java.util.Locale;

import unnamed.FileShareHelper;
import unnamed.InsetsPaddingListener;

public class SettingActivity extends BaseActivity {


    public Button automaticButton;
    public Button landscapeButton;
    public Button verticalButton;
    /**
     * Rotate mode as stored under "screen_rotate_key": 2 is automatic, 1 is landscape and any
     * other value is treated as vertical. Each screen handler returns early when this already
     * holds its own value.
     */
    public int screenRotateMode;
    public LinearLayout googleLayout;
    /**
     * Language index loaded from "key_language_flag" in initViews. The switch there maps 0 to 13
     * to a button, and the language handlers compare against this value to skip a choice that is
     * already selected.
     */
    public int languageFlag;
    /**
     * Only language index given a name; the other indexes, 1 to 13, appear as bare numbers in the
     * switch and in the handlers.
     */
    public static final int CHINESE_FLAG = 0;

    /**
     * Inflates the given layout and rebinds every view field, because each call replaces the view
     * tree and leaves the old button references stale. It then marks the current language and
     * rotate mode with the shape_background drawable and black text, so that exactly one button of
     * each group looks selected.
     */
    public final void initViews(int resLayout){
        setContentView(resLayout);
        LinearLayout settingLayout  = findViewById(R.id.setting_layout);
        googleLayout = findViewById(R.id.google_layout);
        Button chinese = findViewById(R.id.setting_chinese);
        Button english = findViewById(R.id.setting_english);

        Button traditionChinese = findViewById(R.id.setting_traditional_chinese);

        Button french = findViewById(R.id.setting_fbtexture);
        Button japan = findViewById(R.id.setting_japan);
        Button korean = findViewById(R.id.setting_korean);

        Button german = findViewById(R.id.setting_german);

        Button spanish = findViewById(R.id.setting_spanish);
        Button russian = findViewById(R.id.setting_russian);
        Button italian = findViewById(R.id.setting_italian);

        Button arabic = findViewById(R.id.setting_arabic);
        Button vietnamese = findViewById(R.id.setting_vietnamese);
        Button indonesian = findViewById(R.id.setting_indonesian);
        Button thai = findViewById(R.id.setting_thai);


        automaticButton = findViewById(R.id.setting_screen_automatic);
        landscapeButton = findViewById(R.id.setting_screen_landscape);
        verticalButton = findViewById(R.id.setting_screen_vertical);

        // Used only when no language has been stored yet, so a first run highlights whatever
        // FileShareHelper returns for this device.
        int defaultLanguageFlag = FileShareHelper.getDefaultLanguageFlag(this);
        SharedPreferences preferences = getSharedPreferences("slvisual_pref", Context.MODE_PRIVATE);
        languageFlag = preferences.getInt("key_language_flag", defaultLanguageFlag);

        // The index picks which button to highlight. An index outside 0 to 13, such as 14 or -1,
        // falls to the default case and highlights English.
        switch (languageFlag){
            case CHINESE_FLAG:
                chinese.setBackgroundResource(R.drawable.shape_background);
                chinese.setTextColor(Color.BLACK);
                break;

            case 1:
                english.setBackgroundResource(R.drawable.shape_background);
                english.setTextColor(Color.BLACK);
                break;

            case 2:
                traditionChinese.setBackgroundResource(R.drawable.shape_background);
                traditionChinese.setTextColor(Color.BLACK);
                break;

            case 3:
                french.setBackgroundResource(R.drawable.shape_background);
                french.setTextColor(Color.BLACK);
                break;

            case 4:
                japan.setBackgroundResource(R.drawable.shape_background);
                japan.setTextColor(Color.BLACK);
                break;

            case 5:
                korean.setBackgroundResource(R.drawable.shape_background);
                korean.setTextColor(Color.BLACK);
                break;

            case 6:
                german.setBackgroundResource(R.drawable.shape_background);
                german.setTextColor(Color.BLACK);
                break;

            case 7:
                spanish.setBackgroundResource(R.drawable.shape_background);
                spanish.setTextColor(Color.BLACK);
                break;

            case 8:
                russian.setBackgroundResource(R.drawable.shape_background);
                russian.setTextColor(Color.BLACK);
                break;

            case 9:
                italian.setBackgroundResource(R.drawable.shape_background);
                italian.setTextColor(Color.BLACK);
                break;

            case 10:
                arabic.setBackgroundResource(R.drawable.shape_background);
                arabic.setTextColor(Color.BLACK);
                break;

            case 11:
                vietnamese.setBackgroundResource(R.drawable.shape_background);
                vietnamese.setTextColor(Color.BLACK);
                break;

            case 12:
                indonesian.setBackgroundResource(R.drawable.shape_background);
                indonesian.setTextColor(Color.BLACK);
                break;

            case 13:
                thai.setBackgroundResource(R.drawable.shape_background);
                thai.setTextColor(Color.BLACK);
                break;

            default:
                english.setBackgroundResource(R.drawable.shape_background);
                english.setTextColor(Color.BLACK);
                break;
        }

        // A missing key reads as 0 and so highlights vertical. A stored 2 highlights automatic, 1
        // highlights landscape, and any other number also highlights vertical.
        screenRotateMode = getSharedPreferences("slvisual_pref", Context.MODE_PRIVATE).getInt("screen_rotate_key", 0);
        if (screenRotateMode == 2){
            automaticButton.setBackgroundResource(R.drawable.shape_background);
            automaticButton.setTextColor(Color.BLACK);
        } else if (screenRotateMode == 1){
            landscapeButton.setBackgroundResource(R.drawable.shape_background);
            landscapeButton.setTextColor(Color.BLACK);
        } else {
            verticalButton.setBackgroundResource(R.drawable.shape_background);
            verticalButton.setTextColor(Color.BLACK);
        }

        MainApplication application = MainApplication.getInstance();
        // When MainApplication reports isGoogle, googleLayout is removed from the layout (GONE,
        // not just hidden), along with whatever controls it holds.
        if (application.isGoogle()){
            googleLayout.setVisibility(View.GONE);
        }

        // Window insets for settingLayout are handled by InsetsPaddingListener. The listener is
        // attached again on each initViews call, since the layout object is new each time.
        ViewCompat.setOnApplyWindowInsetsListener(settingLayout, new InsetsPaddingListener(5));
    }

    /**
     * Switches to automatic mode. All three buttons are restyled so that only automatic keeps the
     * selected look. The mode is saved under the key that initViews reads, and the field is
     * updated so that a second tap does nothing.
     */
    public void onScreenAutomatic(View view){
        if (screenRotateMode != 2){
            automaticButton.setTextColor(Color.BLACK);
            automaticButton.setBackgroundResource(R.drawable.shape_background);
            landscapeButton.setTextColor(Color.WHITE);
            landscapeButton.setBackgroundResource(R.drawable.shape_2_background);
            verticalButton.setTextColor(Color.WHITE);
            verticalButton.setBackgroundResource(R.drawable.shape_2_background);
            FileShareHelper.saveInt(this, 2, "screen_rotate_key");
            screenRotateMode = 2;
            // Only a requested orientation of exactly landscape is changed here, to portrait; any
            // other requested value is left as it is.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Same steps as onScreenAutomatic, but with mode 1 and landscape highlighted.
     */
    public void onScreenLandscape(View view){
        if (screenRotateMode != 1){
            automaticButton.setTextColor(Color.WHITE);
            automaticButton.setBackgroundResource(R.drawable.shape_2_background);
            landscapeButton.setTextColor(Color.BLACK);
            landscapeButton.setBackgroundResource(R.drawable.shape_background);
            verticalButton.setTextColor(Color.WHITE);
            verticalButton.setBackgroundResource(R.drawable.shape_2_background);
            FileShareHelper.saveInt(this, 1, "screen_rotate_key");
            screenRotateMode = 1;
            // Changes the requested orientation only when it is exactly portrait. If it is already
            // landscape or unspecified, nothing is requested.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Same steps as the other two handlers, but with mode 0 and vertical highlighted.
     */
    public void onScreenVertical(View view){
        if (screenRotateMode != 0){
            automaticButton.setTextColor(Color.WHITE);
            automaticButton.setBackgroundResource(R.drawable.shape_2_background);
            landscapeButton.setTextColor(Color.WHITE);
            landscapeButton.setBackgroundResource(R.drawable.shape_2_background);
            verticalButton.setTextColor(Color.BLACK);
            verticalButton.setBackgroundResource(R.drawable.shape_background);
            FileShareHelper.saveInt(this, 0, "screen_rotate_key");
            screenRotateMode = 0;
            // Forces portrait only when the current request is landscape; a portrait or
            // unspecified request is left unchanged.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The window is set fullscreen before any content is inflated.
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // rotateMode, which comes from BaseActivity, chooses the layout: 1 gives
        // activity_1_setting and any other value gives activity_0_setting.
        int layout = rotateMode == 1 ? R.layout.activity_1_setting : R.layout.activity_0_setting;
        initViews(layout);
    }

    public void onSettingBack(View view){
        finish();
    }

    /**
     * Pattern shared by every language handler. It returns if the index equals the one loaded in
     * initViews. It then asks FileShareHelper for the Locale of that index and, only when one is
     * returned, applies it, stores the index under "key_language_flag" and sends the
     * "com.sl.visual_language_change" broadcast. If getLocale returns null, nothing changes.
     */
    public void onEnglish(View view) {
        if (languageFlag == 1)return;
        Locale locale = FileShareHelper.getLocale(1);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 1, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }
    }

    /**
     * Language handler for index 4, with the same steps as onEnglish.
     */
    public void onJapanese(View view) {
        if (languageFlag == 4)return;
        Locale locale = FileShareHelper.getLocale(4);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 4, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Language handler for index 5.
     */
    public void onKorean(View view) {
        if (languageFlag == 5)return;
        Locale locale = FileShareHelper.getLocale(5);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 5, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Language handler for index 8.
     */
    public void onRussian(View view) {
        if (languageFlag == 8)return;
        Locale locale = FileShareHelper.getLocale(8);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 8, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Language handler for index 2, matching the traditionChinese button in the initViews switch.
     */
    public void onTraditionalChinese(View view) {
        if (languageFlag == 2)return;
        Locale locale = FileShareHelper.getLocale(2);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 2, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Opens PrivacyActivity. The DECLARE_TYPE extra tells it which document to show;
     * onUserAgreement opens the same activity with a different value.
     */
    public void onPrivacyPolicy(View view) {
        Intent intent = new Intent(this, PrivacyActivity.class);
        intent.putExtra("DECLARE_TYPE", "PRIVACY_POLICY");
        startActivity(intent);
    }

    public void onUserAgreement(View view) {
        Intent intent = new Intent(this, PrivacyActivity.class);
        intent.putExtra("DECLARE_TYPE", "USER_AGREEMENT");
        startActivity(intent);
    }

    /**
     * Sends the fixed web address to whichever app handles ACTION_VIEW for it; this activity stays
     * underneath.
     */
    public void onICP(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("https://beian.miit.gov.cn");
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Language handler for index 7.
     */
    public void onSpanish(View view) {
        if (languageFlag == 7)return;
        Locale locale = FileShareHelper.getLocale(7);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 7, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Language handler for index 3, which initViews pairs with the setting_fbtexture button.
     */
    public void onFrench(View view) {
        if (languageFlag == 3)return;
        Locale locale = FileShareHelper.getLocale(3);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 3, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Language handler for index 6.
     */
    public void onGerman(View view) {
        if (languageFlag == 6)return;
        Locale locale = FileShareHelper.getLocale(6);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 6, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Language handler for index 10.
     */
    public void onArabic(View view) {
        if (languageFlag == 10)return;
        Locale locale = FileShareHelper.getLocale(10);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 10, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Language handler for index 0, the only one that compares against the named constant.
     */
    public void onChinese(View view) {
        if (languageFlag == CHINESE_FLAG)return;
        Locale locale = FileShareHelper.getLocale(0);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 0, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Language handler for index 9.
     */
    public void onItalian(View view) {
        if (languageFlag == 9)return;
        Locale locale = FileShareHelper.getLocale(9);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 9, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Language handler for index 11.
     */
    public void onVietnamese(View view) {
        if (languageFlag == 11)return;
        Locale locale = FileShareHelper.getLocale(11);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 11, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Language handler for index 12.
     */
    public void onIndonesian(View view) {
        if (languageFlag == 12)return;
        Locale locale = FileShareHelper.getLocale(12);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 12, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Language handler for index 13, paired in initViews with the thai button.
     */
    public void onThai(View view) {
        if (languageFlag == 13)return;
        Locale locale = FileShareHelper.getLocale(13);
        if (locale != null) {
            FileShareHelper.applyLocale(this, locale);
            FileShareHelper.saveInt(this, 13, "key_language_flag");
            sendBroadcast(new Intent("com.sl.visual_language_change"));
        }

    }

    /**
     * Rebuilds the screen when the configuration changes. initViews re-reads both preferences, so
     * the highlighted buttons match what was last stored.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = getRequestedOrientation();
        // Unlike onCreate, this uses the requested orientation rather than rotateMode. Exactly
        // portrait gives activity_0_setting, and any other value, unspecified included, gives
        // activity_1_setting.
        initViews(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? R.layout.activity_0_setting : R.layout.activity_1_setting);

    }
}
