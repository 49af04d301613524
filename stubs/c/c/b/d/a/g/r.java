package c.c.b.d.a.g;

import c.c.b.d.a.d;

/**
 * Stand-in for the YouTube Android Player API's player: keeps state, draws nothing.
 */
public final class r implements d {

    public final l b = new l();

    /** Pauses. */
    public void a() {
        b.playing = false;
    }

    /** Releases: stops and drops the listeners. */
    public void a(boolean finishing) {
        b.playing = false;
        b.stateListener = null;
        b.playbackListener = null;
        b.fullScreenListener = null;
    }
}
