package app.player;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel of the overwrite dialog: only closes the dialog.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

    public Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
