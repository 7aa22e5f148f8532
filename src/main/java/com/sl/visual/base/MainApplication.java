/*
 * Keeps a static reference to the running Application, set in onCreate, plus a settable light
 * status defaulting to 2 and an isGoogle flag that nothing here changes from false.
 */
package com.sl.visual.base;

import android.app.Application;

public class MainApplication extends Application {

    /** The camera's address; the system property camera.host points it elsewhere for runs and tests. */
    public static final String CAMERA_HOST = System.getProperty("camera.host", "192.168.1.1");

    private static MainApplication sInstance;
    private int lightStatus = 2;
    private boolean isGoogle = false;

    public static MainApplication getInstance() {
        return sInstance;
    }

    public int getLightStatus() {
        return lightStatus;
    }

    public boolean isGoogle() {
        return isGoogle;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public void setLightStatus(int lightStatus) {
        this.lightStatus = lightStatus;
    }
}
