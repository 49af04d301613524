package app;

import com.dalvotix.karke.record.kare.R;

/**
 * Styleable arrays read by the custom views, as generated for the recyclerview library.
 */
public final class Styleable {

    public static final int[] RecyclerView = R.styleable.RecyclerView;

}
