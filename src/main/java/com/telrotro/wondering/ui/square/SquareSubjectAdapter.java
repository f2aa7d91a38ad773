/*
 * Adapts a list of RecommendGroupInfoItem to StoryShowCard rows, with cards alternating between
 * two view types by position.
 */
package com.telrotro.wondering.ui.square;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telrotro.wondering.dto.square.RecommendGroupInfoItem;
import com.telrotro.wondering.widget.StoryShowCard;

import java.util.List;

@Deprecated
public class SquareSubjectAdapter extends RecyclerView.Adapter<SquareSubjectAdapter.ActivityView> {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Public because SquareSubjectActivity clears and refills it in place before notifying the
     * adapter.
     */
    public List<RecommendGroupInfoItem> list;

    public SquareSubjectAdapter(List<RecommendGroupInfoItem> list, Context context) {
        this.mContext = context;
        this.list = list;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SquareSubjectAdapter.ActivityView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        StoryShowCard itemView = new StoryShowCard(mContext,viewType);
        return new SquareSubjectAdapter.ActivityView(itemView);
    }

    @Override
    public void onBindViewHolder(SquareSubjectAdapter.ActivityView holder, int position) {
        RecommendGroupInfoItem recommendGroupInfoItem = list.get(position);
    }

    /**
     * Even positions give type 0 and odd positions give type 1; for example, position 3 gives 1.
     * onCreateViewHolder passes this type straight to the StoryShowCard constructor, so the
     * RecyclerView recycles each kind of card separately.
     */
    @Override
    public int getItemViewType(int position) {
        if(position % 2 == 0){
            return 0;
        }else{
            return 1;
        }
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ActivityView extends RecyclerView.ViewHolder {
        StoryShowCard itemView;

        public ActivityView(StoryShowCard itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
