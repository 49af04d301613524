/*
 * Lists the saved recordings in a FileListView placed in the drawer layout inherited from
 * RecordPermissionActivity. onCreate adapts the inherited toolbar, drawer menu and tab bar to this
 * screen, adds the list, then calls checkPermissions. onSetupComplete is where the list loads its
 * data.
 */
package com.dalvotix.karke.record.kare.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.player.HomeClickListener;
import app.player.RecordPermissionActivity;
import app.ui.list.FileListView;

import com.google.android.material.appbar.AppBarLayout;
import com.dalvotix.karke.record.kare.R;

public class RecordActivity extends RecordPermissionActivity   {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public long startTime;
    public FileListView recordView;




    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint(value = {"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home button and navigation icon go to HomeClickListener. The drawer entry for this
        // screen is hidden because it is already open.
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new HomeClickListener(this));
        navigationView.getMenu().findItem(R.id.drawer_record).setVisible(false);
        ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        findViewById(R.id.tabLayout).setVisibility(View.GONE);
        // FileListView is a view, added into contentLayout.
        recordView = new FileListView(this);
        contentLayout.addView(recordView);
        startTime = System.currentTimeMillis();
        // Called last, after recordView has been added, because onSetupComplete dereferences
        // recordView.
        checkPermissions();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button finishes the activity. Any other item goes to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }



    @Override
    public void onSetupComplete() {
        // The list is filled here rather than in onCreate, so files are read only once setup
        // reports complete.
        recordView.getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
