package c.c.b.d.a.g;

import c.c.b.d.a.d;

/**
 * Stand-in for the YouTube Android Player API's binder of a playback listener: holds the player and the listener.
 */
public final class q {

    public final r player;
    public final d.d_2 listener;

    public q(r player, d.d_2 listener) {
        this.player = player;
        this.listener = listener;
    }
}
