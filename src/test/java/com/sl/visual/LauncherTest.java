/*
 * Starts the app in Robolectric through AppDriver and checks that the first screen is MainActivity
 * and that its shown texts include the version label.
 */
package com.sl.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsHomeWithVersion() {
        AppDriver app = new AppDriver().start();
        assertEquals("MainActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().contains("V:2.1"));
    }
}
