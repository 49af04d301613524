/*
 * Plays a list of videos passed in the launching intent and records audio to a file while they
 * play, or runs a MicMonitor while a wired headset is connected. onCreate reads the list and the
 * start index from the intent and starts the player view with this activity as its callback;
 * a(provider, player, wasRestored) then stores the player, attaches a StateListener and starts
 * playback. Shared fields link the parts: recorder and micRecorder hold the running capture,
 * headsetPlugged is kept current by HeadsetReceiver, and selectedIndex with currentUrl picks both
 * the video and the record file name from buildRecordFile. In onClick, the visibility of the stop
 * buttons serves as the record and mic state.
 */
package com.dalvotix.karke.record.kare.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.StorageUtils;
import c.c.b.d.a.g.m;
import c.c.b.d.a.g.p;
import c.c.b.d.a.g.r;
import app.player.BasePlayerActivity;
import app.player.DeleteFileListener;
import app.list.ItemActionListener;
import app.list.VideoCardAdapter;
import app.model.VideoItem;
import app.audio.AudioRecorder;
import app.audio.MicMonitor;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.youtube.player.YouTubePlayerView;
import com.dalvotix.karke.record.kare.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SongPlayerActivity extends BasePlayerActivity implements View.OnClickListener, ItemActionListener {
    /**
     * Filled from the Intent.EXTRA_STREAM extra in onCreate and indexed by selectedIndex, both for
     * playback and for naming record files.
     */
    public ArrayList<VideoItem> songs;
    /**
     * The start and stop buttons form pairs where exactly one of each pair is made visible by
     * onClick; the visible stop button shows which mode is running.
     */
    public FloatingActionButton recordButton,recordStopButton,micButton,micStopButton;
    public AudioRecorder recorder;
    public MicMonitor micRecorder;
    public LinearLayout footerView;
    public RecyclerView songRecycler;
    public YouTubePlayerView playerView;
    /**
     * Stays null until the player callback stores it, and playSong does nothing while it is null.
     */
    public c.c.b.d.a.d youTubePlayer;
    public int selectedIndex;
    public String currentUrl;
    public HeadsetReceiver receiver;
    public AudioManager am;
    /**
     * saving stops StateListener.a() from acting again until a(String) or d() clears it;
     * recordingFinished is true only while completedCount equals exactly 3.
     */
    public boolean saving, recordingFinished;
    public int completedCount;
    /**
     * Set by HeadsetReceiver and by the wired-headset checks before the monitor starts.
     */
    public boolean headsetPlugged;
    /**
     * Read from the "pref_record_more" preference; when true, records get numbered names and no
     * overwrite prompt is shown.
     */
    public boolean recordMore;
    /**
     * Chooses the extension in buildRecordFile (.wav or .mp3) and in defaultFileName (.wav or
     * .3gp), and is passed to AudioRecorder.create.
     */
    public boolean useWav = true;

    /**
     * Attached to the player through p in the player callback; its a() handler ends the running
     * recording.
     */
    public final class StateListener implements c.c.b.d.a.d.e {
        private StateListener() {
        }

        @Override
        @SuppressLint("WrongConstant")
        public void a() {
            if (!SongPlayerActivity.this.saving) {
                SongPlayerActivity.this.completedCount++;
                // completedCount only grows, so for example the third counted call sets true and
                // the fourth sets false again.
                SongPlayerActivity.this.recordingFinished = SongPlayerActivity.this.completedCount == 3;
                // Set before stopping so repeated calls are ignored until a(String) or d() resets
                // it.
                SongPlayerActivity.this.saving = true;
                // The saved toast appears only when a recorder was actually running.
                if (SongPlayerActivity.this.recorder != null) {
                    SongPlayerActivity.this.stopRecording();
                    Toast.makeText(SongPlayerActivity.this, R.string.title_record_saved, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void a(c.c.b.d.a.d.a_2 reason) {
        }

        @Override
        public void a(String str) {
            SongPlayerActivity.this.saving = false;
        }

        @Override
        public void b() {
        }

        @Override
        public void c() {
        }

        @Override
        public void d() {
            SongPlayerActivity.this.saving = false;
        }
    }

    /**
     * Does nothing when currentUrl is empty or the player is not ready yet. Any failure, including
     * a RemoteException rethrown as m, restarts the player view with this activity as callback,
     * which leads back to playSong through the player callback unless the state was restored.
     */
    public synchronized void playSong() {
        try {
            if (!TextUtils.isEmpty(this.currentUrl) && this.youTubePlayer != null) {
                r player = (r) this.youTubePlayer;
                try {
                    player.b.a(this.currentUrl, 0);
                } catch (RemoteException e) {
                    throw new m(e);
                }
            }
        } catch (Exception e) {
            try {
                this.playerView.a("YOUR_YOUTUBE_API_KEY", this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.btn_mic_stop:
                    stopMicRecording();
                    micButton.setVisibility(View.VISIBLE);
                    micStopButton.setVisibility(View.GONE);
                    break;
                case R.id.btn_mic:
                    boolean isStarted;
                    // With no recording running the monitor starts at once; otherwise it starts
                    // only when a recorder exists and a headset is found, and the recording is
                    // stopped first so both never run together.
                    if (recordStopButton.getVisibility() != View.VISIBLE) {
                        isStarted = startMicRecording();
                    } else if (recorder != null) {
                        // The wired-headset check runs only when the flag is false, so a true flag
                        // from HeadsetReceiver is not rechecked.
                        boolean audioConnect = headsetPlugged;
                        if (!audioConnect)
                            audioConnect = am.isWiredHeadsetOn();
                        headsetPlugged = audioConnect;
                        if (headsetPlugged) {
                            stopRecording();
                            isStarted = startMicRecording();
                            Toast.makeText(this, R.string.title_record_off, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, R.string.title_connect_mic, Toast.LENGTH_SHORT).show();
                            isStarted = false;
                        }
                    } else {
                        isStarted = false;
                    }
                    // When nothing started, the mic buttons keep their current state.
                    if (isStarted) {
                        micButton.setVisibility(View.GONE);
                        micStopButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.btn_record_stop:
                    stopRecording();
                    recordButton.setVisibility(View.VISIBLE);
                    recordStopButton.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.title_record_saved, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.btn_record:
                    // While the monitor runs, recording goes through recordCallback, which stops
                    // the monitor first; if micRecorder is null here, nothing happens.
                    if (micStopButton.getVisibility() == View.VISIBLE) {
                        if (micRecorder != null) {
                            // The boolean passed to onResult is not read.
                            MyPlayerActivity.ResultCallback recordCallback = new MyPlayerActivity.ResultCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    stopMicRecording();
                                    Toast.makeText(SongPlayerActivity.this, R.string.title_mic_off, Toast.LENGTH_SHORT).show();
                                    if (startRecording()) {
                                        recordButton.setVisibility(View.GONE);
                                        recordStopButton.setVisibility(View.VISIBLE);
                                        micButton.setVisibility(View.VISIBLE);
                                        micStopButton.setVisibility(View.GONE);
                                    }
                                }
                            };
                            // With recordMore on, startRecording picks a free numbered name, so
                            // there is no existing file to warn about.
                            if (recordMore) {
                                recordCallback.onResult(false);
                            } else {
                                // break leaves the switch, so with no valid selection nothing
                                // starts.
                                if (this.songs == null || this.songs.size() <= this.selectedIndex) {
                                    break;
                                }
                                // With recordMore off, this is the same unnumbered path that
                                // startRecording writes to.
                                File file = buildRecordFile(false);
                                if (file.exists()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                    builder.setTitle(file.getName());
                                    builder.setMessage(R.string.label_file_exists);
                                    // OK hands the callback and the file to DeleteFileListener;
                                    // Cancel leaves both the file and the monitor as they are.
                                    builder.setPositiveButton(R.string.dialog_ok, new DeleteFileListener(this, recordCallback, file));
                                    builder.setNegativeButton(R.string.dialog_cancel, null);
                                    builder.create().show();
                                } else {
                                    recordCallback.onResult(false);
                                }
                            }
                        }
                    } else if (startRecording()) {
                        recordButton.setVisibility(View.GONE);
                        recordStopButton.setVisibility(View.VISIBLE);
                        micButton.setVisibility(View.VISIBLE);
                        micStopButton.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public boolean startRecording() {
        try {
            // A new recorder is created on every start. Any exception from create, prepare or
            // start releases it and is reported as false.
            this.recorder = AudioRecorder.create(this.useWav);
            // Passing true lets buildRecordFile pick a free numbered name when recordMore is on.
            this.recorder.setOutputFile(buildRecordFile(true).getPath());
            this.recorder.prepare();
            this.recorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.recorder != null) {
                this.recorder.release();
                this.recorder = null;
            }
            return false;
        }
    }

    @SuppressLint("WrongConstant")
    public final boolean startMicRecording() {
        try {
            boolean audioConnect = this.headsetPlugged;
            if (!audioConnect) {
                audioConnect = this.am.isWiredHeadsetOn();
            }
            this.headsetPlugged = audioConnect;
            if (this.headsetPlugged) {
                this.micRecorder = new MicMonitor();
                this.micRecorder.start();
                return true;
            }
            Toast.makeText(this, R.string.title_connect_mic, Toast.LENGTH_SHORT).show();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing when no recorder is running, so the stop button, StateListener, the mic switch
     * and onDestroy can all call it safely in any order.
     */
    public void stopRecording() {
        AudioRecorder ar = this.recorder;
        if (ar != null) {
            ar.stop();
            this.recorder.release();
            this.recorder = null;
        }
    }

    /**
     * Clearing the field after shutdown lets the record branch of onClick see that no monitor is
     * active.
     */
    public void stopMicRecording() {
        MicMonitor hr = this.micRecorder;
        if (hr != null) {
            hr.shutdown();
            this.micRecorder = null;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playerView = findViewById(R.id.player);
        recordButton = findViewById(R.id.btn_record);
        songRecycler = findViewById(R.id.rvSong);
        recordStopButton = findViewById(R.id.btn_record_stop);
        micButton = findViewById(R.id.btn_mic);
        micStopButton = findViewById(R.id.btn_mic_stop);
        recordButton.setOnClickListener(this);
        recordStopButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        micStopButton.setOnClickListener(this);
        // Read before any record file name is built, because buildRecordFile uses useWav.
        this.useWav = MyPreferenceActivity.getRecordType(this);
        boolean recordMoreSetting = false;
        try {
            // Any failure reading preferences keeps the default of false.
            recordMoreSetting = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_record_more", false);
        } catch (Exception e) {
        }
        recordMore = recordMoreSetting;
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Without the extra, the first song is selected.
        selectedIndex = getIntent().getIntExtra(Intent.EXTRA_UID, 0);
        songs = (ArrayList<VideoItem>) getIntent().getSerializableExtra(Intent.EXTRA_STREAM);
        // Needs a non-null list and an index inside it; otherwise the exception ends onCreate
        // here.
        currentUrl = songs.get(selectedIndex).videoId;
        try {
            // The player reports back through a(provider, player, wasRestored), which starts
            // playback.
            playerView.a("YOUR_YOUTUBE_API_KEY", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        footerView = findViewById(R.id.view_footer);
        footerView.removeAllViews();

        VideoCardAdapter adapter = new VideoCardAdapter(songs, getApplicationContext(), this);
        // Songs are shown as a two-column grid, and item clicks come back through onItemAction.
        songRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        songRecycler.setAdapter(adapter);
        receiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Both captures are stopped before the player is torn down and the activity finishes.
        stopRecording();
        stopMicRecording();
        try {
            if (this.youTubePlayer != null) {
                ((r) this.youTubePlayer).a();
                ((r) this.youTubePlayer).a(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemAction(View itemView, int position) {

        // Looked up before selectedIndex changes, so it is the card of the previous selection, or
        // null if that card is not laid out.
        View view = songRecycler.getLayoutManager().findViewByPosition(selectedIndex);
        try {
            // If highlighting fails, the new song is still selected and played, but the old card
            // keeps its background.
            if (itemView != null)
                itemView.setBackgroundResource(R.drawable.abc_list_pressed_holo_light);
        } catch (Exception e) {
            e.printStackTrace();
            selectedIndex = position;
            currentUrl = songs.get(position).videoId;
            playSong();
            return;
        }
        // The previous row is reset only if the list still shows a card at the old index.
        if (view != null)
            view.setBackgroundResource(R.drawable.abc_list_selector_holo_light);
        selectedIndex = position;
        currentUrl = songs.get(position).videoId;
        playSong();
    }

    @Override
    public void a(c.c.b.d.a.d.f provider, c.c.b.d.a.d player, boolean wasRestored) {
        try {
            youTubePlayer = player;
            r playerImpl = (r) player;
            try {
                playerImpl.b.j(8);
            } catch (RemoteException e) {
                throw new m(e);
            }
            r listenerTarget = (r) youTubePlayer;
            StateListener listener = new StateListener();
            try {
                listenerTarget.b.a(new p(listenerTarget, listener));
            } catch (RemoteException e) {
                throw new m(e);
            }
            // A restored player is not restarted here, so a restored session does not reload the
            // video.
            if (!wasRestored)
                playSong();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public c.c.b.d.a.d.f getYouTubePlayerProvider() {
        // The player view itself is returned as the provider.
        return playerView;
    }

    /**
     * Keeps headsetPlugged current from headset plug broadcasts, on top of the checks made when
     * the monitor starts.
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        private HeadsetReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)
                        ) {
                    // Only state 1 counts as plugged; 0 or a missing extra (default -1) set false.
                    headsetPlugged = intent.getIntExtra("state", -1) == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final String defaultFileName() {
        // Produces names like "unknown dd-MM-yyyy HH:mm:ss.wav" from the current time, used when
        // the song title cannot give a name.
        return new StringBuilder().append("unknown ").append(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date())).append(this.useWav ? ".wav" : ".3gp").toString();
    }

    public final File buildRecordFile(boolean isIncrement) {
        // Every record is placed in this folder under the app storage that StorageUtils provides.
        File file = StorageUtils.getFolder(this, "SingKaraokeRecordKare/record");
        String name;
        try {
            if (this.songs != null && this.songs.size() > this.selectedIndex) {
                // Removes every character that is not a word character, whitespace or "|", then
                // one trailing whitespace, and leaves a %s slot before the extension; for example
                // "Hello, World! " becomes "Hello World%s.wav".
                String format = new StringBuilder(this.songs.get(this.selectedIndex).title.replaceAll("[^\\w|\\s]", "").replaceAll("\\s$", "")).append("%s").append(this.useWav ? ".wav" : ".mp3").toString();
                // Without recordMore, the same name is reused, so a new recording writes over the
                // old file.
                if (!this.recordMore) {
                    name = String.format(format, "");
                } else if (isIncrement) {
                    // Append "(n)" until the name is not taken yet
                    int count = 0;
                    do {
                        name = String.format(format, count == 0 ? "" : "(" + count + ")");
                        // Tracing "Hello World%s.wav": count 0 tries "Hello World.wav"; if that
                        // exists, count 1 tries "Hello World(1).wav", and so on until a free name
                        // is found.
                        count++;
                    } while (new File(file, name).exists());
                } else {
                    name = String.format(format, "");
                }
            } else {
                name = defaultFileName();
            }
        } catch (Exception e) {
            name = defaultFileName();
        }
        // The folder path and the name are joined here whatever the branch taken.
        return new File(file.getPath(), name);
    }
}
