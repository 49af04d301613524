/*
 * Exercises SongPlayerActivity's playback and recording. The tests switch songs and record a WAV
 * through the mic source set in setUp, stopping it with the stop button or at the video's end.
 * They also cover the headset check for the mic, the overwrite prompt and the 3GP path used when
 * WAV is off. start() stores the WAV preference, launches song 2 of songs() and keeps the
 * controller so tearDown can destroy the activity. Recordings go to one file, recording(), which
 * waitForMic polls until audio follows the header and assertWav then checks against the WAV
 * layout.
 */
package com.dalvotix.karke.record.kare.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.view.View;

import app.database.SongDatabase;
import app.model.VideoItem;
import app.resources.StorageUtils;
import c.c.b.d.a.g.l;
import c.c.b.d.a.g.r;

import com.dalvotix.karke.record.kare.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SongPlayerActivityTest {

    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by start(); tearDown destroys through it, so every test must call start().
     */
    ActivityController<SongPlayerActivity> controller;
    SongPlayerActivity activity;

    @Before
    public void setUp() {
        SongDatabase.instance = null;
        // the mic gives a short block of sound per read, as a real one does in its own time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    // The 5 ms pause spaces out reads instead of returning data as fast as it is
                    // asked for.
                    Thread.sleep(5);
                } catch (InterruptedException ignore) {
                }
                // At most 882 bytes per read, which is 441 16-bit mono samples or 10 ms at 44100
                // Hz; nothing is written into the buffer, so the samples are whatever it already
                // held.
                return Math.min(size, 882);
            }
        });
    }

    @After
    public void tearDown() {
        // Destroys the activity built by start() so it does not outlive the test.
        controller.destroy();
    }

    // three songs, "vid0" to "vid2", named "Song 0" to "Song 2"
    static ArrayList<VideoItem> songs() {
        ArrayList<VideoItem> songs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VideoItem item = new VideoItem();
            item.videoId = "vid" + i;
            item.title = "Song " + i;
            songs.add(item);
        }
        return songs;
    }

    // as SongListFragment.startPlayer sends it
    void start(boolean wav) {
        // Committed before the activity is built, so the WAV setting is in place from creation on.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_record_type", wav).commit();
        Intent intent = new Intent(ctx, SongPlayerActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, songs());
        // Index 2 starts "vid2", and its title "Song 2" gives the file name that recording()
        // expects.
        intent.putExtra(Intent.EXTRA_UID, 2);
        intent.putExtra(Intent.EXTRA_TEMPLATE, false);
        controller = Robolectric.buildActivity(SongPlayerActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    l player() {
        // Reaches the l object through field b of the r held in youTubePlayer; tests read its
        // videoId.
        return ((r) activity.youTubePlayer).b;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    File recording() {
        // The name is the title of song 2 with ".wav", so it matches only runs with WAV on.
        return new File(StorageUtils.getFolder(ctx, "SingKaraokeRecordKare/record"), "Song 2.wav");
    }

    // waits, five seconds at most, until the mic has given the recording more than its 44-byte header
    void waitForMic() throws InterruptedException {
        // If the limit passes it just returns, and the later assertWav fails on a file of 44 bytes
        // or less.
        for (int i = 0; i < 500 && recording().length() <= 44; i++)
            Thread.sleep(10);
    }

    // RIFF/WAVE, 16-bit mono 44100 Hz, sizes matching the file
    static void assertWav(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertTrue(bytes.length > 44);
        assertEquals("RIFF", new String(bytes, 0, 4));
        // The RIFF size is the file length minus the 8 bytes of "RIFF" and this field; for 882
        // bytes of audio after the 44-byte header it must read 918.
        assertEquals(bytes.length - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(bytes, 8, 8));
        assertEquals(16, header.getInt(16));
        // Format 1 is PCM; the short after it is the channel count.
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        // Byte rate is 44100 samples × 1 channel × 2 bytes = 88200, and block align at offset 32
        // is 1 × 2 = 2.
        assertEquals(88200, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(bytes, 36, 4));
        // The data size excludes the 44-byte header, so a 926-byte file holds 882 data bytes.
        assertEquals(bytes.length - 44, header.getInt(40));
    }

    @Test
    public void playsTappedSongAndCardsSwitch() {
        start(true);
        assertEquals("vid2", player().videoId);
        // Tapping card 0 replaces "vid2" with "vid0".
        activity.songRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("vid0", player().videoId);
    }

    @Test
    public void recordWritesWavAndVideoEndStopsIt() throws Exception {
        start(true);
        click(R.id.btn_record);
        assertEquals(View.VISIBLE, visibility(R.id.btn_record_stop));
        waitForMic();
        // Stopping shows the save toast and brings back the record button.
        click(R.id.btn_record_stop);
        assertEquals("Record saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.btn_record));
        assertWav(recording());

        // Deleting the file first keeps the second take from opening the overwrite dialog.
        recording().delete();
        click(R.id.btn_record);
        // Clears earlier toasts so the next check proves the second save.
        ShadowToast.reset();
        waitForMic();
        // ended() calls the state listener's video-ended callback, which must stop the recording
        // on its own, leave recorder null and still save the file.
        player().ended();
        assertNull(activity.recorder);
        assertEquals("Record saved", ShadowToast.getTextOfLatestToast());
        assertWav(recording());
    }

    @Test
    public void micNeedsHeadsetAndAsksBeforeOverwrite() throws Exception {
        start(true);
        click(R.id.btn_mic);
        // No headset has been reported, so the mic is refused and its start button stays visible.
        assertEquals(ctx.getString(R.string.title_connect_mic), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.btn_mic));

        // State 1 reports a plugged headset, after which the mic can start.
        ctx.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(getMainLooper()).idle();
        click(R.id.btn_mic);
        assertEquals(View.VISIBLE, visibility(R.id.btn_mic_stop));
        assertNotNull(activity.micRecorder);

        // Three bytes in the target file make the record button ask before overwriting.
        try (FileOutputStream out = new FileOutputStream(recording())) {
            out.write("old".getBytes());
        }
        click(R.id.btn_record);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Song 2.wav", shadowOf(dialog).getTitle().toString());
        // Cancelling keeps the mic running and starts no recording.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.micRecorder);
        assertEquals(View.VISIBLE, visibility(R.id.btn_mic_stop));
        assertNull(activity.recorder);

        click(R.id.btn_record);
        // Confirming stops the mic first and then records over the old bytes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.micRecorder);
        assertEquals(View.VISIBLE, visibility(R.id.btn_mic));
        assertEquals(View.VISIBLE, visibility(R.id.btn_record_stop));
        waitForMic();
        click(R.id.btn_record_stop);
        assertWav(recording());
    }

    @Test
    public void withoutWavSettingRecords3gpFromTheMic() {
        start(false);
        click(R.id.btn_record);
        // With WAV off the recorder wraps a MediaRecorder, whose shadow reports the source,
        // format, encoder and state it was given.
        ShadowMediaRecorder recorder = shadowOf(activity.recorder.mediaRecorder);
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
    }
}
