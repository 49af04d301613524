/*
 * Sets up a g instance through b_2 when the application starts, calls a and b with true, and sets
 * its field d to true.
 */
package com.dalvotix.karke.record.kare.activity;

import android.app.Application;

import c.c.b.b.b.b_2;
import c.c.b.b.b.g;

public class MyApplication extends Application {

    public g tracker;

    @Override
    public void onCreate() {
        super.onCreate();

        tracker = b_2.a(this).a("");
        tracker.a(true);
        tracker.b(true);

        tracker.d = true;
    }

}
