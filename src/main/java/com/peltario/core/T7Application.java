/*
 * Application base that keeps the running instance in a static field for global access and leaves
 * Core, Settings and GCMManager to subclasses.
 */
package com.peltario.core;

import android.app.Application;

public abstract class T7Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * Null until onCreate has run.
     */
    public static T7Application getInstance(){
        return sInstance;
    }

    private static T7Application sInstance;

    public abstract Core getCore();
    public abstract Settings getSettings();
    public abstract GCMManager getGCMManager();
}
