package com.dradaria.cgm_vtms;

import android.app.Application;
import android.content.Context;

import d.o.a;

public class MyApplication extends Application {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        a.k(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
