package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoItem;

import com.dalvotix.karke.record.kare.R;

import java.util.ArrayList;

/**
 * Base adapter over a list of songs inflated from one row layout. A row that is selected through
 * select is remembered in selectedPosition and reported to the selection listener.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface SelectionListener {
        void onSelectionChange(int position, Object item);
    }

    public Context context;
    public int layoutId;
    public ArrayList<VideoItem> videos;
    public int selectedPosition = -1;
    public SelectionListener selectionListener;

    public BaseRecyclerAdapter(Context context, int layoutId, ArrayList<VideoItem> videos) {
        this.context = context;
        this.layoutId = layoutId;
        // A null list shows no rows.
        this.videos = videos != null ? videos : new ArrayList<VideoItem>();
    }

    /**
     * Null for a position outside the list.
     */
    public VideoItem getItemAt(int position) {
        return position >= 0 && position < videos.size() ? videos.get(position) : null;
    }

    /**
     * Every row is inflated from layoutId, with the theme of the list it goes into.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /**
     * Fills a song row of recycle_item_list: title, duration and views.
     */
    public void bindSong(View row, VideoItem song) {
        ((TextView) BaseViewHolder.findCachedView(row, R.id.txtTitle)).setText(song.title);
        ((TextView) BaseViewHolder.findCachedView(row, R.id.txtDuration)).setText(song.duration);
        ((TextView) BaseViewHolder.findCachedView(row, R.id.txtViews)).setText(context.getString(R.string.label_views, song.viewCount));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Moves the selection to position, redraws the old and the new row, and tells the listener.
     */
    public void select(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
        if (selectionListener != null) {
            selectionListener.onSelectionChange(position, getItemAt(position));
        }
    }

}
