/*
 * Shows a mixed list of favorite sections and dub or story shows as RecyclerView rows, with a
 * delete mode in which every row also shows a checkbox. Each bind hides all four cards, then shows
 * the one that matches the item's type. It also ties the row checkbox to an id kept in
 * selectedIds, so the selection survives view recycling. Outside delete mode a card tap opens the
 * matching screen; inside it, the tap toggles the checkbox instead. Each checkbox change updates
 * the id set and reports all-selected and any-selected through EventListener. showCheckBox and
 * setSelectedAll change state and then rebind every row.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.microblog.ShowWrapper;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.widget.AudioShowCard;
import com.telrotro.wondering.widget.BookendsAdapter;
import com.telrotro.wondering.widget.SectionCard;
import com.telrotro.wondering.widget.SectionCardDel;
import com.telrotro.wondering.widget.StoryShowCard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MaterialFavoriteAdapter extends BookendsAdapter {

    /**
     * Holds Section and ShowWrapper items; any other type binds with no card shown and id 0.
     * getmList returns this same list, so callers change the content through it and then notify
     * the adapter.
     */
    private List<Object> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Ids of the checked rows. Section ids and ShowWrapper wrapprid values share this one set, so
     * equal ids from the two kinds count as a single entry.
     */
    private HashSet<Integer> selectedIds = new HashSet<>();
    /**
     * When true, every row shows its checkbox and card taps toggle that checkbox instead of
     * starting an activity.
     */
    private boolean isDeleteState = false;
    private EventListener eventListener;
    /**
     * Last value passed to setSelectedAll; checking or unchecking a single row does not update it.
     */
    private boolean isSelectedAll;
    public  ItemClickEvent mItemClickEventListener;
    public MaterialFavoriteAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        // Stays 0 when the item is neither a Section nor a ShowWrapper.
        int id = 0;
        if (isDeleteState) {
            holder.mCheckSelected.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckSelected.setVisibility(View.GONE);
        }
        // The old listener is detached so rebinding cannot change the set; checkbox state follows
        // the id set.
        holder.mCheckSelected.setOnCheckedChangeListener(null);
        // All cards start hidden because a recycled holder may still show the card of a different
        // item type from an earlier bind.
        holder.mSectionCard.setVisibility(View.GONE);
        holder.mSectionCardDel.setVisibility(View.GONE);
        holder.mAudioCard.setVisibility(View.GONE);
        holder.mStoryCard.setVisibility(View.GONE);
        final Object object = mList.get(position);
        if (object instanceof Section) {
            holder.mSectionCard.setBackground(R.color.transparent);
            final Section section = (Section) object;
            // A Section without film_info shows the deleted-item card, whose delete click is wired
            // further down.
            if (section.film_info != null) {
                holder.mSectionCard.setVisibility(View.VISIBLE);
                holder.mSectionCardDel.setVisibility(View.GONE);
                holder.mSectionCard.setData(section);
            } else {
                holder.mSectionCard.setVisibility(View.GONE);
                holder.mSectionCardDel.setVisibility(View.VISIBLE);
            }
            id = section.id;
            holder.mSectionCard.setOnCardOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDeleteState) {
                        holder.mCheckSelected.setChecked(!holder.mCheckSelected.isChecked());
                    } else {
                        Intent intent = new Intent(v.getContext(), LearningPrepareActivity.class);
                        intent.putExtra("section_id", section.id);
                        v.getContext().startActivity(intent);
                    }
                }
            });
            // Only the last data row turns on the section card's bottom line.
            if (position == getDataCount() - 1) {
                holder.mSectionCard.bottom_line.setVisibility(View.VISIBLE);
            }
        } else if (object instanceof ShowWrapper) {
            final ShowWrapper wrapper = (ShowWrapper) object;
            if (wrapper.type == ShowWrapper.DUB_SHOW) {
                holder.mAudioCard.setVisibility(View.VISIBLE);
                holder.mAudioCard.setData(wrapper.detail);
                holder.mAudioCard.setOnCardOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isDeleteState) {
                            holder.mCheckSelected.setChecked(!holder.mCheckSelected.isChecked());
                        } else {
                            Intent intent = new Intent(v.getContext(), DubbingShowActivity.class);
                            intent.putExtra("msg_id", wrapper.detail.msg_id);
                            v.getContext().startActivity(intent);
                        }
                    }
                });
            } else if (wrapper.type == ShowWrapper.STORY_SHOW) {
                holder.mStoryCard.setVisibility(View.VISIBLE);
                holder.mStoryCard.setData(wrapper.detail);
                holder.mStoryCard.setOnCardOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isDeleteState) {
                            holder.mCheckSelected.setChecked(!holder.mCheckSelected.isChecked());
                        } else {
                            Intent intent = new Intent(v.getContext(), ExplainContentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("msg_id", wrapper.detail.msg_id);
                            if (wrapper.detail.attachment != null && wrapper.detail.attachment.expl != null) {
                                bundle.putLong("section_id", wrapper.detail.attachment.expl.section_id);
                            }
                            intent.putExtras(bundle);
                            v.getContext().startActivity(intent);
                        }
                    }
                });
            }
            // wrapprid is narrowed to int to match the Integer keys of selectedIds. A ShowWrapper
            // of neither type shows no card but still has its id recorded.
            id = (int) wrapper.wrapprid;
        }
        // The tag carries the id to the listeners below, which read it when they fire instead of
        // capturing the local variable.
        holder.mCheckSelected.setTag(id);
        // This runs while no listener is attached, so restoring the checked state does not add or
        // remove ids.
        holder.mCheckSelected.setChecked(selectedIds.contains(id));
        holder.mCheckSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedIds.add((Integer) buttonView.getTag());
                } else {
                    selectedIds.remove((Integer) buttonView.getTag());
                }

                if (eventListener != null) {
                    int size = selectedIds.size();
                    // With 5 data rows and 5 ids in the set this reports (true, true); with 2 ids
                    // it reports (false, true); with none it reports (false, false).
                    eventListener.check(size == getDataCount(), size > 0);
                }
            }
        });

        // Both delete-style clicks report the row's tagged id rather than its adapter position.
        holder.mworkDeletedWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickEventListener != null){
                    mItemClickEventListener.OnClick((int)holder.mCheckSelected.getTag());
                }
            }
        });

        holder.mSectionCardDel.setDelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickEventListener != null){
                    mItemClickEventListener.OnClick((int)holder.mCheckSelected.getTag());
                }
            }
        });

    }

    @Override
    public int getDataCount(){
        return mList != null ? mList.size():0;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Rebinding every row shows or hides the checkboxes; selectedIds is left as it was.
     */
    public void showCheckBox(boolean show){
        this.isDeleteState = show;
        notifyDataSetChanged();
    }

    public List<Object> getmList() {
        return mList;
    }

    /**
     * Adds every item id to the set, or clears it; the rebind then checks or unchecks each box
     * from the set.
     */
    public void setSelectedAll(boolean selectAll){
        this.isSelectedAll = selectAll;
        if (!selectAll) {
            selectedIds.clear();
        } else {
            // An id repeated in the list becomes one entry in the set.
            for (Object object : mList) {
                if (object instanceof Section) {
                    selectedIds.add(((Section) object).id);
                } else if (object instanceof ShowWrapper) {
                    selectedIds.add((int) ((ShowWrapper) object).wrapprid);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * This compares against getItemCount, while the checkbox listener compares against
     * getDataCount; the two give the same answer only when those counts are equal.
     */
    public boolean isSelectAll(){
        return selectedIds.size() == getItemCount();
    }

    public String getSelectIds(){
        // HashSet iteration order is unspecified. For example, ids 3 and 7 print as "[3, 7]" or
        // "[7, 3]" and come out as "3, 7" or "7, 3", with a space after each comma.
        return selectedIds.toString().replace("[","").replace("]","");
    }

    public boolean isSelectedAll() {
        return isSelectedAll;
    }

    public void setItemClickEventListener(ItemClickEvent listener){
        mItemClickEventListener = listener;
    }

    /**
     * Row views are inflated from search_result_item; the fields stay package-visible so the
     * injector can assign them directly.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.section_card)
        SectionCard mSectionCard;
        @InjectView(R.id.audio_card)
        AudioShowCard mAudioCard;
        @InjectView(R.id.story_card)
        StoryShowCard mStoryCard;
        @InjectView(R.id.btn_more)
        LinearLayout mBtnMore;
        @InjectView(R.id.checkSelected)
        CheckBox mCheckSelected;
        @InjectView(R.id.work_deleted_wrapper)
        LinearLayout mworkDeletedWrapper;
        @InjectView(R.id.section_del_card)
        SectionCardDel mSectionCardDel;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills every annotated field from itemView; onBindItemViewHolder uses all seven
            // without null checks.
            ButterKnife.inject(this, itemView);
        }

    }

    public interface EventListener {
        /**
         * selectAll is true when the set size equals the data row count; selected is true when at
         * least one id is checked.
         */
        void check(boolean selectAll, boolean selected);
    }

    public interface ItemClickEvent {
        /**
         * itemId is the id read from the row checkbox's tag, not a list position.
         */
        void OnClick(int itemId);
    }
}
