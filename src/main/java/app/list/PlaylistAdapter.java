/*
 * Binds each playlist row to its song title and marks the row at selectedPosition as activated. A
 * tap passes the row's position to select, which redraws the old and new rows so the mark moves.
 */
package app.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.model.VideoItem;

import com.dalvotix.karke.record.kare.R;

import java.util.ArrayList;

/**
 * Playlist rows of the old player: one title a row, the selected row marked. A row tap selects it.
 */
public class PlaylistAdapter extends BaseRecyclerAdapter {

    public PlaylistAdapter(Context context, int layoutId, ArrayList<VideoItem> videos) {
        super(context, layoutId, videos);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        VideoItem item = getItemAt(position);
        TextView title = BaseViewHolder.findCachedView(holder.itemView, R.id.txtTitle);
        title.setText(item.title);
        holder.itemView.setActivated(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time because the one bound earlier can be stale once
                // rows move.
                select(holder.getAdapterPosition());
            }
        });
    }

}
