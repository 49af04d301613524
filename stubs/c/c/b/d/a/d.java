package c.c.b.d.a;

/**
 * Stand-in for the YouTube Android Player API's player interface and its listener types: names only.
 */
public interface d {

    /** Error reason. */
    enum a_2 {
        UNKNOWN
    }

    /** Full-screen listener. */
    interface b_2 {
        void a(boolean fullScreen);
    }

    /** Initialized listener. */
    interface c {
        void a(f provider, d player, boolean wasRestored);
    }

    /** Playback event listener. */
    interface d_2 {
    }

    /** State listener: loading, loaded, started, ad started, video ended, error. */
    interface e {
        void c();

        void a(String videoId);

        void d();

        void b();

        void a();

        void a(a_2 reason);
    }

    /** Provider. */
    interface f {
        void a(String key, c listener);
    }
}
