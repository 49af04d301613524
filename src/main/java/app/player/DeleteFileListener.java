/*
 * Handles the confirming button of the overwrite dialog: it deletes the stored file and then, when
 * a callback was given, reports true so the caller can go on.
 */
package app.player;

import android.app.Activity;
import android.content.DialogInterface;

import com.dalvotix.karke.record.kare.activity.MyPlayerActivity;

import java.io.File;

/**
 * OK of the overwrite dialog: deletes the old recording, then tells the callback with true.
 */
public class DeleteFileListener implements DialogInterface.OnClickListener {

    public Activity activity;
    public MyPlayerActivity.ResultCallback callback;
    public File file;

    public DeleteFileListener(Activity activity, MyPlayerActivity.ResultCallback callback, File file) {
        this.activity = activity;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        file.delete();
        // With a null callback the button only deletes the file.
        if (callback != null)
            callback.onResult(true);
    }
}
