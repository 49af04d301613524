/*
 * Shows the settings screen, a toolbar over a fragment that loads R.xml.preferences. Static
 * helpers read the same default SharedPreferences for other screens: getRecordType and
 * getSearchOrder fall back to false and "relevance" when the context is null, the key is missing
 * or reading throws, and getRecordPath gives the recordings folder.
 */
package com.dalvotix.karke.record.kare.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.resources.StorageUtils;

import com.dalvotix.karke.record.kare.R;

public class MyPreferenceActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass.
        finish();

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_preference);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.action_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The navigation icon and the home menu item both just finish the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
                finish();
            }
        });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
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



    /**
     * True selects .wav recording in MyPlayerActivity, which keeps it as useWav. A null context, a
     * missing key and a read error all give false.
     */
    public static boolean getRecordType(Context context) {
        if (context == null)
            return false;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean("pref_record_type", false);
        } catch (Exception ignore) {
        }
        return false;
    }
    /**
     * Returns the stored order string unchanged, with "relevance" as the fallback in every failure
     * case.
     */
    public static String getSearchOrder(Context context) {
        if (context == null)
            return "relevance";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getString("pref_search_order", "relevance");
        } catch (Exception ignore) {
        }
        return "relevance";
    }

    /**
     * The recordings folder, the one both players record into.
     */
    public static String getRecordPath(Context context) {
        return StorageUtils.getFolder(context, "SingKaraokeRecordKare/record").getPath();
    }

    /**
     * The preference screen, placed by the layout's fragment tag.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            addPreferencesFromResource(R.xml.preferences);
        }
    }

}
