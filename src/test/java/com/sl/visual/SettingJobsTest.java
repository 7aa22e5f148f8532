/*
 * Drives the app through AppDriver by tapping views by id or shown text, pressing back and
 * tilting, then checks the current activity, its texts, its requested orientation and the intents
 * sent outside. A second AppDriver started within one test sees what the first one saved, which is
 * how these tests check what survives a restart.
 */
package com.sl.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.sl.visual.activity.HelpActivity;
import com.sl.visual.activity.MainActivity;
import com.sl.visual.activity.PrivacyActivity;
import com.sl.visual.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11-14: languages, rotation, privacy pages and help, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    /**
     * Accepts the dialog shown at start, then opens settings from home; every settings test begins
     * here.
     */
    private static AppDriver settings() {
        AppDriver app = new AppDriver().start();
        app.tap("room_name_confirm");
        app.tap("btn_setting_main");
        return app;
    }

    @Test
    public void languageChoiceRestartsHomeInThatLanguageAndSurvivesARestart() {
        AppDriver app = settings();
        app.tap("setting_german");
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.texts().toString(), app.texts().contains("Verbinden"));
        // A new start must keep German, and settings opens with no dialog first because consent
        // was already given in settings().
        AppDriver again = new AppDriver().start();
        assertTrue(again.texts().contains("Verbinden"));
        again.tap("btn_setting_main");
        again.tap("setting_english");
        assertTrue(again.texts().toString(), again.texts().contains("Connect"));
    }

    @Test
    public void rotationChoiceAppliesToEveryScreenAndAutomaticFollowsTheTilt() {
        AppDriver app = settings();
        app.tap("setting_screen_landscape");
        app.back();
        app.tap("btn_tutorial_main");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.current().getRequestedOrientation());
        app.back();
        app.tap("btn_setting_main");
        app.tap("setting_screen_vertical");
        app.back();
        app.tap("btn_tutorial_main");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.current().getRequestedOrientation());
        app.back();
        app.tap("btn_setting_main");
        app.tap("setting_screen_automatic");
        // Automatic is stored as 2 under screen_rotate_key in slvisual_pref; the default of -1
        // makes a missing key fail the check.
        assertEquals(2, app.app.getSharedPreferences("slvisual_pref", 0).getInt("screen_rotate_key", -1));
        app.back();
        // Under automatic rotation home follows the tilt: 90 degrees asks for landscape, and 355,
        // nearly upright, asks for portrait.
        app.tilt(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.current().getRequestedOrientation());
        app.tilt(355);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.current().getRequestedOrientation());
    }

    @Test
    public void privacyPagesAndIcpLinkOpen() {
        AppDriver app = settings();
        app.tap("Privacy Policy");
        assertTrue(app.current() instanceof PrivacyActivity);
        app.back();
        assertTrue(app.current() instanceof SettingActivity);
        // The ICP link is checked through app.outside, the intents sent out of the app; the first
        // one must be a view intent.
        app.tap("ICP record");
        assertEquals(Intent.ACTION_VIEW, app.outside.get(0).getAction());
    }

    @Test
    public void privacyDialogLinksOpenThePagesAndRefusingAsksAgainNextTime() {
        AppDriver app = new AppDriver().start();
        // Before consent, the dialog's links open the declaration screen, whose DECLARE_TYPE extra
        // tells which text it shows; back returns to the dialog.
        app.tap("User Agreement");
        assertEquals("USER_AGREEMENT", app.current().getIntent().getStringExtra("DECLARE_TYPE"));
        app.back();
        app.tap("Privacy Policy");
        assertEquals("PRIVACY_POLICY", app.current().getIntent().getStringExtra("DECLARE_TYPE"));
        app.back();
        // Refusing leaves home open but saves no consent, so a new start shows the Agree button
        // again.
        app.tap("room_name_cancel");
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(new AppDriver().start().texts().contains("Agree"));
    }

    @Test
    public void helpOpensAndBackReturnsHome() {
        AppDriver app = new AppDriver().start();
        app.tap("room_name_confirm");
        app.tap("btn_guide_main");
        assertTrue(app.current() instanceof HelpActivity);
        app.back();
        assertTrue(app.current() instanceof MainActivity);
    }
}
