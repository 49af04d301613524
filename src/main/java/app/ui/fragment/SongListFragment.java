/*
 * Shows one category's songs in a two-column grid and loads more pages as the user scrolls.
 * onCreateView reads the URL template and title from its arguments, runs the first search and
 * hands the result to a VideoListAdapter. Each load-more call formats the same template with the
 * adapter's next page token and appends the new songs to adapter.videos. When the host is
 * MainDrawerActivity, tapping a song opens SongPlayerActivity with the whole list and the tapped
 * position, and about one tap in three asks for an ad.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import app.search.VideoSearch;
import app.list.VideoListAdapter;
import app.model.VideoItem;
import app.player.MainDrawerActivity;

import com.dalvotix.karke.record.kare.AutofitRecyclerView;
import com.dalvotix.karke.record.kare.R;
import com.dalvotix.karke.record.kare.activity.MyPreferenceActivity;
import com.dalvotix.karke.record.kare.activity.SongPlayerActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 */
public class SongListFragment extends Fragment implements VideoListAdapter.ItemClickListener {

    /**
     * After the first page, this holds only the latest page, because each load-more call replaces
     * it; adapter.videos keeps the growing list.
     */
    public ArrayList<VideoItem> songs = new ArrayList<>();
    public View rootView;
    public AutofitRecyclerView recyclerView;
    public VideoListAdapter adapter;
    public String url;
    public String query;
    public Random random = new Random();

    public SongListFragment() {
        // Required empty public constructor
        songs = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_songs, container, false);

        // Permits all operations on the current thread until the policy is changed; it is set
        // before the searches below run in this method.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Needs the "url" and "name" arguments set by CategoryPagerAdapter.getItem; without an
        // arguments bundle this line throws NullPointerException.
        url = getArguments().getString("url");
        query = getArguments().getString("name");
        System.out.println("url===" + url);
        recyclerView = (AutofitRecyclerView) rootView.findViewById(R.id.rvSong);
        String encodedQuery = query;
        try {
            encodedQuery = URLEncoder.encode(encodedQuery, "UTF-8");
        } catch (Exception e) {
            // fall back to the raw query
        }
        // First page: the template gets the saved search order as argument 1 and an empty page
        // token as argument 3. The second template, with %s for video ids, asks for duration and
        // view and like counts.
        songs = VideoSearch.searchVideos(getContext(), String.format(url,
                MyPreferenceActivity.getSearchOrder(getContext()), encodedQuery, ""),
                "https://www.googleapis.com/youtube/v3/videos?part=contentDetails,statistics&fields=items(id,contentDetails/duration,statistics(viewCount,likeCount))&id=%s&key=YOUR_YOUTUBE_API_KEY"
                , true);
        System.out.println("item size===" + songs.size());

        System.out.println("songList===" + songs.size());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new VideoListAdapter(getContext(), R.layout.recycle_item_list, songs);

        recyclerView.setHasFixedSize(true);
        adapter.clickListener = this;
        recyclerView.setAdapter(adapter);

        recyclerView.setOnLoadMoreListener(new AutofitRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                System.out.println("is execute is calling==");
                String pageToken = adapter.getNextPageToken(recyclerView.isLoading);
                String encodedQuery = query;
                try {
                    encodedQuery = URLEncoder.encode(encodedQuery, "UTF-8");
                } catch (Exception e) {
                    // fall back to the raw query
                }
                songs = VideoSearch.searchVideos(getContext(), String.format(url,
                        MyPreferenceActivity.getSearchOrder(getContext()), encodedQuery, pageToken),
                        "https://www.googleapis.com/youtube/v3/videos?part=contentDetails,statistics&fields=items(id,contentDetails/duration,statistics(viewCount,likeCount))&id=%s&key=YOUR_YOUTUBE_API_KEY"
                        , true);
                try {
                    // Read before addAll. For example, with getItemCount() at 20 and 20 new songs,
                    // start is 20 and end, passed as the count, is 20, so positions 20 to 39 are
                    // announced.
                    int start = adapter.getItemCount();
                    int end = songs.size();
                    ArrayList<VideoItem> allVideos = adapter.videos;
                    if (allVideos != null) {
                        allVideos.addAll(songs);
                    }
                    // notify the rows added after the old last position
                    adapter.notifyItemRangeInserted(start, end);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared even after a caught failure, so a later scroll can start another load.
                recyclerView.isLoading = false;
            }

            @Override
            public boolean hasMore() {
                // This is true only when getItemCount() is a multiple of the page size 20. For
                // example, 40 loads again, while 37 stops.
                return adapter != null && adapter.getItemCount() % 20L == 0L;
            }

        });
        recyclerView.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                ArrayList<VideoItem> videos = adapter.videos;
                // Positions at or past the end of adapter.videos, and null entries, count as
                // having no song.
                VideoItem song = videos != null && i < videos.size() ? adapter.videos.get(i) : null;
                int spanSize = 1;
                if (song == null) {
                    // positions without a song span the full row
                    GridLayoutManager layoutManager = recyclerView.gridLayoutManager;
                    // If that grid manager has 2 spans, position 20 of a 20-song list returns 2,
                    // and position 5 returns 1. With no manager the row takes one column.
                    if (layoutManager != null) {
                        spanSize = layoutManager.getSpanCount();
                    }
                }
                return spanSize;
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps that arrive before onCreateView has built the adapter are ignored.
        if (adapter != null) {
            ArrayList<VideoItem> list = adapter.videos;
            try {
                // With any other host activity, no player is started.
                if (getActivity() instanceof MainDrawerActivity) {
                    // nextInt(255) returns 0 to 254. The 85 multiples of 3 in that range, 0, 3 up
                    // to 252, ask for an ad, so about one tap in three shows one.
                    int count = random.nextInt(255);
                    if (count % 3 == 0) {
                        startPlayer(position, list, true);
                    } else {
                        startPlayer(position, list, false);
                    }
                }
            } catch (Exception e) {
                // Any exception in the branch above, including one from startPlayer, leads to one
                // more try without the ad.
                startPlayer(position, list, false);
            }
        }
    }

    /**
     * The platform's Intent constants serve as extra names: EXTRA_STREAM carries the list as a
     * Serializable, so VideoItem must be serializable, EXTRA_UID carries the position and
     * EXTRA_TEMPLATE the ad flag. The receiving activity has to read the same keys.
     */
    public final void startPlayer(int position, ArrayList<VideoItem> list, boolean showAd) {
        Intent intent = new Intent(getContext(), SongPlayerActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, list);
        intent.putExtra(Intent.EXTRA_UID, position);
        intent.putExtra(Intent.EXTRA_TEMPLATE, showAd);
        // Calling this while detached throws IllegalStateException, before anything is launched.
        startActivity(intent);
    }
}
