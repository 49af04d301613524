/*
 * Creates the app's SQLite file with two tables: favorite, keyed by video id, and karacache, an
 * unkeyed table of cached search rows grouped by idcache. Each karacache row also keeps a next
 * page token.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
Creating FAVORITE and CACHE table
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1; raising it makes SQLiteOpenHelper call onUpgrade, which drops both tables and
        // the favorites stored in them.
        super(context, "karaoke_viet.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite(videoid TEXT PRIMARY KEY, title TEXT, thumbnail TEXT, duration TEXT, viewcount TEXT, likecount TEXT);");
        db.execSQL("CREATE TABLE karacache(idcache TEXT, videoid TEXT, title TEXT, thumbnail TEXT, duration TEXT, viewcount TEXT, likecount TEXT, nextpage TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS favorite");
        db.execSQL("DROP TABLE IF EXISTS karacache");
        // Create new tables
        onCreate(db);
    }

}
