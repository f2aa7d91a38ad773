/*
 * Binds a list of sections to SectionCard rows. BookendsAdapter also holds any headers and footers
 * that the caller adds. getmList exposes the list, so the owning fragment can clear it or append
 * to it directly and then call notifyDataSetChanged.
 */
package com.telrotro.wondering.ui.section;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.widget.BookendsAdapter;
import com.telrotro.wondering.widget.SectionCard;

import java.util.ArrayList;
import java.util.List;

public class SectionBySortAdapter extends BookendsAdapter{


    private Context mContext;
    /**
     * Starts empty and is never reassigned, so getmList always returns the same list that the
     * fragment changes.
     */
    private List<Section> mList = new ArrayList<>();
    private EventListener eventListener;

    public SectionBySortAdapter(Context context) {
        mContext = context;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public List<Section> getmList() {
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row is a SectionCard built in code, so viewType is not consulted.
        SectionCard view  = new SectionCard(mContext);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // position indexes mList directly. A null entry skips setData and leaves the card's
        // earlier content unchanged.
        final Section section = mList.get(position);
        if(section != null) {
            holder.mSectionCard.setData(section);
        }
        // The click handler is attached only if a listener was set before this bind. Without one,
        // this adapter gives the card no click handling.
        if (eventListener != null){
            holder.mSectionCard.setOnCardOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(eventListener!=null) eventListener.onItemClick(section,position);

                }
            });
        }

        // Only the last section in the list turns its bottom line visible.
        if(position==mList.size()-1) {
            holder.mSectionCard.bottom_line.setVisibility(View.VISIBLE);
        }

        // Every card, whether clickable or not, reports its own callback as an analytics event.
        holder.mSectionCard.setEventListener(new SectionCard.EventListener() {
            @Override
            public void onClickCallBack() {
                AppEvent.onEvent("details_collections_dudshow_paly_page");
            }
        });

    }

    @Override
    public int getDataCount() {
        return mList != null?mList.size():0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SectionCard mSectionCard;

        ViewHolder(SectionCard itemView) {
            super(itemView);
            mSectionCard = itemView;
        }
    }

    public interface EventListener{
        public void onItemClick(Section section,int position);
    }

}
