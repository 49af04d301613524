package app.list;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.database.CacheWriter;
import app.database.SongDatabase;
import app.model.VideoItem;

import com.dalvotix.karke.record.kare.R;

import java.util.ArrayList;

/**
 * Song cards in a grid. A position without a song (null) is the full-width ad row.
 */
public class VideoListAdapter extends BaseRecyclerAdapter {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public static final int TYPE_SONG = 0;
    public static final int TYPE_AD = 1;

    public ItemClickListener clickListener;

    public VideoListAdapter(Context context, int layoutId, ArrayList<VideoItem> videos) {
        super(context, layoutId, videos);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position) == null ? TYPE_AD : TYPE_SONG;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.recycle_item_ad, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final VideoItem song = getItemAt(position);
        // the ad row is filled by the ad SDK
        if (song == null) return;
        View row = holder.itemView;
        bindSong(row, song);
        row.setSelected(position == selectedPosition);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (clickListener != null) {
                    clickListener.onItemClick(view, position);
                }
                select(position);
            }
        });
        // a recording (no videoId) shows its file name alone: no views and nothing to add to the favourites
        int songOnly = song.videoId != null ? View.VISIBLE : View.GONE;
        BaseViewHolder.findCachedView(row, R.id.txtViews).setVisibility(songOnly);
        View favourite = BaseViewHolder.findCachedView(row, R.id.btnFavourite);
        favourite.setVisibility(songOnly);
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFavourite(song);
            }
        });
    }

    /**
     * Stores the song in the favorite table; a song already there stays as it is.
     */
    public void addFavourite(VideoItem song) {
        SQLiteDatabase db = SongDatabase.getInstance(context).db;
        // When the database failed to open, db is null and nothing is written.
        if (db == null) return;
        db.insertWithOnConflict("favorite", null, CacheWriter.songValues(song), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The page token the search gave with the last song, "" when there is none. With skipEmpty,
     * rows without a song at the end are passed over; otherwise such a row gives "".
     */
    public String getNextPageToken(boolean skipEmpty) {
        for (int i = videos.size() - 1; i >= 0; i--) {
            VideoItem song = videos.get(i);
            if (song != null) {
                return song.nextPageToken != null ? song.nextPageToken : "";
            }
            if (!skipEmpty) break;
        }
        return "";
    }

}
