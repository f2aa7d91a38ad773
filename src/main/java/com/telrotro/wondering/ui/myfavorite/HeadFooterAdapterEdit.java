/*
 * Adds a context and a delete mode to the header/footer adapter. With delete mode on, each data
 * row's root view is shifted left by 60dp on bind, and it is put back to 0 when the mode is off.
 * Subclasses must set ItemViewHolder.root before calling this bind, or no shift happens.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrotro.wondering.devices.DisplayAdapter;

public abstract class HeadFooterAdapterEdit extends HeadFooterAdapter {

    public Context mContext;
    public boolean isDeleteState = false;

    protected HeadFooterAdapterEdit(Context context,boolean isDeleteState) {
        mContext = context;
        this.isDeleteState = isDeleteState;
    }

    /**
     * Only stores the flag; rows move at their next bind, so the adapter must be refreshed for the
     * change to show.
     */
    public void setDeleteState(boolean isDeleteState) {
        this.isDeleteState = isDeleteState;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;


        if (itemViewHolder.root != null) {
            if (isDeleteState) {
                // 60dp is converted to pixels for this screen, and the negative translation slides
                // the content left.
                int tx = DisplayAdapter.dip2px(mContext, 60);
                itemViewHolder.root.setTranslationX(-tx);
            } else {
                itemViewHolder.root.setTranslationX(0);
            }
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }


}
