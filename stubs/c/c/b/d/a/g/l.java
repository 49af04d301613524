/*
 * Keeps the player's state in public fields and calls the registered listeners itself, so tests
 * can load videos, read what is loaded and end a video with ended(); it plays nothing.
 */
package c.c.b.d.a.g;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Stand-in for the YouTube Android Player API's remote player: keeps state, plays nothing.
 */
public final class l {

    public String videoId;
    public boolean playing;
    public boolean fullScreen;
    public boolean showFullScreenButton;
    public int fullScreenFlags;
    public p stateListener;
    public q playbackListener;
    public o fullScreenListener;

    /** Loads a video: loading, loaded, started. */
    public void a(String videoId, int startMillis) throws RemoteException {
        this.videoId = videoId;
        if (stateListener != null) {
            stateListener.listener.c();
            stateListener.listener.a(videoId);
        }
        playing = true;
        if (stateListener != null) {
            stateListener.listener.d();
        }
    }

    public boolean v1() throws RemoteException {
        return playing;
    }

    public void m() throws RemoteException {
        playing = true;
    }

    /** Sets full screen; the host reports it after its own layout change. */
    public void e(final boolean fullScreen) throws RemoteException {
        this.fullScreen = fullScreen;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fullScreenListener != null) {
                    fullScreenListener.listener.a(fullScreen);
                }
            }
        });
    }

    public void g(boolean show) throws RemoteException {
        showFullScreenButton = show;
    }

    public void j(int flags) throws RemoteException {
        fullScreenFlags = flags;
    }

    public void a(p listener) throws RemoteException {
        stateListener = listener;
    }

    public void a(q listener) throws RemoteException {
        playbackListener = listener;
    }

    public void a(o listener) throws RemoteException {
        fullScreenListener = listener;
    }

    /** What the host does at the video's end. */
    public void ended() {
        playing = false;
        if (stateListener != null) {
            stateListener.listener.a();
        }
    }
}
