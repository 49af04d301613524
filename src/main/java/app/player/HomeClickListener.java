package app.player;

import android.app.Activity;
import android.view.View;

/**
 * Toolbar navigation of the recordings screen: leaves the screen.
 */
public class HomeClickListener implements View.OnClickListener {

    public Activity activity;

    public HomeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
