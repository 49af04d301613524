/*
 * Exercises the home screen end to end under Robolectric. The local Data API server is started
 * once for the class, and its URL is placed in youtube.data.api so the app's requests reach it.
 * Each test resets SongDatabase.instance. launch drives DrawerActivityNew to the visible state and
 * then idles the main looper, so posted work has run before the assertions. The helpers firstTab,
 * row and text find the first category's fragment, a bound row view and a TextView's string, while
 * server.requestCount lets tests tell network loads from cache reads.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.SongDatabase;
import app.list.AdViewHolder;
import app.list.CategoryPagerAdapter;
import app.list.VideoListAdapter;
import app.model.VideoItem;
import app.resources.web.WebUtils;
import app.search.VideoSearch;
import app.ui.fragment.SongListFragment;

import com.dalvotix.karke.record.kare.R;
import com.dalvotix.karke.record.kare.activity.DrawerActivityNew;
import com.dalvotix.karke.record.kare.activity.FavouriteSongActivity;
import com.dalvotix.karke.record.kare.activity.MyPreferenceActivity;
import com.dalvotix.karke.record.kare.activity.RecordActivity;
import com.dalvotix.karke.record.kare.activity.SongPlayerActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.youtube.DataApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static DataApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = DataApiServer.start();
        System.setProperty("youtube.data.api", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later test classes from being sent to the stopped server.
        System.clearProperty("youtube.data.api");
    }

    @Before
    public void setUp() {
        // Clears the shared database instance, so no instance is left over from a previous test.
        SongDatabase.instance = null;
    }

    static DrawerActivityNew launch() {
        DrawerActivityNew activity = Robolectric.buildActivity(DrawerActivityNew.class).setup().get();
        // Idling runs everything queued on the main thread, so whatever the launch posted has run
        // before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static SongListFragment firstTab(DrawerActivityNew activity) {
        String name = activity.getString(CategoryPagerAdapter.categoryTitles[0]);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Each fragment's name argument is compared with the first category title's string,
            // and the first match is returned.
            if (name.equals(fragment.getArguments().getString("name"))) return (SongListFragment) fragment;
        }
        throw new AssertionError("no first tab");
    }

    static View row(SongListFragment tab, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only rows on screen can be used.
        return tab.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startAsksPermissionsAndShowsDrawerAndSixTabs() {
        DrawerActivityNew activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 101 is the request code of the startup prompt, distinct from the 102 that
        // RecordPermissionActivity uses.
        assertEquals(101, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        assertTrue(activity.toolbar.isShown());
        assertNotNull(activity.toolbar.getNavigationIcon());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        String[] titles = {"For you", "Love", "Hot hit", "Rap", "Pop", "Kids"};
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < 6; i++) assertEquals(titles[i], tabs.getTabAt(i).getText());
        int[] entries = {R.id.drawer_record, R.id.drawer_favourite, R.id.drawer_settings};
        Class<?>[] screens = {RecordActivity.class, FavouriteSongActivity.class, MyPreferenceActivity.class};
        for (int i = 0; i < 3; i++) {
            // performIdentifierAction goes through the same listener as a tap, and each entry must
            // start the matching screen, in order.
            activity.navigationView.getMenu().performIdentifierAction(entries[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both permissions already granted, a new launch must ask for nothing.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void firstTabShowsTwentySongsWithDurationAndViews() {
        SongListFragment tab = firstTab(launch());
        assertEquals(20, tab.recyclerView.getAdapter().getItemCount());
        VideoItem song = tab.adapter.videos.get(0);
        View first = row(tab, 0);
        assertTrue(song.title.contains("Karaoke"));
        assertEquals(song.title, text(first, R.id.txtTitle));
        assertTrue(text(first, R.id.txtDuration).matches("(\\d+:)?\\d+:\\d\\d"));
        // txtViews holds the label_views string, expected here to read as a number followed by
        // views.
        assertTrue(text(first, R.id.txtViews).matches("\\d+ views"));
    }

    @Test
    public void secondLaunchReadsCacheSortedBySearchOrder() {
        HashSet<String> titles = new HashSet<>();
        for (VideoItem song : firstTab(launch()).adapter.videos) titles.add(song.title);
        int requests = server.requestCount();
        SongDatabase.instance = null;
        // After switching the order to viewCount, the second launch must make no requests: the 20
        // songs come from the cache, sorted by view count from high to low.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_search_order", "viewCount").commit();
        ArrayList<VideoItem> songs = firstTab(launch()).adapter.videos;
        assertEquals(requests, server.requestCount());
        assertEquals(20, songs.size());
        // A title with an apostrophe must be among the cached songs, so the cache write and read
        // both handle a quote character.
        assertTrue(titles.toString().contains("'"));
        for (VideoItem song : songs) assertTrue(song.title, titles.contains(song.title));
        for (int i = 1; i < songs.size(); i++) {
            assertTrue(Long.parseLong(songs.get(i - 1).viewCount) >= Long.parseLong(songs.get(i).viewCount));
        }
    }

    @Test
    public void scrollingToTheEndAddsTheNextPagesUntilTheLast() {
        SongListFragment tab = firstTab(launch());
        scrollToEnd(tab);
        // Each scroll to the end loads one more page: 20 + 20 = 40, then 40 + 10 = 50 from the
        // short third page.
        assertEquals(40, tab.recyclerView.getAdapter().getItemCount());
        scrollToEnd(tab);
        assertEquals(50, tab.recyclerView.getAdapter().getItemCount());
        // the third page was short, so the end asks for nothing more
        int requests = server.requestCount();
        scrollToEnd(tab);
        assertEquals(requests, server.requestCount());
        HashSet<String> ids = new HashSet<>();
        for (VideoItem song : tab.adapter.videos) ids.add(song.videoId);
        // 50 distinct videoIds show that the pages neither overlap nor repeat.
        assertEquals(50, ids.size());
    }

    static void scrollToEnd(SongListFragment tab) {
        tab.recyclerView.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingASongStartsThePlayerOnIt() {
        DrawerActivityNew activity = launch();
        SongListFragment tab = firstTab(activity);
        row(tab, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player receives the tapped position in EXTRA_UID and the whole list in EXTRA_STREAM.
        assertEquals(1, intent.getIntExtra(Intent.EXTRA_UID, -1));
        assertEquals(tab.adapter.videos, intent.getSerializableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void favouriteButtonStoresTheSongShownNewestFirst() {
        DrawerActivityNew main = launch();
        SongListFragment tab = firstTab(main);
        row(tab, 0).findViewById(R.id.btnFavourite).performClick();
        // A second tap on the same song must not add it twice, since the favourites insert ignores
        // conflicts.
        row(tab, 0).findViewById(R.id.btnFavourite).performClick();
        row(tab, 1).findViewById(R.id.btnFavourite).performClick();
        main.navigationView.getMenu().performIdentifierAction(R.id.drawer_favourite, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        FavouriteSongActivity favourites = Robolectric.buildActivity(FavouriteSongActivity.class, intent).setup().get();
        for (int i = 0; i < 2; i++) {
            // Newest first: favourite row 0 must match card 1, and favourite row 1 must match card
            // 0.
            View card = row(tab, 1 - i), favourite = favourites.songList.getChildAt(i);
            for (int id : new int[]{R.id.txtTitle, R.id.txtDuration, R.id.txtViews}) assertEquals(text(card, id), text(favourite, id));
            // The favourite button is tapped on both rows, yet a fresh favourites screen must
            // still find 2 songs, so this tap leaves them stored.
            favourite.findViewById(R.id.btnFavourite).performClick();
        }
        assertEquals(2, Robolectric.buildActivity(FavouriteSongActivity.class).setup().get().songs.size());
    }

    @Test
    public void detailsLeavingOutAVideoKeepTheOthersCountsOnTheirOwnSongs() {
        String search = "https://www.googleapis.com/youtube/v3/search?order=relevance&part=snippet&q=karaoke&type=video&maxResults=%d";
        String videos = "https://www.googleapis.com/youtube/v3/videos?part=contentDetails,statistics&id=%s";
        // whole holds four songs with complete details, to compare against.
        ArrayList<VideoItem> whole = VideoSearch.searchVideos(RuntimeEnvironment.getApplication(), String.format(search, 4), videos, true);
        // the first id is one the server no longer knows, so the details answer leaves it out
        ArrayList<VideoItem> songs = VideoSearch.searchVideos(RuntimeEnvironment.getApplication(), String.format(search, 3), videos.replace("id=", "id=gone"), true);
        // The left-out song keeps a null duration, and songs 1 and 2 must carry their own details
        // rather than ones shifted from a neighbour.
        assertNull(songs.get(0).duration);
        for (int i = 1; i < 3; i++) {
            assertEquals(whole.get(i).videoId, songs.get(i).videoId);
            assertEquals(whole.get(i).duration, songs.get(i).duration);
            assertEquals(whole.get(i).viewCount, songs.get(i).viewCount);
        }
    }

    @Test
    public void rowWithoutSongIsTheAdRowAndHasNoToken() {
        VideoItem song = new VideoItem();
        song.nextPageToken = "next";
        ArrayList<VideoItem> list = new ArrayList<>(Arrays.asList(song, null));
        VideoListAdapter adapter = new VideoListAdapter(RuntimeEnvironment.getApplication(), R.layout.recycle_item_list, list);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 1 holds null, so getItemViewType gives TYPE_AD and the adapter builds an
        // AdViewHolder from recycle_item_ad.
        AdViewHolder holder = (AdViewHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        assertEquals(R.id.ad_headline, holder.adView.getHeadlineView().getId());
        assertEquals("next", adapter.getNextPageToken(true));
        // With skipEmpty, the trailing null is passed over to reach "next"; without it, the null
        // row ends the search with "".
        assertEquals("", adapter.getNextPageToken(false));
    }

    @Test
    public void durationsParseAndFormat() {
        String[][] cases = {{"PT1H2M3S", "1:02:03"}, {"PT45S", "0:45"}, {"PT4M", "4:00"}, {"PT10M5S", "10:05"},
                {"PT2H", "2:00:00"}, {"P1DT1S", "24:00:01"}, {"0S", "0:00"}, {"P0D", "0:00"}};
        // c[0] doubles as the assertion message, so a failure names its input.
        for (String[] c : cases) assertEquals(c[0], c[1], WebUtils.formatDuration(WebUtils.parseDuration(c[0].toCharArray())));
    }

}
