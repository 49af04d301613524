package app.list;

import android.content.Context;
import android.view.View;

import app.model.VideoItem;

import com.dalvotix.karke.record.kare.R;

import java.util.ArrayList;

/**
 * Song cards under the player. A tap hands the card and its position to the listener.
 */
public class VideoCardAdapter extends BaseRecyclerAdapter {

    public ItemActionListener actionListener;

    public VideoCardAdapter(ArrayList<VideoItem> videos, Context context, ItemActionListener actionListener) {
        super(context, R.layout.recycle_item_list, videos);
        this.actionListener = actionListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        bindSong(holder.itemView, videos.get(position));
        // favourites are added from the song list, not under the player
        BaseViewHolder.findCachedView(holder.itemView, R.id.btnFavourite).setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onItemAction(v, position);
            }
        });
    }
}
