/*
 * Application subclass that installs MultiDex as soon as the base context is attached, before
 * onCreate runs.
 */
package com.dradaria.cgm_vtms;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class MyApplication extends Application {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
