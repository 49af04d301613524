/*
 * Returns videos for a search request URL, using a local SQLite cache when it has rows and the
 * remote API otherwise. The cache key is an MD5 hex of the URL with its order parameter removed,
 * so one stored result set serves the same query in any order. Cached rows are re-sorted locally
 * by view or like count. On a cache miss, the search response supplies ids and titles, an optional
 * second request built from videoUrl adds durations and counts, and the list is written back under
 * the same key.
 */
package app.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import app.database.CacheWriter;
import app.database.SongDatabase;
import app.model.VideoItem;
import app.resources.web.WebUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search videos via Youtube Data API
 */

public class VideoSearch {

    public static ArrayList<VideoItem> searchVideos(Context context, String url, String videoUrl, boolean withDetails) {

        System.out.println("main url==" + url);
        String orderingValue = Uri.parse(url).getQueryParameter("order");
        boolean isNotRelevanceOrder = !orderingValue.equalsIgnoreCase("relevance"); // cached results are sorted locally for other orders
        // Replace order param for cache
        String cacheUrl = url.replace("order=" + orderingValue + "&", "");

        // Example: "?order=viewCount&q=song" and "?order=date&q=song" both become "?q=song" before
        // hashing, so they share one key. The parameter is only removed when an "&" follows it.
        String cacheKey;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(cacheUrl.getBytes(), 0, cacheUrl.length());
            // BigInteger with signum 1 reads the digest bytes as a positive number, so the hex key
            // has no minus sign, but leading zeros are dropped and the key can be shorter than 32
            // characters.
            cacheKey = new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty key makes the cache lookup below skip entirely.
            cacheKey = "";
        }
        // initially looking for resultset from db cache
        ArrayList<VideoItem> searchCachedResults = new ArrayList<>();
        if (!TextUtils.isEmpty(cacheKey)) {
            SongDatabase songDatabase = SongDatabase.getInstance(context);
            searchCachedResults = new ArrayList<>();
            SQLiteDatabase database = songDatabase.db;
            if (database != null) {
                // Indices 0 to 6 below map to videoId, title, thumbnail, duration, viewCount,
                // likeCount and nextPageToken, so the column order of columnsWithNextPage has to
                // match.
                Cursor cursor = database.query("karacache", songDatabase.columnsWithNextPage, "idcache = ?", new String[]{cacheKey}, null, null, null);
                if (cursor.getCount() > 0) {
                    try {
                        cursor.moveToFirst();
                        do {
                            VideoItem videoItem = new VideoItem();
                            videoItem.videoId = cursor.getString(0);
                            videoItem.title = cursor.getString(1);
                            videoItem.thumbnail = cursor.getString(2);
                            videoItem.duration = cursor.getString(3);
                            videoItem.viewCount = cursor.getString(4);
                            videoItem.likeCount = cursor.getString(5);
                            videoItem.nextPageToken = cursor.getString(6);
                            searchCachedResults.add(videoItem);
                        } while (cursor.moveToNext());
                    } catch (Exception e) {
                        // rows read so far are kept
                    } finally {
                        cursor.close();
                    }
                } else {
                    // An empty cursor is closed here because the try/finally above only runs for a
                    // non-empty one.
                    cursor.close();
                }
            }
        }

        if (searchCachedResults.isEmpty()) { // if no resultset from db, fetch from youtube data api

            StringBuilder videoIdsBuilder = new StringBuilder();

            // Any failure reading or parsing the search response ends this block and keeps the
            // items collected before it; the inner catch skips a single bad item.
            try {
                // from search request
                JSONObject api_response = new JSONObject(WebUtils.readUrl(url));
                System.out.println("json object===" + api_response.toString());
                JSONArray items = api_response.getJSONArray("items");

                System.out.println("video id==" + items.length());
                for (int i = 0; i < items.length(); i++) {
                    try {
                        JSONObject item = items.getJSONObject(i);
                        JSONObject item_id = item.getJSONObject("id");
                        System.out.println("video id==" + item_id.toString());
                        String kind = WebUtils.optString(item_id, "kind", "");
                        // Only entries whose id kind is youtube#video are kept, so channel and
                        // playlist results are dropped.
                        if (!kind.equalsIgnoreCase("youtube#video")) {
                            continue;
                        }
                        String title = WebUtils.optString(item.getJSONObject("snippet"), "title", "");
                        String videoId = WebUtils.optString(item_id, "videoId", "");
                        VideoItem videoItem = new VideoItem();
                        videoItem.title = title;
                        System.out.println("video title==" + title);
                        videoItem.videoId = videoId;
                        // The thumbnail address is built from the video id, not taken from the
                        // snippet.
                        videoItem.thumbnail = new StringBuffer("https://i.ytimg.com/vi/").append(videoId).append("/default.jpg").toString();
                        // Every item from one response gets that page's token, so all items of a
                        // page share it.
                        videoItem.nextPageToken = WebUtils.optString(api_response, "nextPageToken", "");
                        searchCachedResults.add(videoItem);
                        videoIdsBuilder.append(videoId);
                        // Ids are joined with commas for the details request, e.g. a, b, c become
                        // "a,b,c".
                        videoIdsBuilder.append((i + 1) < items.length() ? "," : "");
                    } catch (Exception e) {
                    }

                }

            } catch (Exception e) {
            }

            // Durations and counts are fetched only when asked for and with at least one collected
            // id.
            if (withDetails && videoIdsBuilder.length() > 0) {
                // videoUrl acts as a format string whose %s receives the joined ids.
                String videoRequestUrl = String.format(videoUrl, videoIdsBuilder.toString());
                try {
                    JSONObject response = new JSONObject(WebUtils.readUrl(videoRequestUrl));
                    JSONArray items = response.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            JSONObject item = items.getJSONObject(i);
                            JSONObject statistics = item.getJSONObject("statistics");
                            JSONObject contentDetails = item.getJSONObject("contentDetails");
                            // A missing duration falls back to "0S". Missing counts become empty
                            // strings, which toLongOrZero treats as 0.
                            String duration = WebUtils.optString(contentDetails, "duration", "0S");
                            String viewCount = WebUtils.optString(statistics, "viewCount", "").trim();
                            String likeCount = WebUtils.optString(statistics, "likeCount", "").trim();

                            // Each statistics entry is written onto the collected item with its id,
                            // since the response leaves out removed or private videos.
                            String id = WebUtils.optString(item, "id", "");
                            // Linear scan; if an id was collected twice, only the last match gets
                            // the details.
                            VideoItem videoItem = null;
                            for (VideoItem collected : searchCachedResults) {
                                if (collected.videoId.equals(id))
                                    videoItem = collected;
                            }
                            if (videoItem != null) {
                                videoItem.duration = WebUtils.formatDuration(WebUtils.parseDuration(duration.toCharArray()));
                                videoItem.viewCount = viewCount;
                                videoItem.likeCount = likeCount;
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            SongDatabase songDatabase = SongDatabase.getInstance(context);
            CacheWriter cacheWriter = new CacheWriter(songDatabase, searchCachedResults, cacheKey);
            SQLiteDatabase database = songDatabase.db;
            if (database != null) {
                // run() is called directly on this thread, so its writes happen inside the
                // transaction before it is marked successful and ended.
                database.beginTransaction();
                cacheWriter.run();
                songDatabase.db.setTransactionSuccessful();
                songDatabase.db.endTransaction();
            }

        } else if(isNotRelevanceOrder) {

            // Only cache hits are sorted here, in descending count order. Orders other than
            // viewCount and rating keep the stored row order.
            if (orderingValue.equalsIgnoreCase("viewCount")) { // sort by views
                Collections.sort(searchCachedResults, new Comparator<VideoItem>() {
                    @Override
                    public int compare(VideoItem lhs, VideoItem rhs) {
                        // Putting rhs first gives descending order: counts "120", "" and "5" sort
                        // as 120, 5, then the empty one as 0. Collections.sort is stable, so equal
                        // counts keep their cached order.
                        return toLongOrZero(rhs.viewCount).compareTo(toLongOrZero(lhs.viewCount));
                    }
                });
            } else if (orderingValue.equalsIgnoreCase("rating")) { // sort by likes
                Collections.sort(searchCachedResults, new Comparator<VideoItem>() {
                    @Override
                    public int compare(VideoItem lhs, VideoItem rhs) {
                        return toLongOrZero(rhs.likeCount).compareTo(toLongOrZero(lhs.likeCount));
                    }
                });
            }

        }

        return searchCachedResults;

    }

    /**
     * Null, empty or non-numeric input such as "1,200" yields 0 instead of throwing, so the
     * comparators never fail on bad counts.
     */
    public static Long toLongOrZero(String input) {
        try {
            return Long.parseLong(input);
        } catch (Exception e) {
            return 0L;
        }
    }

}
