package c.c.b.d.a.g;

import c.c.b.d.a.d;

/**
 * Stand-in for the YouTube Android Player API's binder of a state listener: holds the player and the listener.
 */
public final class p {

    public final r player;
    public final d.e listener;

    public p(r player, d.e listener) {
        this.player = player;
        this.listener = listener;
    }
}
