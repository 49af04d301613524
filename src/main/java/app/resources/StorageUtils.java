package app.resources;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtils {

    /**
     * The folder at path under external storage, created with its parents when missing.
     */
    public static File getFolder(Context context, String path) {
        File folder = new File(Environment.getExternalStorageDirectory(), path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

}
