/*
 * Plays a YouTube video chosen from a playlist passed in the intent, and lets the user record
 * audio over it, run a MicMonitor while a wired headset is on, and replay the last recording.
 * Clicks go through onClick, which moves one RecordState between IDLE, RECORDING, MIC and REPLAY
 * and then redraws the three buttons with updateButtons. The player handle arrives in the callback
 * a(provider, player, restored), which attaches the three listener classes. StateListener can stop
 * a running recording by itself, and FullScreenListener drives updateLayout. Recordings are named
 * by getOutputFile from the selected item's title, and checkOverwrite shows a dialog when that
 * file already exists.
 */
package com.dalvotix.karke.record.kare.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioRecorder;
import app.audio.MicMonitor;
import app.list.BaseRecyclerAdapter;
import app.list.PlaylistAdapter;
import app.player.CancelClickListener;
import app.player.DeleteFileListener;
import app.player.BasePlayerActivity;
import app.player.PlayerPreparedListener;
import app.resources.StorageUtils;
import c.c.b.d.a.g.m;
import c.c.b.d.a.g.o;
import c.c.b.d.a.g.p;
import c.c.b.d.a.g.q;
import c.c.b.d.a.g.r;

import com.google.android.youtube.player.YouTubePlayerView;
import com.dalvotix.karke.record.kare.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@Deprecated
public class MyPlayerActivity extends BasePlayerActivity implements
         View.OnClickListener  {

    /**
     * May stay null if the layout has no ads view, and every use checks for null. Full-screen
     * changes, onBackPressed, the full-screen button and onResume show or hide it.
     */
    public ViewGroup adsLayout;

    /**
     * An instance is passed to the player in the initialization callback. Its no-argument a()
     * stops a running recording, and busy blocks repeat runs until a(String) or d() clears it.
     */
    public final class StateListener implements c.c.b.d.a.d.e {

        private StateListener() {
        }

        @Override
        @SuppressLint("WrongConstant")
        public void a() {
            // busy limits this block to one run until a(String) or d() resets it, so a second a()
            // before then changes nothing.
            if (!busy) {
                startCount++;
                // finishedOnce latches on the second run: startCount 1 gives false, 2 gives true,
                // and 3 keeps true.
                finishedOnce = finishedOnce || startCount == 2;
                busy = true;
                // Stops and saves the same way the record button does in RECORDING, so the file is
                // closed and state goes back to IDLE.
                if (state == RecordState.RECORDING && recorder != null) {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                    state = RecordState.IDLE;
                    Toast.makeText(MyPlayerActivity.this, R.string.title_record_saved,
                            Toast.LENGTH_SHORT).show();
                }
                // The recording just saved may have created the unsuffixed file, so replay
                // visibility is rechecked before the buttons are redrawn.
                updateReplayVisibility();
                updateButtons();
            }
        }

        @Override
        public void a(c.c.b.d.a.d.a_2 reason) {
        }

        @Override
        public void a(String videoId) {
            // playerReady gates the play button in onClick. a(String) sets it and c() clears it,
            // and clearing busy lets the next a() stop a recording again.
            playerReady = true;
            busy = false;
        }

        @Override
        public void b() {
        }

        @Override
        public void c() {
            playerReady = false;
        }

        @Override
        public void d() {
            busy = false;
        }
    }

    /**
     * Pauses only the MediaPlayer used to replay recordings, not the video. The play, record and
     * mic buttons call it first, and it does nothing before the first replay has created the
     * player.
     */
    public void pausePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // Outside full screen this override does nothing, so Back does not leave the activity and
        // only layout_back finishes it. fullScreen itself is changed only by FullScreenListener,
        // not here.
        if (fullScreen) {
            r player = (r) playerHandle;
            try {
                player.b.e(false);
            } catch (RemoteException remoteException) {
                throw new m(remoteException);
            }
            if (adsLayout != null)
                adsLayout.setVisibility(View.VISIBLE);
            updateLayout();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // Every branch reaches updateButtons at the end, so the buttons match state after each
        // click, except where a dialog delays the state change.
        switch (view.getId()) {
            case R.id.layout_back :
                finish();
                break;
            case R.id.layout_fullScreen: {
                if (playerHandle != null) {
                    // Passes the opposite of fullScreen. FullScreenListener sets fullScreen
                    // when the player reports the change.
                    r player = (r) playerHandle;
                    try {
                        player.b.e(!fullScreen);
                    } catch (RemoteException remoteException) {
                        throw new m(remoteException);
                    }
                    if (adsLayout != null)
                        adsLayout.setVisibility(View.VISIBLE);

                }
                break;
            }
            case R.id.layout_play: {
                pausePlayback();
                // playerReady is false until the player's a(String) callback has run, and again
                // after c(). Until then the click only pauses the replay, and after that v1() on
                // the player's b picks the branch.
                if (playerHandle != null && playerReady) {
                    r player = (r) playerHandle;
                    boolean playing;
                    try {
                        playing = player.b.v1();
                    } catch (RemoteException remoteException) {
                        throw new m(remoteException);
                    }
                    // The icon is set to the opposite of what v1() reported, ic_music_play in this
                    // branch and ic_music_pause in the other.
                    if (playing) {
                        player.a();
                        playIcon.setImageResource(R.drawable.ic_music_play);
                    } else {
                        try {
                            player.b.m();
                        } catch (RemoteException remoteException) {
                            throw new m(remoteException);
                        }
                        playIcon.setImageResource(R.drawable.ic_music_pause);
                    }
                }
                break;
            }
            case R.id.recorder: {
                pausePlayback();
                // In MIC the click swaps monitoring for recording: the callback stops the mic
                // first and then records. Nothing happens if micThread is null.
                if (state == RecordState.MIC) {
                    if (micThread != null) {
                        // When no dialog is needed, checkOverwrite calls this at once with false.
                        // When the call comes later from the dialog, the updateButtons at the end
                        // of onClick has already run, so a true flag redraws the buttons here.
                        checkOverwrite(new ResultCallback() {
                            @Override
                            @SuppressLint("WrongConstant")
                            public void onResult(boolean flag) {
                                stopMic();
                                // If startRecording fails, state keeps its old value.
                                state = startRecording() ? RecordState.RECORDING
                                        : state;
                                if (flag) {
                                    replayButton.setVisibility(View.GONE);
                                    updateButtons();
                                }
                                Toast.makeText(MyPlayerActivity.this,
                                        R.string.title_mic_off, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else if (state == RecordState.RECORDING) {
                    // A second press while recording stops and saves, and the saved file may now
                    // make the replay button visible.
                    if (recorder != null) {
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                        state = RecordState.IDLE;
                        updateReplayVisibility();
                        Toast.makeText(this, R.string.title_record_saved,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // From IDLE or REPLAY a press starts a new recording once the overwrite check
                    // has passed.
                    checkOverwrite(new ResultCallback() {
                        @Override
                        public void onResult(boolean flag) {
                            state = startRecording() ? RecordState.RECORDING
                                    : state;
                            if (flag) {
                                replayButton.setVisibility(View.GONE);
                                updateButtons();
                            }
                        }
                    });
                }
                break;
            }
            case R.id.micro_phone:
                pausePlayback();
                // Switching from recording to the mic needs a wired headset. Without one, a toast
                // is shown and the recording keeps running.
                if (state == RecordState.RECORDING) {
                    if (recorder != null) {
                        try {
                            AudioManager audiomanager = (AudioManager) getSystemService(AUDIO_SERVICE);
                            if (!audiomanager.isWiredHeadsetOn()) {
                                Toast.makeText(this, R.string.title_connect_mic, Toast.LENGTH_SHORT).show();
                            } else {
                                stopRecorder();
                                Toast.makeText(this, R.string.title_record_off, Toast.LENGTH_SHORT).show();
                                state = startMic() ? RecordState.MIC
                                        : state;
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
                else if (state != RecordState.MIC)
                    state = startMic() ? RecordState.MIC : state;
                else {
                    stopMic();
                    state = RecordState.IDLE;
                }
                break;
            case R.id.replay:
                // Replays the unsuffixed file for the selected item, getOutputFile(false), and
                // never a "(n)" variant.
                String path = getOutputFile(false).getPath();
                try {
                    // The first press creates the player and prepares it asynchronously, and the
                    // player keeps that data source afterwards. Later presses toggle between pause
                    // and start.
                    if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this)
                       );
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                    } else if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                    // state becomes REPLAY even when the press paused playback, and updateButtons
                    // reads isPlaying for the text. Right after prepareAsync the player is not
                    // playing yet, so the text reads replay.
                    state = RecordState.REPLAY;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            default:
                break;
        }
        updateButtons();
    }

    @Override
    @SuppressLint(value = {"ResourceType"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_video);

        // Views are bound before any listener is set or video loaded, because updateButtons,
        // updateReplayVisibility and loadVideo dereference them.
        videoPlayer = findViewById(R.id.player);
        playlistView = findViewById(R.id.recyclerView);
        playIcon = findViewById(android.R.id.icon1);
        belowViews = findViewById(R.id.below_views);
        recordButton = findViewById(R.id.recorder);
        micButton = findViewById(R.id.micro_phone);
        replayButton = findViewById(R.id.replay);
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.layout_play).setOnClickListener(this);
        findViewById(R.id.layout_fullScreen).setOnClickListener(this);
        recordButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        try {
            // useWav comes from pref_record_type, which defaults to false, and replaces the
            // field's initial true.
            useWav = MyPreferenceActivity.getRecordType(this);
            boolean pref_record_more = false;
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                pref_record_more = prefs.getBoolean("pref_record_more", false);
            } catch (Exception ignore){}
            recordMore = pref_record_more;
            videoPlayer.a("YOUR_YOUTUBE_API_KEY", this);
            // position defaults to 0 when the intent has no EXTRA_UID, and the playlist is the
            // serializable list in EXTRA_STREAM.
            position = getIntent().getIntExtra(Intent.EXTRA_UID, 0);
            playlistAdapter = new PlaylistAdapter(this, R.layout.recycle_item_player,
                    (ArrayList) getIntent().getSerializableExtra(Intent.EXTRA_STREAM));
            playlistAdapter.selectedPosition =  position;
            playlistView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            playlistView.setAdapter(playlistAdapter);
            playlistAdapter.selectionListener = new BaseRecyclerAdapter.SelectionListener() {
                @Override
                public void onSelectionChange(int positions, Object obj) {
                    // The recording is named after the selected item, and a playing video is
                    // paused so that loadVideo loads the new one.
                    position = positions;
                    videoId = playlistAdapter.getItemAt(positions).videoId;
                    if (playerHandle != null)
                        ((r) playerHandle).a();
                    loadVideo();
                }
            };
                // Scrolls to the row above the selection, then takes the starting videoId from the
                // selected item in place of the field's initial id.
                playlistView.scrollToPosition(position - 1);
                videoId = playlistAdapter.getItemAt(position).videoId;

            loadVideo();
            updateReplayVisibility();
        }
        catch (Exception exception) {
            // Any exception above skips the rest of setup, including the first loadVideo, and is
            // only logged.
            exception.printStackTrace();
        }
        try {
            // Looked up after the setup block, so ads handling still works when setup failed. It
            // stays null if the layout has no such view.
            adsLayout = findViewById(R.id.layout_ads);
        } catch (Exception ignore) {

        }

    }

    @Override
    public void onDestroy() {
        // The recorder, mic monitor and replay player are released first. The handle calls are
        // wrapped so that super.onDestroy still runs if they throw.
        stopRecorder();
        stopMic();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            if (playerHandle != null) {
                ((r) playerHandle).a();
                ((r) playerHandle).a(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Has no methods of its own. An instance is wrapped in q together with the handle in the
     * initialization callback.
     */
    public final class PlaybackEventListener implements
            c.c.b.d.a.d.d_2 {

        private PlaybackEventListener() {
        }
    }

    /**
     * Its a(boolean) is the only place fullScreen is assigned, and the layout is reapplied on
     * every call.
     */
    public final class FullScreenListener implements
            c.c.b.d.a.d.b_2 {

        private FullScreenListener() {
        }

        @Override
        public void a(boolean flag) {
            fullScreen = flag;
            updateLayout();
        }
    }

    /**
     * Stores the handle before anything else so that the click handlers and loadVideo can use it.
     * It then calls g(false) and attaches the three listeners through q, p and o. A restored
     * player keeps its video, otherwise the current videoId is loaded, and any exception is only
     * logged, leaving the earlier steps in place.
     */
    @Override
    public void a(c.c.b.d.a.d.f provider, c.c.b.d.a.d player, boolean restored) {
        try {
            playerHandle = player;
            r handle = (r) player;
            try {
                handle.b.g(false);
            } catch (RemoteException remoteException) {
                throw new m(remoteException);
            }
            PlaybackEventListener playbackEventListener = new PlaybackEventListener();
            r callbackHandle = (r) playerHandle;
            try {
                callbackHandle.b.a(new q(callbackHandle, playbackEventListener));
            } catch (RemoteException remoteException) {
                throw new m(remoteException);
            }
            StateListener stateListener = new StateListener();
            r listenerHandle = (r) playerHandle;
            try {
                listenerHandle.b.a(new p(listenerHandle, stateListener));
            } catch (RemoteException remoteException) {
                throw new m(remoteException);
            }
            FullScreenListener fullScreenListener = new FullScreenListener();
            r fullScreenHandle = (r) playerHandle;
            try {
                fullScreenHandle.b.a(new o(fullScreenHandle, fullScreenListener));
            } catch (RemoteException remoteException) {
                throw new m(remoteException);
            }

            if (!restored) {
                loadVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a handle or with an empty videoId. While v1() reports true, nothing is
     * loaded, so a re-initialized player keeps its video; a playlist selection pauses it first.
     */
    public void loadVideo() {
        try {
            if (playerHandle != null) {
                if (!TextUtils.isEmpty(videoId)) {
                    r player = (r) playerHandle;
                    boolean playing;
                    try {
                        playing = player.b.v1();
                    } catch (RemoteException remoteException) {
                        throw new m(remoteException);
                    }
                    if (!playing) {
                        final String id = videoId;
                        try {
                            player.b.a(id, 0);
                        } catch (RemoteException remoteException) {
                            throw new m(remoteException);
                        }
                    }

                }
            }
        }
        catch (Exception exception) {
            // On failure the view's a is called again with the same arguments as in onCreate, and
            // the error is logged.
            videoPlayer.a("YOUR_YOUTUBE_API_KEY", this);
            exception.printStackTrace();
        }
    }

    @Override
    public c.c.b.d.a.d.f getYouTubePlayerProvider() {
        return videoPlayer;
    }

    /**
     * IDLE, RECORDING and MIC set fixed texts, mark at most the record or the mic button as
     * selected, then fall through to mark replay idle. REPLAY returns early with replay selected,
     * record and mic idle, and its text from updateReplayButton.
     */
    public void updateButtons() {
        if (state == RecordState.IDLE) {
            recordButton.setText(R.string.title_record);
            replayButton.setText(R.string.audio_replay);
            recordButton.setBackgroundResource(R.drawable.btn_record_idle);
            micButton.setBackgroundResource(R.drawable.btn_record_idle);
        } else if (state == RecordState.RECORDING) {
            recordButton.setText(R.string.title_recording);
            replayButton.setText(R.string.audio_replay);
            recordButton.setBackgroundResource(R.drawable.btn_record_selected);
            micButton.setBackgroundResource(R.drawable.btn_record_idle);
        } else if (state == RecordState.MIC) {
            recordButton.setText(R.string.title_record);
            replayButton.setText(R.string.audio_replay);
            recordButton.setBackgroundResource(R.drawable.btn_record_idle);
            micButton.setBackgroundResource(R.drawable.btn_record_selected);
        }  else if (state == RecordState.REPLAY) {
            updateReplayButton();
            recordButton.setBackgroundResource(R.drawable.btn_record_idle);
            micButton.setBackgroundResource(R.drawable.btn_record_idle);
            replayButton.setBackgroundResource(R.drawable.btn_record_selected);
            return;
        } else {
            return;
        }
        replayButton.setBackgroundResource(R.drawable.btn_record_idle);
    }

    public void updateReplayButton() {
        // The text follows the replay player at call time: pause while it plays, and replay
        // otherwise, including before the player exists.
        replayButton.setText(mediaPlayer != null && mediaPlayer.isPlaying() ? R.string.audio_pause
                : R.string.audio_replay);
    }

    @SuppressLint("WrongConstant")
    public void updateReplayVisibility() {
       // Called from StateListener and onClick as well as onCreate. The null check covers a call
       // before replayButton is bound.
       if (replayButton == null)
            return;
        // Only the unsuffixed file counts. With recordMore, a recording saved with a "(1)" suffix
        // does not show the button by itself.
        if (getOutputFile(false).exists()) {
            replayButton.setVisibility(View.VISIBLE);
            return;
        }
        replayButton.setVisibility(View.GONE);
    }

    public interface ResultCallback {
        /**
         * checkOverwrite passes false when it calls this directly, and the true branch in onClick
         * hides the replay button.
         */
        void onResult(boolean overwritten);
    }

    /**
     * IDLE has nothing running, RECORDING owns recorder, MIC owns micThread, and REPLAY marks the
     * last replay click. It changes only in onClick and StateListener.a().
     */
    public enum RecordState {
        IDLE, RECORDING, MIC, REPLAY
    }

    /**
     * Non-null only from a successful startRecording until the next stop, and every stop path
     * releases it and sets it to null.
     */
    public AudioRecorder recorder;
    /**
     * Non-null while monitoring runs. stopMic shuts it down and sets it to null.
     */
    public MicMonitor micThread;
    public boolean playerReady;
    public RecordState state = RecordState.IDLE;

    /**
     * Needs a wired headset and without one shows a toast and returns false. Callers set MIC only
     * on true, so a failed start leaves state unchanged.
     */
    @SuppressLint(value = {"WrongConstant"})
    public final boolean startMic() {
        try {
            AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (!audiomanager.isWiredHeadsetOn()) {
                Toast.makeText(this, R.string.title_connect_mic, Toast.LENGTH_SHORT).show();
                return false;
            }

            micThread = new MicMonitor();
            micThread.start();
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * getOutputFile(true) picks a free "(n)" name when recordMore is set. Any failure returns
     * false and releases the recorder.
     */
    public boolean startRecording() {
        try {
            // The field is assigned before prepare and start so the catch can release a recorder
            // that failed halfway.
            recorder = AudioRecorder.create(useWav);
            recorder.setOutputFile(getOutputFile(true).getPath());
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        // Reapplies the full-screen or normal layout after a configuration change the activity
        // handles itself.
        updateLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onResume() {
        // Outside full screen, hidden ads are shown again on resume.
        if (!fullScreen && adsLayout != null && adsLayout.getVisibility() == View.GONE)
            adsLayout.setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * Does nothing when no monitor runs, so onDestroy and the record callback call it
     * unconditionally.
     */
    public void stopMic() {
        if (micThread != null) {
            micThread.shutdown();
            micThread = null;
        }
    }

    /**
     * Does nothing when nothing is recording, so onDestroy calls it unconditionally.
     */
    public final void stopRecorder() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    @SuppressLint("WrongConstant")
    public void updateLayout() {
        // Full screen fills the parent with weight 1 and hides the views below and the ads.
        // Otherwise the player wraps its content and they are shown.
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) videoPlayer.getLayoutParams();
        // The cast needs the player view's parent to be a LinearLayout, and the params object is
        // changed in place.
        layoutparams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        if (fullScreen) {
            layoutparams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutparams.weight = 1.0F;
            belowViews.setVisibility(View.GONE);
            if (adsLayout != null)
                adsLayout.setVisibility(View.GONE);
            return;
        }
        layoutparams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutparams.weight = 0.0F;
        belowViews.setVisibility(View.VISIBLE);
        if (adsLayout != null)
            adsLayout.setVisibility(View.VISIBLE);
    }

    public MediaPlayer mediaPlayer;
    public RecyclerView playlistView;
    public PlaylistAdapter playlistAdapter;
    public ImageView playIcon;
    /**
     * Index into the playlist that both names the output file and picks the videoId.
     */
    public int position;
    public YouTubePlayerView videoPlayer;
    public LinearLayout belowViews;
    public Button recordButton;
    public Button micButton;
    public Button replayButton;
    public c.c.b.d.a.d playerHandle;
    /**
     * onCreate replaces it with the selected item's id when setup succeeds.
     */
    public String videoId = "IE8OD5FbU-c";
    public boolean fullScreen;
    public boolean busy;
    /**
     * Counted only in StateListener.a(), where finishedOnce latches on the second count.
     */
    public int startCount;
    public boolean finishedOnce;
    /**
     * Picks the .wav extension and is passed to AudioRecorder.create. onCreate replaces it from
     * the stored preference.
     */
    public boolean useWav = true;
    /**
     * When set, new recordings get a free "(n)" name and checkOverwrite never shows its dialog.
     */
    public boolean recordMore;


    /**
     * Without recordMore, an existing unsuffixed file opens a dialog whose buttons go to
     * DeleteFileListener and CancelClickListener, and the callback is not called here. With no
     * playlist adapter it returns without calling the callback, so nothing starts. In every other
     * case the callback runs at once with false.
     */
    public final void checkOverwrite(ResultCallback resultcallback) {
        if (!recordMore) {
            if (playlistAdapter == null) {
                return;
            }
            File file = getOutputFile(false);
            if (file.exists()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(file.getName());
                builder.setMessage(R.string.label_file_exists);
                builder.setPositiveButton(R.string.dialog_ok, new DeleteFileListener(this, resultcallback, file));
                builder.setNegativeButton(R.string.dialog_cancel, new CancelClickListener(this));
                builder.create().show();
                return;
            }
        }
        if (resultcallback != null)
            resultcallback.onResult(false);
    }

    /**
     * The title keeps only word characters, '|' and whitespace, and one trailing whitespace
     * character is dropped. This also removes any '%', so the title cannot add format specifiers
     * to the template. Example: title "Blue Sky (Live)" with useWav false gives the template "Blue
     * Sky Live%s.mp3".
     */
    public final File getOutputFile(boolean uniqueName) {
        File file = StorageUtils.getFolder(this, "SingKaraokeRecordKare/record");
        String name;
        try {
            if (playlistAdapter != null) {
                // "%s" is replaced by an optional "(n)" suffix
                String template = playlistAdapter.getItemAt(position).title.replaceAll("[^\\w|\\s]", "").replaceAll("\\s$", "") + "%s" + (useWav ? ".wav" : ".mp3");
                if (recordMore) {
                    if (uniqueName) {
                        // Tries "", "(1)", "(2)" and so on until a name is free. If "Blue Sky
                        // Live.mp3" and "Blue Sky Live(1).mp3" exist, the result is "Blue Sky
                        // Live(2).mp3".
                        for (int i = 0; ; i++) {
                            String suffix = i == 0 ? ""
                                    : (new StringBuilder()).append("(").append(i).append(")").toString();
                            name = String.format(template, suffix);
                            File candidate = new File(file, name);
                            if (!candidate.exists())
                                break;
                        }
                    } else {
                        name = String.format(template, "");
                    }
                } else {
                    name = String.format(template, "");
                }
            } else {
                name = defaultFileName();
            }
        } catch (Exception exception) {
            // Any exception falls back to the timestamped default name.
            name = defaultFileName();
        }
        return new File(file.getPath(), name);
    }

    public final String defaultFileName() {
        // Uses the current time to the second in the default locale, so calls in different seconds
        // give different names. The extension is .wav with useWav, otherwise .3gp.
        return "unknown " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date())
                + (useWav ? ".wav" : ".3gp");
    }
}
