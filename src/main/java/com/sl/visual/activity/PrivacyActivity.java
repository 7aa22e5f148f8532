package com.sl.visual.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.sl.visual.R;
import com.sl.visual.base.BaseActivity;

import java.util.Locale;

import unnamed.FileShareHelper;
import unnamed.InsetsPaddingListener;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_ID = 0;

    public ImageView privacePolicy;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy);

        LinearLayout content = findViewById(R.id.privacy_layout);
        privacePolicy = findViewById(R.id.iv_help_image);
        ImageView button_back = findViewById(R.id.btn_back_privacy);
        button_back.setOnClickListener(this);

        int languageFlag = FileShareHelper.getDefaultLanguageFlag(this);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("slvisual_pref", Context.MODE_PRIVATE);
        // The stored key_language_flag wins; the default flag is used only when nothing is stored.
        languageFlag = preferences.getInt("key_language_flag", languageFlag);

        int imageRes;
        String declareType = getIntent().getStringExtra("DECLARE_TYPE");
        if (!TextUtils.isEmpty(declareType) && declareType.equals("PRIVACY_POLICY")) {
            // Flags 0 and 2 pick the base images; any other flag, such as 1, picks the _en ones.
            if (languageFlag != 0 && languageFlag != 2) {
                imageRes = R.mipmap.privacy_policy_en;
            } else {
                imageRes = R.mipmap.privacy_policy;
            }
        } else {
            if (languageFlag != 0 && languageFlag != 2) {
                imageRes = R.mipmap.declare_copyright_en;
            } else {
                imageRes = R.mipmap.declare_copyright;
            }
        }
        privacePolicy.setImageResource(imageRes);

        ViewCompat.setOnApplyWindowInsetsListener(content, new InsetsPaddingListener(4));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back_privacy) {
            finish();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        applyLanguage();
    }

    /**
     * Same lookup as onCreate: the stored flag first, the default otherwise. A null locale from
     * getLocale leaves the current language as it is.
     */
    @Override
    public final void applyLanguage() {
        int language_flag = FileShareHelper.getDefaultLanguageFlag(this);
        SharedPreferences preferences = this.getSharedPreferences("slvisual_pref", Context.MODE_PRIVATE);
        language_flag = preferences.getInt("key_language_flag", language_flag);
        Locale new_language = FileShareHelper.getLocale(language_flag);
        if (new_language != null) {
            //set language
            FileShareHelper.applyLocale(this.getApplicationContext(), new_language);
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The wrapped context becomes the base, so resources loaded afterwards, including in
        // onCreate, resolve through it.
        Context context = FileShareHelper.wrapLocaleContext(newBase);
        super.attachBaseContext(context);
    }

}
