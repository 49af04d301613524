package app.player;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of both players. The player view calls it back as its initialized listener, so each
 * player hands out its own view as the provider.
 */
public abstract class BasePlayerActivity extends AppCompatActivity implements c.c.b.d.a.d.c {

    public abstract c.c.b.d.a.d.f getYouTubePlayerProvider();

}
