package com.telrotro.wondering.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with fixed header views before the data rows and footer views after them.
 * Subclasses handle only the data rows: positions given to onCreateItemViewHolder,
 * onBindItemViewHolder and getCustomItemViewType count from the first data row, and
 * getItemViewType returns the subclass's own type for a data row. Headers and footers are added
 * before the adapter is shown, or followed by a notify call; in a staggered grid they span all
 * columns.
 */
public abstract class BookendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Header and footer view types sit far below any type a subclass returns.
    private static final int HEADER_VIEW_TYPE = Integer.MIN_VALUE;
    private static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE / 2;

    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Number of data rows, headers and footers not counted.
     */
    public abstract int getDataCount();

    /**
     * View type of the data row at position; all rows share type 0 unless overridden.
     */
    public int getCustomItemViewType(int position) {
        return 0;
    }

    public void addHeader(View header) {
        mHeaders.add(header);
    }

    public void addFooter(View footer) {
        mFooters.add(footer);
    }

    public View getFooter(int index) {
        return mFooters.get(index);
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + getDataCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return HEADER_VIEW_TYPE + position;
        }
        int footerIndex = position - mHeaders.size() - getDataCount();
        if (footerIndex >= 0) {
            return FOOTER_VIEW_TYPE + footerIndex;
        }
        return getCustomItemViewType(position - mHeaders.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_VIEW_TYPE && viewType < HEADER_VIEW_TYPE + mHeaders.size()) {
            return new BookendViewHolder(mHeaders.get(viewType - HEADER_VIEW_TYPE), parent);
        }
        if (viewType >= FOOTER_VIEW_TYPE && viewType < FOOTER_VIEW_TYPE + mFooters.size()) {
            return new BookendViewHolder(mFooters.get(viewType - FOOTER_VIEW_TYPE), parent);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int dataPosition = position - mHeaders.size();
        if (dataPosition >= 0 && dataPosition < getDataCount()) {
            onBindItemViewHolder(holder, dataPosition);
        }
    }

    private static class BookendViewHolder extends RecyclerView.ViewHolder {
        BookendViewHolder(View view, ViewGroup parent) {
            super(view);
            if (parent instanceof RecyclerView
                    && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams fullSpan;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    fullSpan = new StaggeredGridLayoutManager.LayoutParams((ViewGroup.MarginLayoutParams) lp);
                } else if (lp != null) {
                    fullSpan = new StaggeredGridLayoutManager.LayoutParams(lp);
                } else {
                    fullSpan = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                fullSpan.setFullSpan(true);
                view.setLayoutParams(fullSpan);
            }
        }
    }
}
