package c.c.b.c.w;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class u {

    /**
     * The folder at path under external storage, created with its parents when missing.
     */
    public static File a(Context context, String path) {
        File folder = new File(Environment.getExternalStorageDirectory(), path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

}
