/*
 * Base RecyclerView adapter that shows one header row, the subclass's data rows, and, once the
 * last page is flagged, one footer row. Subclasses supply the data count and separate create and
 * bind methods for each kind of row. This class maps positions to the three view types and
 * dispatches to those methods. Position 0 is the header, positions 1 to n hold data, and with
 * isLastPage set, position n+1 is the footer.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeadFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes that are compared during create and bind; HEAD, ITEM and FOOT must stay
     * distinct for the dispatch to work.
     */
    public static int HEAD = 0;

    public static int ITEM = 1;

    public static int FOOT = 2;

    /**
     * 用来判断是不是最后一页，如果是就显示一个footer表示没有数据了
     */
    private boolean isLastPage = false;


    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items on the last page, for example, position 0 is HEAD, positions 1 to 3 are
        // ITEM, and position 4 (3+1) is FOOT.
        int type = position == 0 ? HEAD : ITEM;

        if (isLastPage && position == getDataCount() + 1) {
            type = FOOT;
        }

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);

        if (type == HEAD) {
            onBindHeadViewHolder(viewHolder, position);
        }

        if (getItemViewType(position) == ITEM) {
            onBindItemViewHolder(viewHolder, position);
        }

        if (type == FOOT) {
            onBindFootViewHolder(viewHolder, position);
        }
    }

    /**
     * Any view type other than HEAD or ITEM builds a footer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == HEAD) {
            viewHolder = onCreateHeadViewHolder(viewGroup);
        } else if (viewType == ITEM){
            viewHolder = onCreateItemViewHolder(viewGroup);
        }else{
            viewHolder = onCreateFooterViewHolder (viewGroup);
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // With 3 items this gives 4 rows before the last page and 5 after it. An empty list gives
        // 1 or 2, so the header is always present.
        int count = 0;
        if (!isLastPage) {
            count = getDataCount() == 0 ? 1 : getDataCount() + 1; //头 + 数据
        } else {
            //头 + 数据 + 底部
            count = getDataCount() == 0 ? 2 : getDataCount() + 2;
        }


        return count;
    }


    public abstract void onBindHeadViewHolder(RecyclerView.ViewHolder viewHolder, final int position);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position);

    public abstract void onBindFootViewHolder(RecyclerView.ViewHolder viewHolder, final int position);

    public abstract RecyclerView.ViewHolder onCreateHeadViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    public abstract int getDataCount();

    public static class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

}
