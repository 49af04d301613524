package app.list;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This is a base class for view holders
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    // Looks up a child view, caching it in the parent's tag
    @SuppressWarnings({"unchecked", "UnusedReturnValue"})
    public static <T extends View> T findCachedView(View parent, int id) {
        // The parent's tag is taken over as the cache. A tag of any other type makes this cast
        // throw ClassCastException.
        @SuppressWarnings("unchecked") SparseArray<View> v = (SparseArray<View>) parent.getTag();
        if (v == null) {
            v = new SparseArray<>();
            parent.setTag(v);
        }
        View childView = v.get(id);
        if (childView != null) {
            return (T) childView;
        }
        // A missing id stores null, so later calls look it up again instead of hitting the cache.
        childView = parent.findViewById(id);
        v.put(id, childView);
        return (T) childView;
    }

}
