/*
 * Builds several other screens under Robolectric and checks what each one shows: the recordings
 * list, favourites, settings and the broadcast entry. Each screen is then closed, through the
 * toolbar's navigation button or a back button, and the tests assert that it is finishing. The
 * recordings list fills in later, so waitForLoad sleeps and idles the main looper until the list's
 * progress bar is replaced. The settings test reads the record-file extension through
 * recordFileName(), which builds a fresh SongPlayerActivity on each call.
 */
package com.dalvotix.karke.record.kare.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.database.SongDatabase;
import app.model.VideoItem;

import com.dalvotix.karke.record.kare.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SongDatabase.instance = null;
    }

    static String titleAt(ViewGroup list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString();
    }

    /**
     * Clicks each ImageButton child of the toolbar; the navigation button is one of them, and the
     * tests then expect the activity to be finishing.
     */
    static void navigate(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    @Test
    public void recordingsAfterPermissionRetryListAndPlay() throws Exception {
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // Without the storage permission the list view has no children yet.
        assertEquals(0, activity.recordView.getChildCount());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Passes the grant back through the permission callback, as the system would after the
        // user accepts.
        activity.onRequestPermissionsResult(102, RecordActivity.STORAGE_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // With no recordings in the folder yet, the load ends with a "Try again" button as the
        // first child.
        Button retry = (Button) waitForLoad(activity);
        assertEquals("Try again", retry.getText().toString());

        File folder = new File(MyPreferenceActivity.getRecordPath(app));
        String[] names = {"a.mp3", "b.wav", "c.3gp"};
        // Three files, one per extension, which the list must show in this order once retry
        // reloads it.
        for (String name : names) new File(folder, name).createNewFile();
        retry.performClick();
        waitForLoad(activity);
        ViewGroup list = activity.recordView.recyclerView;
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], titleAt(list, i));
            for (int id : new int[]{R.id.txtDuration, R.id.txtViews}) {
                TextView text = row.findViewById(id);
                // Duration and views may be hidden for plain files, but when shown their text must
                // not include "null".
                assertFalse(text.isShown() && text.getText().toString().contains("null"));
            }
            assertFalse(row.findViewById(R.id.btnFavourite).isShown());
        }

        String path = new File(folder, "b.wav").getPath();
        // Registers a 1000 ms duration with no preparation delay for b.wav, so the shadow player
        // can play the second row.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Row 1 is b.wav; tapping it starts the list's own media player.
        list.getChildAt(1).performClick();
        assertTrue(activity.recordView.mediaPlayer.isPlaying());

        navigate(activity.toolbar);
        assertTrue(activity.isFinishing());
    }

    View waitForLoad(RecordActivity activity) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, while the list is empty or still
        // shows its ProgressBar. Sleeping gives the loader time, and idling runs what it posts to
        // the main thread. When the limit is reached it still returns the first child, so a slow
        // load shows up as a failed cast or assertion in the caller.
        for (int i = 0; i < 500 && (activity.recordView.getChildCount() == 0
                || activity.recordView.getChildAt(0) instanceof ProgressBar); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return activity.recordView.getChildAt(0);
    }

    @Test
    public void favouritesEmptyShowsNoDataAndBackCloses() {
        FavouriteSongActivity activity = Robolectric.buildActivity(FavouriteSongActivity.class).setup().get();
        // With no favourites stored, the no-data text is visible.
        assertEquals(View.VISIBLE, activity.noDataText.getVisibility());
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsShowAndRecordTypeSetsExtension() {
        MyPreferenceActivity activity = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Settings", toolbar.getTitle().toString());
        ListView list = activity.findViewById(android.R.id.list);
        // Three preferences in this order; item 0 is the WAV switch that the next steps toggle.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Record as WAV", ((Preference) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Keep every recording", ((Preference) list.getAdapter().getItem(1)).getTitle());
        assertEquals("Search order", ((Preference) list.getAdapter().getItem(2)).getTitle());

        // The default setting gives ".mp3"; clicking item 0 turns WAV on, so a newly built player
        // names its file ".wav".
        assertTrue(recordFileName().endsWith(".mp3"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(recordFileName().endsWith(".wav"));

        navigate(toolbar);
        assertTrue(activity.isFinishing());
    }

    String recordFileName() {
        ArrayList<VideoItem> songs = new ArrayList<>();
        VideoItem song = new VideoItem();
        song.videoId = "vid";
        song.title = "My Song";
        songs.add(song);
        Intent intent = new Intent(app, SongPlayerActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, songs);
        intent.putExtra(Intent.EXTRA_UID, 0);
        // Each call builds a new activity, so the extension reflects the preference as it stands
        // at that moment.
        return Robolectric.buildActivity(SongPlayerActivity.class, intent).setup().get()
                .buildRecordFile(false).getName();
    }

    @Test
    public void broadcastWithComponentStaysOpen() {
        // With a "component" extra the activity stays open after setup.
        Intent intent = new Intent(app, BroadCastActivity.class).putExtra("component", "record");
        assertFalse(Robolectric.buildActivity(BroadCastActivity.class, intent).setup().get().isFinishing());
    }

}
