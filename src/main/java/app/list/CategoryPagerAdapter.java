/*
 * Supplies six pager tabs, each a SongListFragment given a YouTube Data API search URL template
 * and a localized title. Tabs are matched by index: categoryTitles and the urls array in getItem
 * must stay in the same order, so position 2 gets both the hot hit title and the hot hit query.
 * SongListFragment fills the templates with String.format, using argument 1 as the sort order and
 * argument 3 as the page token.
 */
package app.list;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.fragment.SongListFragment;

import com.dalvotix.karke.record.kare.R;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled in by the static block. Its length sets getCount, so a new category needs a title
     * here and a matching URL in getItem at the same index.
     */
    public static final int[] categoryTitles = new int[6];
    /**
     * maxResults=20 matches the page size that SongListFragment's hasMore checks. The fields
     * parameter limits each response to ids, titles, the next page token and the result total.
     */
    public String urlForYou = "https://www.googleapis.com/youtube/v3/search?order=%1$s&part=snippet&q=sing+karaoke+for+you+songs+&pageToken=%3$s&fields=items(id,snippet/title),nextPageToken,pageInfo/totalResults&type=video&maxResults=20&key=YOUR_YOUTUBE_API_KEY";
    public String urlLove = "https://www.googleapis.com/youtube/v3/search?order=%1$s&part=snippet&q=sing+karaoke+love+songs+&pageToken=%3$s&fields=items(id,snippet/title),nextPageToken,pageInfo/totalResults&type=video&maxResults=20&key=YOUR_YOUTUBE_API_KEY";
    public String urlHotHit = "https://www.googleapis.com/youtube/v3/search?order=%1$s&part=snippet&q=sing+karaoke+hothit+songs+&pageToken=%3$s&fields=items(id,snippet/title),nextPageToken,pageInfo/totalResults&type=video&maxResults=20&key=YOUR_YOUTUBE_API_KEY";
    public String urlRap = "https://www.googleapis.com/youtube/v3/search?order=%1$s&part=snippet&q=sing+karaoke+rap+hip+hop+songs+&pageToken=%3$s&fields=items(id,snippet/title),nextPageToken,pageInfo/totalResults&type=video&maxResults=20&key=YOUR_YOUTUBE_API_KEY";
    public String urlPop = "https://www.googleapis.com/youtube/v3/search?order=%1$s&part=snippet&q=sing+karaoke+pop+songs+&pageToken=%3$s&fields=items(id,snippet/title),nextPageToken,pageInfo/totalResults&type=video&maxResults=20&key=YOUR_YOUTUBE_API_KEY";
    public String urlKids = "https://www.googleapis.com/youtube/v3/search?order=%1$s&part=snippet&q=sing+karaoke+kids+songs+&pageToken=%3$s&fields=items(id,snippet/title),nextPageToken,pageInfo/totalResults&type=video&maxResults=20&key=YOUR_YOUTUBE_API_KEY";

    static {
        categoryTitles[0] = R.string.for_you;
        categoryTitles[1] = R.string.love;
        categoryTitles[2] = R.string.hot_hit;
        categoryTitles[3] = R.string.rap;
        categoryTitles[4] = R.string.pop;
        categoryTitles[5] = R.string.kid;
    }

    public final Context context;

    public CategoryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return categoryTitles.length;
    }

    /**
     * The page's SongListFragment gets its URL template as "url" and its title as "name".
     */
    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 5 throw ArrayIndexOutOfBoundsException. A new fragment is built
        // on each call, but FragmentPagerAdapter calls getItem only for positions below getCount
        // that have no fragment yet.
        String[] urls = {urlForYou, urlLove, urlHotHit, urlRap, urlPop, urlKids};
        Bundle args = new Bundle();
        args.putString("url", urls[position]);
        args.putString("name", context.getString(categoryTitles[position]));
        SongListFragment fragment = new SongListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(categoryTitles[position]);
    }

}
