/*
 * Builds the main tabbed screen on top of MainDrawerActivity and asks for the audio recording and
 * storage permissions at startup. The pager is inflated, given a CategoryPagerAdapter, linked to
 * the tab layout and then added to the inherited rootView. The permission request does not block
 * this setup.
 */
package com.dalvotix.karke.record.kare.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.list.CategoryPagerAdapter;
import app.player.MainDrawerActivity;

import com.google.android.material.tabs.TabLayout;
import com.dalvotix.karke.record.kare.R;

public class DrawerActivityNew extends MainDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TabLayout tabLayout = findViewById(R.id.tabLayout);

        // Only recording and writing are checked, so a missing read permission alone does not
        // trigger the request.
        int rec = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // If either is missing, all three permissions are requested in one prompt.
        if (rec != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED) {

            Log.i("TAG", "Permission to record denied");
            // The request is asynchronous, so the pager below is built straight away, before the
            // user answers, whatever they choose.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    101);
        }

        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getApplicationContext(), getSupportFragmentManager());
        // Passing rootView with attachToRoot false gives the pager layout params from that parent
        // without adding it, so the explicit addView later is required to show it.
        ViewPager viewPager = (ViewPager)getLayoutInflater().inflate(R.layout.layout_viewpager, rootView, false);
        // Keeps up to four pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);

        // Tabs are created from the adapter's pages, so the adapter must be set on the pager
        // before this call.
        tabLayout.setupWithViewPager(viewPager);

        rootView.addView(viewPager);

    }


}
