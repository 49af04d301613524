package c.c.b.d.a.g;

import c.c.b.d.a.d;

/**
 * Stand-in for the YouTube Android Player API's binder of a full-screen listener: holds the player and the listener.
 */
public final class o {

    public final r player;
    public final d.b_2 listener;

    public o(r player, d.b_2 listener) {
        this.player = player;
        this.listener = listener;
    }
}
