package com.dalvotix.karke.record.kare.activity;

import android.app.Application;

import c.c.b.b.b.b_2;
import c.c.b.b.b.g;

public class MyApplication extends Application {

    public g config;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process, before any activity is created.
        config = b_2.a(this).a("");
        config.a(true);
        config.b(true);

        config.d = true;
    }

}
