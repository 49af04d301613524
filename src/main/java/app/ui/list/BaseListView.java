/*
 * Abstract vertical container that loads a list off the UI thread and swaps its children as
 * loading progresses. getData shows a centered spinner and runs LoadItemsTask on the shared thread
 * pool. The task calls the subclass's loadItems, then shows either the items or a retry button
 * whose click calls getData again. On an orientation change, the view rebuilds its video adapter
 * and column width so the grid can re-lay out.
 */
package app.ui.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.list.BaseRecyclerAdapter;
import app.list.VideoListAdapter;
import app.model.VideoItem;

import com.dalvotix.karke.record.kare.AutofitRecyclerView;
import com.dalvotix.karke.record.kare.R;
import com.dalvotix.karke.record.kare.activity.MyPreferenceActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public abstract class BaseListView<T> extends LinearLayout implements BaseRecyclerAdapter.SelectionListener {

    public Activity activity;
    public AutofitRecyclerView recyclerView;
    public String recordDir;
    public VideoListAdapter adapter;
    public boolean clearCacheEnabled;
    /**
     * Starts at -1, which matches no Configuration orientation constant, so the first non-null
     * configuration change always proceeds.
     */
    public int orientation = -1;
    public Random random = new Random();

    @SuppressLint("WrongConstant")
    public BaseListView(Activity activity) {
        super(activity);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        this.activity = activity;
        this.recordDir = MyPreferenceActivity.getRecordPath(activity);

        // A cache clearing interval starting with "0" means clearing is off
        boolean enabled = activity != null;
        if (enabled) {
            try {
                enabled = !PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_clear_cache", "1200000").startsWith("0");
            } catch (Exception e) {
                enabled = false;
            }
        }
        this.clearCacheEnabled = enabled;
    }

    public void getData() {

        removeAllViews();

        final ProgressBar progressBar = new ProgressBar(activity);
        setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // THREAD_POOL_EXECUTOR lets this load run alongside other tasks instead of waiting on the
        // serial default executor.
        new LoadItemsTask<>(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * The base version only clears the children, so list content appears only through an override.
     */
    public void showItems(ArrayList<T> items) {
        removeAllViews();
    }

    /**
     * Runs on a background thread. Returning null or an empty list, or throwing, leads to the
     * retry button.
     */
    public abstract ArrayList<T> loadItems();

    @SuppressLint("ResourceType")
    public void showRetryButton() {

        removeAllViews();

        Button button = new Button(activity);
        button.setText(R.string.label_try_again);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });

        setGravity(Gravity.CENTER);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    }

    public static class LoadItemsTask<T> extends AsyncTask<Void, Void, ArrayList<T>> {

        /**
         * A weak reference keeps a pending task from holding the view alive. If the view is
         * collected, get() returns null, the call in doInBackground throws and is caught, and
         * onPostExecute then returns early.
         */
        public WeakReference<BaseListView<T>> viewRef;

        public LoadItemsTask(BaseListView<T> view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public ArrayList<T> doInBackground(Void... params) {

            ArrayList<T> items;

            try {
                items = viewRef.get().loadItems();
            } catch (Exception e) {
                e.printStackTrace();
                items = null;
            }

            return items;

        }

        @Override
        public void onPostExecute(ArrayList<T> items) {

            BaseListView<T> view = viewRef.get();

            if (view == null) return;

            if (items == null || items.isEmpty()) {
                view.showRetryButton();
            } else {
                view.showItems(items);
            }

        }

    }

    @Override
    @SuppressLint("ResourceType")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null || newConfig.orientation == orientation) return;
        orientation = newConfig.orientation;
        // The videos are copied into a new list for the new adapter. minColumnWidth is set before
        // the next layout pass, which recomputes the span count because the orientation changed.
        if (adapter == null || recyclerView == null) return;
        ArrayList<VideoItem> tmp = new ArrayList<>();
        tmp.addAll(adapter.videos);
        adapter = new VideoListAdapter(activity, R.layout.recycle_item_list, tmp);
        recyclerView.minColumnWidth = activity.getResources().getDimensionPixelSize(R.dimen.recycle_max_column_width);
        recyclerView.setAdapter(adapter);
    }
}
