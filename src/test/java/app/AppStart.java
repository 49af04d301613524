/*
 * Sets the server's base URL in the youtube.data.api system property before the application object
 * is fetched, so each WebUtils.readUrl call made during startup goes to that server. The launcher
 * class is resolved by name from the package's launch intent, so the run follows whatever the
 * manifest declares. The snapshot lists the tab titles and then the songs held by the selected
 * tab's fragment. The server is stopped in finally, even when the launch or the printing throws.
 */
package app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import app.model.VideoItem;
import app.ui.fragment.SongListFragment;

import com.dalvotix.karke.record.kare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.youtube.DataApiServer;

/**
 * The README's start command, not a test: does the phone's part under Robolectric. It starts the
 * Data API stand-in, points the app at it, lets Robolectric create the manifest's application
 * (MyApplication), launches the manifest's launcher activity as the home screen would, and prints
 * what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        DataApiServer server = DataApiServer.start();
        System.setProperty("youtube.data.api", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, post-create, resume and visible, so
            // its layout is attached before the tabs are read.
            FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();

            StringBuilder screen = new StringBuilder("\n=== " + app.getClass().getSimpleName() + " / "
                    + activity.getClass().getSimpleName() + " ===\nTabs:");
            TabLayout tabs = activity.findViewById(R.id.tabLayout);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // The selected tab is printed in brackets; with the first of two tabs selected the
                // line reads " [For you]  Love".
                screen.append(i == tabs.getSelectedTabPosition() ? " [" : "  ").append(tabs.getTabAt(i).getText())
                        .append(i == tabs.getSelectedTabPosition() ? "]" : "");
            }
            screen.append("\nSongs of the open tab:\n");
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // One SongListFragment can be attached per tab, so only the one whose name
                // argument equals the selected tab's text is listed.
                if (fragment instanceof SongListFragment && fragment.getArguments() != null
                        && tabs.getTabAt(tabs.getSelectedTabPosition()).getText().equals(fragment.getArguments().getString("name"))) {
                    int n = 1;
                    for (VideoItem song : ((SongListFragment) fragment).adapter.videos) {
                        screen.append(String.format("%3d. %s  (%s, %s views)%n", n++, song.title, song.duration, song.viewCount));
                    }
                }
            }
            System.out.println(screen);
        } finally {
            server.stop();
        }
    }

}
