/*
 * Turns each entry of the recordings folder into a VideoItem carrying only a title (the file name)
 * and a url (the path). showItems puts these items in a grid of VideoListAdapter cards, with this
 * view as the selection listener. Selecting a card plays its file through the MediaPlayer held in
 * mediaPlayer, which is replaced on each selection.
 */
package app.ui.list;

import android.app.Activity;
import android.media.MediaPlayer;

import app.list.VideoListAdapter;
import app.model.VideoItem;

import com.dalvotix.karke.record.kare.AutofitRecyclerView;
import com.dalvotix.karke.record.kare.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the recordings in recordDir by name; a tapped one is played.
 */
public class FileListView extends BaseListView<VideoItem> {

    public MediaPlayer mediaPlayer;

    public FileListView(Activity activity) {
        super(activity);
    }

    @Override
    public ArrayList<VideoItem> loadItems() {
        ArrayList<VideoItem> items = new ArrayList<>();
        // A missing folder gives null here and ends in the retry button.
        File[] files = new File(recordDir).listFiles();
        // File compares by path, so within one folder this is name order; for example take10 sorts
        // before take2.
        Arrays.sort(files);
        for (File file : files) {
            VideoItem item = new VideoItem();
            item.title = file.getName();
            // No videoId is set, so VideoListAdapter hides the view count and the favourite button
            // on these cards.
            item.url = file.getPath();
            items.add(item);
        }
        return items;
    }

    @Override
    public void showItems(ArrayList<VideoItem> items) {
        super.showItems(items);
        recyclerView = new AutofitRecyclerView(activity);
        adapter = new VideoListAdapter(activity, R.layout.recycle_item_list, items);
        adapter.selectionListener = this;
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onSelectionChange(int position, Object item) {
        // Only one recording plays at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(((VideoItem) item).url);
            // prepare is synchronous, so the file is loaded on the calling thread before start.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
