/*
 * Shows the help screen from the activity_help layout, keeps the screen awake and full-screen
 * while it is open, pads the tutorial layout through a window-insets listener, and closes when its
 * back handler runs.
 */
package com.sl.visual.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.sl.visual.R;
import com.sl.visual.base.BaseActivity;

import unnamed.InsetsPaddingListener;

public class HelpActivity extends BaseActivity {

    public static final int DEFAULT_ID = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Window mWindow = getWindow();
        // set the screen to always be on
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //no title bar information bar coverage
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout content = findViewById(R.id.tutorial_layout);

        ViewCompat.setOnApplyWindowInsetsListener(content, new InsetsPaddingListener(0));
    }

    /**
     * Takes a View only to fit the click-handler signature; the view is ignored and the activity
     * just finishes.
     */
    public void onHelpBack(View unused) {
        finish();
    }
}
