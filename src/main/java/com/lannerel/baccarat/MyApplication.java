/*
 * Application subclass whose startup only runs the platform's default initialisation.
 */
package com.lannerel.baccarat;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
