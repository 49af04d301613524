package app.player;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalvotix.karke.record.kare.activity.RecordActivity;

/**
 * Drawer screen that needs the storage permissions before it sets up; onSetupComplete runs once
 * they are granted.
 */
public abstract class RecordPermissionActivity extends MainDrawerActivity {

    public void checkPermissions() {
        for (String permission : RecordActivity.STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Request code 102 identifies this prompt in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, RecordActivity.STORAGE_PERMISSIONS, 102);
                return;
            }
        }
        onSetupComplete();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the prompt was cancelled.
        if (requestCode != 102 || grantResults.length == 0) return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        onSetupComplete();
    }

    public abstract void onSetupComplete();

}
