/*
 * Holds a static instance slot, a string list and a concurrent map of string lists, with a started
 * flag guarding startPreloading.
 */
package app.songs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataPreloader {
    public static DataPreloader instance;

    public final ArrayList<String> items = new ArrayList<>();
    public final Map<String, List<String>> cache = new ConcurrentHashMap<>();

    public boolean started = false;

    /**
     * Repeated calls return early once started. A null context returns before the flag is set, so
     * a later call can still start.
     */
    public synchronized void startPreloading(Context context) {
        if (started || context == null) return;
        started = true;

        // No-op loading logic
        Thread fakeLoader = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        fakeLoader.start();
    }
}
