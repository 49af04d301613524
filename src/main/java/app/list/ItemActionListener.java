package app.list;

import android.view.View;

/**
 * Told when a song card is tapped.
 */
public interface ItemActionListener {
    void onItemAction(View itemView, int position);
}
