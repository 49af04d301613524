package app.player;

import android.media.MediaPlayer;

import com.dalvotix.karke.record.kare.activity.MyPlayerActivity;

/**
 * Starts the replay once it is prepared, then refreshes the buttons so Replay reads Pause.
 */
public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    public MyPlayerActivity activity;

    public PlayerPreparedListener(MyPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        activity.updateButtons();
    }

}
