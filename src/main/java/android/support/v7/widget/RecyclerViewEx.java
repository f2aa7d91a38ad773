package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The RecyclerView that lsjwzh's RecyclerViewPager extends. Its scroll listener receives this
 * class instead of RecyclerView; ViewHolder, Adapter and the scroll states are RecyclerView's.
 */
public class RecyclerViewEx extends RecyclerView {

    public RecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerViewEx recyclerView, int newState) {
        }

        public void onScrolled(RecyclerViewEx recyclerView, int dx, int dy) {
        }
    }

    /**
     * Replaces the listener set before; null removes it.
     */
    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(listener == null ? null : new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(RecyclerViewEx.this, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                listener.onScrolled(RecyclerViewEx.this, dx, dy);
            }
        });
    }
}
