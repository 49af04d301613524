/*
 * Writes a list of songs into the karacache table, every row tagged with the same cache id and the
 * song's own next page token. Rows are built from songValues plus those two columns, through the
 * db field of SongDatabase, which is null when opening failed.
 */
package app.database;

import android.content.ContentValues;
import android.database.SQLException;

import app.model.VideoItem;

import java.util.ArrayList;

public class CacheWriter implements Runnable {

    public final SongDatabase database;
    public final ArrayList<VideoItem> songs;
    public final String cacheId;

    public CacheWriter(SongDatabase db, ArrayList<VideoItem> songs, String cacheId) {
        this.database = db;
        this.songs = songs;
        this.cacheId = cacheId;
    }

    @Override
    public void run() {
        // Only SQLException is caught, so a null song stops the loop.
        for (VideoItem song : songs) {
            try {
                // Checked for each song: if SongDatabase could not open the database, every song
                // is skipped without an error.
                if (database.db != null) {
                    ContentValues values = songValues(song);
                    values.put("idcache", cacheId);
                    values.put("nextpage", song.nextPageToken);
                    // A failed insert throws SQLException, which is caught below so the remaining
                    // songs are still written. karacache has no key, so writing the same song
                    // twice gives two rows.
                    database.db.insertOrThrow("karacache", null, values);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The song's columns that karacache and favorite share.
     */
    public static ContentValues songValues(VideoItem song) {
        ContentValues values = new ContentValues();
        values.put("videoid", song.videoId);
        values.put("title", song.title);
        values.put("thumbnail", song.thumbnail);
        values.put("duration", song.duration);
        values.put("viewcount", song.viewCount);
        values.put("likecount", song.likeCount);
        return values;
    }

}
