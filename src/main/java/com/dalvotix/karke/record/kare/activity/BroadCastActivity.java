/*
 * Runs on creation, reads a string extra from the launching intent when one is present, and closes
 * itself if that step throws.
 */
package com.dalvotix.karke.record.kare.activity;

import android.app.Activity;
import android.os.Bundle;

public class BroadCastActivity
        extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            if (getIntent() != null)
            {
                String component = getIntent().getStringExtra("component");
            }
        }
        catch (Exception e)
        {
            // Any exception while reading the intent ends the activity instead of leaving it open.
            finish();
        }
    }
}
