/*
 * Drives MyPlayerActivity under Robolectric with the three songs from
 * SongPlayerActivityTest.songs(), covering song choice, pause and resume, full screen, recording,
 * replay, the mic check and the overwrite prompt. Each test calls start(), which builds the
 * activity through setup and then idles the main looper. click() also idles after each tap, so
 * work posted to the main thread has run before the assertions. Player state is read from the l
 * object reached through the activity's playerHandle, whose videoId and playing fields the tests
 * compare.
 */
package com.dalvotix.karke.record.kare.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.database.SongDatabase;
import c.c.b.d.a.g.l;
import c.c.b.d.a.g.r;

import com.dalvotix.karke.record.kare.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyPlayerActivityTest {

    MyPlayerActivity activity;

    @Before
    public void setUp() {
        // Clears the static SongDatabase.instance before each test so a value left by an earlier
        // test is not reused.
        SongDatabase.instance = null;
    }

    void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPlayerActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, SongPlayerActivityTest.songs());
        // Index 1 into the three songs selects "vid1", which loadsTheChosenSong checks.
        intent.putExtra(Intent.EXTRA_UID, 1);
        activity = Robolectric.buildActivity(MyPlayerActivity.class, intent).setup().get();
        // Runs the tasks the activity posted during setup, so the chosen video is loaded before
        // any assertion.
        shadowOf(getMainLooper()).idle();
    }

    l player() {
        // Reaches the l object through field b of the r held in playerHandle; the cast fails if
        // the handle has another type.
        return ((r) activity.playerHandle).b;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    int icon() {
        // Returns the drawable resource id the icon1 image was created from, so tests can tell the
        // play icon from the pause icon.
        return shadowOf(((ImageView) activity.findViewById(android.R.id.icon1)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void loadsTheChosenSong() {
        start();
        assertEquals("vid1", player().videoId);
    }

    @Test
    public void tappedRowLoadsWhilePlayingAndNamesTheRecording() {
        start();
        // Adapter position 2 is "Song 2", so the video becomes "vid2" and, with pref_record_type
        // unset here, the recording name takes the ".mp3" extension.
        activity.playlistView.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("vid2", player().videoId);
        assertEquals("Song 2.mp3", activity.getOutputFile(false).getName());
    }

    @Test
    public void playTogglesPauseAndIcon() {
        start();
        // The song is already playing after start(), so the first tap pauses and shows the play
        // icon, and the second tap resumes with the pause icon.
        click(R.id.layout_play);
        assertEquals(false, player().playing);
        assertEquals(R.drawable.ic_music_play, icon());
        click(R.id.layout_play);
        assertEquals(true, player().playing);
        assertEquals(R.drawable.ic_music_pause, icon());
    }

    @Test
    public void fullScreenHidesControlsAndBackLeavesIt() {
        start();
        click(R.id.layout_fullScreen);
        assertEquals(View.GONE, activity.findViewById(R.id.below_views).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ads).getVisibility());
        // Back leaves full screen here instead of closing the activity, which brings back the
        // controls and the ad layout.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.below_views).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_ads).getVisibility());
    }

    @Test
    public void recordThenReplay() {
        // Committed before start() so the activity sees the WAV setting when it is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("pref_record_type", true).commit();
        start();
        // The first tap starts recording and the second stops it, which leaves the output file on
        // disk.
        click(R.id.recorder);
        click(R.id.recorder);
        File file = activity.getOutputFile(false);
        assertTrue(file.exists());
        Button replay = activity.findViewById(R.id.replay);
        assertEquals(View.VISIBLE, replay.getVisibility());
        // Gives the shadow media player a 1000 ms duration with no preparation delay for the
        // recorded path, so replay can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(R.id.replay);
        assertEquals("Pause", replay.getText().toString());
    }

    @Test
    public void micWithoutHeadsetShowsToast() {
        start();
        // No headset plug broadcast is sent, so the mic is refused with a toast.
        click(R.id.micro_phone);
        assertEquals(activity.getString(R.string.title_connect_mic), ShadowToast.getTextOfLatestToast());
        // while recording, the refused mic leaves the recording running until record stops it
        click(R.id.recorder);
        click(R.id.micro_phone);
        assertEquals(MyPlayerActivity.RecordState.RECORDING, activity.state);
        click(R.id.recorder);
        assertEquals(MyPlayerActivity.RecordState.IDLE, activity.state);
        assertNull(activity.recorder);
    }

    @Test
    public void existingFileAsksBeforeOverwrite() throws Exception {
        start();
        // createNewFile returns true only if the file did not exist yet, so the name is known to
        // be free before the test creates it.
        assertTrue(activity.getOutputFile(false).createNewFile());
        click(R.id.recorder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.label_file_exists),
                shadowOf(dialog).getMessage().toString());
    }
}
