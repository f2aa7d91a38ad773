package android.support.v7.widget;

import android.content.Context;

/**
 * The layout manager given to RecyclerViewEx lists: a LinearLayoutManager.
 */
public class LinearLayoutManagerEx extends LinearLayoutManager {

    public LinearLayoutManagerEx(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
