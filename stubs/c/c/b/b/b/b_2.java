package c.c.b.b.b;

import android.content.Context;

/**
 * Stand-in for the analytics entry point: hands out trackers that send nothing.
 */
public class b_2 {

    public static b_2 a(Context context) {
        return new b_2();
    }

    public g a(String trackingId) {
        return new g(trackingId);
    }
}
