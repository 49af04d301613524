package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import c.c.b.d.a.d;
import c.c.b.d.a.g.r;

/**
 * Stand-in for the YouTube Android Player API's player view: an empty frame, draws no video.
 */
public class YouTubePlayerView extends FrameLayout implements d.f {

    public final r player = new r();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Initializes; the real view binds a service first, so the listener hears back later. */
    @Override
    public void a(String key, final d.c listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(YouTubePlayerView.this, player, false);
            }
        });
    }
}
