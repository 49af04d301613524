/*
 * Shows the songs stored in the favorite table of SongDatabase as a two-column grid, with the most
 * recently stored entries first. onCreate reads every row into VideoItem objects, reverses the
 * list and hands it to a VideoListAdapter. It also shows a no-data message when the list is empty.
 * Item clicks reach onItemClick, which does nothing.
 */
package com.dalvotix.karke.record.kare.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import app.database.SongDatabase;
import app.list.VideoListAdapter;
import app.model.VideoItem;

import com.dalvotix.karke.record.kare.AutofitRecyclerView;
import com.dalvotix.karke.record.kare.R;

import java.util.ArrayList;
import java.util.Collections;

public class FavouriteSongActivity extends AppCompatActivity implements VideoListAdapter.ItemClickListener
{

    public AutofitRecyclerView songList;

    public TextView noDataText;
    public ArrayList<VideoItem> songs = new ArrayList<>();
    public ImageView backButton;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_song);

        songList = findViewById(R.id.rvSong);

        backButton = findViewById(R.id.ivBack);
        noDataText = findViewById(R.id.txtNoData);

        SongDatabase db = SongDatabase.getInstance(FavouriteSongActivity.this);

        // Read all favourites, newest first
        ArrayList<VideoItem> recentlyUsedList = new ArrayList<>();
        // If the shared database handle is null, no rows are read, the list stays empty and the
        // no-data text is shown.
        SQLiteDatabase database = db.db;
        if (database != null) {
            // Column indexes 0 to 5 below follow the order of db.favoriteColumns, so both must change
            // together.
            Cursor cursor = database.query("favorite", db.favoriteColumns, null, null, null, null, null);
            // An empty result skips reading, but the cursor is still closed in the else branch.
            if (cursor.getCount() > 0) {
                // If reading a row throws, the rows read so far are kept and the finally block
                // still closes the cursor.
                try {
                    cursor.moveToFirst();
                    do {
                        VideoItem item = new VideoItem();
                        item.videoId = cursor.getString(0);
                        item.title = cursor.getString(1);
                        item.thumbnail = cursor.getString(2);
                        item.duration = cursor.getString(3);
                        item.viewCount = cursor.getString(4);
                        item.likeCount = cursor.getString(5);
                        recentlyUsedList.add(item);
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }
        // The query has no ordering clause, so this reverses the order in which rows are returned.
        // For example, rows A, B, C become C, B, A.
        Collections.reverse(recentlyUsedList);

        System.out.println("favourite list size==" + recentlyUsedList.size());

        // The adapter gets this same list object, so songs and the adapter's data are one list.
        songs = recentlyUsedList;

        // Initialize the VideoList RecyclerView content
        songList.setHasFixedSize(true);

        VideoListAdapter adapter = new VideoListAdapter(this, R.layout.recycle_item_list,songs);
        adapter.clickListener = this;

        // Two columns per row, so five favourites fill three rows, with the last row holding one
        // item.
        songList.setLayoutManager(new GridLayoutManager(this, 2));

        songList.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                finish();
            }
        });

        // Checked after the adapter is set, so the message reflects exactly the rows loaded above.
        if (songs.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(View view, int position)
    {
    }

}
