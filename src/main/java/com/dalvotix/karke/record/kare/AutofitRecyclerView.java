/*
 * RecyclerView laid out as a grid whose column count is recomputed during measurement only when
 * the screen orientation changes. The column width floor is the larger of a styled dimension
 * resource and minColumnWidth. A scroll listener asks an OnLoadMoreListener for more data once the
 * last item is on screen. It sets isLoading to true and nothing in this class clears it, so no
 * further load fires until isLoading is set back to false.
 */
package com.dalvotix.karke.record.kare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutofitRecyclerView extends RecyclerView {

    public Context context;
    public GridLayoutManager gridLayoutManager;
    /**
     * Resource id read from the styled attributes; 0 when unset, in which case measurement uses no
     * dimension floor.
     */
    public int columnWidthRes;
    public int spanCount;
    /**
     * -1 forces the span computation on the first measure.
     */
    public int lastOrientation;
    public OnLoadMoreListener loadMoreListener;
    public boolean isLoading;
    public int minColumnWidth;

    public AutofitRecyclerView(Context context) {
        this(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ResourceType")
    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.lastOrientation = -1;
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.RecyclerView, defStyle, 0);
        this.columnWidthRes = attributesArray.getResourceId(6, 0);
        attributesArray.recycle();
        // Starts with two columns until the first measure sets the real count.
        this.gridLayoutManager = new GridLayoutManager(context, 2);
        setLayoutManager(this.gridLayoutManager);
    }

    private int getScreenOrientation() {
        return this.context.getResources().getConfiguration().orientation;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int tmpOrientation = this.getScreenOrientation();
        if (tmpOrientation != this.lastOrientation) {
            this.lastOrientation = tmpOrientation;
            int measuredWidth = this.getMeasuredWidth();
            int minSize = this.columnWidthRes > 0 ? this.context.getResources().getDimensionPixelSize(this.columnWidthRes) : 0;
            if (this.minColumnWidth > 0 && this.minColumnWidth > minSize) {
                minSize = this.minColumnWidth;
            }

            // Widths under 1400 px give one column. For 1440 px with a 300 px floor: 1440/700 = 2,
            // spaceWidth = 840, 1440/(300 + 420) = 2 columns. The formula mostly returns the first
            // quotient, with integer rounding aside.
            int spanCount = measuredWidth / 700;
            if (spanCount > 1) {
                int spaceWidth = measuredWidth - spanCount * minSize;
                spanCount = Math.max(1, measuredWidth / (minSize + spaceWidth / spanCount));
                this.gridLayoutManager.setSpanCount(spanCount);
            } else {
                this.gridLayoutManager.setSpanCount(1);
            }

            // Cached for getSpanCounter, which returns 0 before the first computation.
            this.spanCount = this.gridLayoutManager.getSpanCount();
        }

    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup objLookup) {
        if (this.gridLayoutManager != null) {
            this.gridLayoutManager.setSpanSizeLookup(objLookup);
        }

    }

    public int getSpanCounter() {
        return this.spanCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        // A null listener is ignored and leaves any earlier listener in place.
        if (listener != null) {
            this.loadMoreListener = listener;
            addOnScrollListener(this.scrollListener);
        }

    }

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // GridLayoutManager extends LinearLayoutManager, so this cast holds for the manager
            // set in the constructor.
            LinearLayoutManager layoutManager = (LinearLayoutManager)AutofitRecyclerView.this.getLayoutManager();
            if (layoutManager != null) {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Fires when the last item is visible. For example, first 17 + visible 3 == total
                // 20 triggers a load. visibleItemCount > 0 keeps an empty list from triggering.
                if (!AutofitRecyclerView.this.isLoading && (AutofitRecyclerView.this.loadMoreListener != null ? (AutofitRecyclerView.this.loadMoreListener).hasMore() : false) && firstVisibleItem + visibleItemCount == totalItemCount && visibleItemCount > 0) {
                    AutofitRecyclerView.this.isLoading = true;
                    System.out.println("is scroll is calling==");
                    if (AutofitRecyclerView.this.loadMoreListener != null) {
                        (AutofitRecyclerView.this.loadMoreListener).onLoadMore();
                    }
                }

            }
        }
    };

    /**
     * hasMore is checked on each qualifying scroll before onLoadMore is called.
     */
    public interface OnLoadMoreListener {

        void onLoadMore();

        boolean hasMore();

    }
}
