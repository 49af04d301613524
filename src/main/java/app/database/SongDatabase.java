/*
 * Keeps one SongDatabase per process with a writable SQLiteDatabase opened through DatabaseHelper.
 * When opening throws, db stays null, so callers such as CacheWriter must check db before use.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SongDatabase {

    public static SongDatabase instance = null;
    public final String[] favoriteColumns = {
            "videoid",
            "title",
            "thumbnail",
            "duration",
            "viewcount",
            "likecount",
    };
    /**
     * The karacache columns without idcache, so each song comes back with its next page token.
     */
    public final String[] columnsWithNextPage = {
            "videoid",
            "title",
            "thumbnail",
            "duration",
            "viewcount",
            "likecount",
            "nextpage",
    };
    public DatabaseHelper dbHelper;
    public SQLiteDatabase db;

    public SongDatabase(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public static SongDatabase getInstance(Context context) {
        if (instance == null) {
            SongDatabase database = new SongDatabase(context);
            // Stored before the open is tried, so after a failed open later calls return the same
            // instance with db null and do not retry.
            instance = database;
            try {
                database.db = database.dbHelper.getWritableDatabase();
            } catch (Exception e) {
                database.db = null;
            }
        }
        return instance;
    }

}
