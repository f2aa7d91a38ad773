/*
 * Binds favourite items to rows that all share one layout. Each bind hides every card and then
 * shows only the one that fits the item: a section card, a dub-show audio card, a story card, or a
 * deleted-work placeholder when a show has no attachment. Each row's checkbox listener writes into
 * the shared selectedIds set and reports the new count through EventListener, while setSelectedAll
 * and showCheckBox change adapter-wide flags and rebind every row. Tapping a card toggles its
 * checkbox in delete state and otherwise opens a detail screen. In choose mode, an insert button
 * returns the show as JSON to the hosting Activity and finishes it.
 */
package com.telrotro.wondering.ui.profile;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.microblog.ShowWrapper;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioShowCard;
import com.telrotro.wondering.widget.BookendsAdapter;
import com.telrotro.wondering.widget.SectionCard;
import com.telrotro.wondering.widget.StoryShowCard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Adapter for the favourites list. mList mixes Section and ShowWrapper items, and each row shows
 * the matching card. In delete state each row also shows a checkbox, and the ids of checked rows
 * are collected in selectedIds.
 */
public class MyFavoriteAdapter extends BookendsAdapter {

    /**
     * This class never adds to the list; callers fill it through the list that getmList returns.
     * An item that is neither a Section nor a ShowWrapper binds with every card hidden and id 0.
     */
    private List<Object> mList = new ArrayList<Object>();
    private EventListener eventListener;
    private Context mContext;
    /**
     * Being a HashSet, two items that share an id count once, so the selected count can stay below
     * getDataCount even when every row is checked.
     */
    private HashSet<Integer> selectedIds = new HashSet<Integer>();
    private boolean isDeleteState = false;
    /**
     * Adapter-wide flag that every bind copies into the row checkbox, so changing it re-checks or
     * unchecks all rows on the next rebind.
     */
    private boolean isSelectedAll;
    /**
     * When false, checking a box first unchecks mLastCheckBox and empties selectedIds, so at most
     * one id stays selected.
     */
    private boolean mIsSelectMulti;
    /**
     * The last checkbox whose state changed; it is read only in single-select mode, to uncheck the
     * previous choice.
     */
    private CheckBox mLastCheckBox;
    private boolean isChooseList;

    /**
     * When isChooseList is true, context must be an Activity, because the insert handlers cast
     * mContext to Activity to set the result and finish.
     */
    public MyFavoriteAdapter(Context context, boolean isSelectMulti, boolean isChooseList) {
        this.mContext = context;
        this.mIsSelectMulti = isSelectMulti;
        this.isChooseList = isChooseList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType; the item's kind is decided at bind
        // time.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final ViewHolder holder = (ViewHolder) viewHolder;

        if (isDeleteState) {
            holder.mCheckSelected.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckSelected.setVisibility(View.GONE);
        }

        // The old listener is removed before setChecked, so restoring the recycled checkbox does
        // not fire the previous item's listener and change selectedIds.
        holder.mCheckSelected.setOnCheckedChangeListener(null);
        // The box state comes from the adapter-wide isSelectedAll flag for every row; selectedIds
        // is not consulted here.
        holder.mCheckSelected.setChecked(isSelectedAll);
        // All four content views start hidden, so a recycled row never keeps the card of the item
        // it showed before.
        holder.mWorkDeletedWrapper.setVisibility(View.GONE);
        holder.mSectionCard.setVisibility(View.GONE);
        holder.mAudioCard.setVisibility(View.GONE);
        holder.mStoryCard.setVisibility(View.GONE);

        // Stays 0 when the item matches neither type, and 0 then becomes the id that this row's
        // checkbox adds.
        int mObjectId = 0;

        Object object = mList.get(i);

        if (object instanceof Section) {
            holder.mSectionCard.setBackground(R.color.transparent);
            final Section section = (Section) object;
            // A section without film_info keeps its card hidden and its id at 0, yet the click
            // listener below is still attached.
            if (section != null && section.film_info != null) {
                holder.mSectionCard.setVisibility(View.VISIBLE);
                holder.mSectionCard.setData(section);
                mObjectId = section.id;
            }

            // In delete state a tap only flips the checkbox, which runs the checked-change
            // listener set at the end of this method; otherwise it opens LearningPrepareActivity
            // for the section's id.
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
        } else if (object instanceof ShowWrapper) {
            final ShowWrapper wrapper = (ShowWrapper) object;
            holder.mAudioCard.setVisibility(View.GONE);
            holder.mStoryCard.setVisibility(View.GONE);

            // A show whose detail has no attachment is treated as deleted: no card is shown, only
            // the placeholder, whose cancel button reports the wrapprid to
            // mItemClickEventListener.
            if (wrapper.detail.attachment == null) {
                holder.mAudioCard.setVisibility(View.GONE);
                holder.mStoryCard.setVisibility(View.GONE);
                holder.mWorkDeletedWrapper.setVisibility(View.VISIBLE);
                holder.mCancelFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickEventListener != null) {
                            // wrapprid is cast to int here and for the checkbox id, so both use
                            // the same narrowed value.
                            mItemClickEventListener.OnClick((int) wrapper.wrapprid);
                        }
                    }
                });
            } else {
                holder.mWorkDeletedWrapper.setVisibility(View.GONE);
                // A show that has an attachment but a type other than DUB_SHOW or STORY_SHOW binds
                // with every card hidden, but it still gets its wrapprid as id.
                if (wrapper.type == ShowWrapper.DUB_SHOW) {
                    holder.mAudioCard.setVisibility(View.VISIBLE);
                    holder.mAudioCard.setData(wrapper.detail);
                    // The menu, separator line and famous views of the reused card are hidden in
                    // favourites rows.
                    holder.mAudioCard.menu.setVisibility(View.GONE);
                    holder.mAudioCard.seporateLine.setVisibility(View.GONE);
                    holder.mAudioCard.famous.setVisibility(View.GONE);
                    // Same tap rule as the section card; outside delete state it opens
                    // DubbingShowActivity with the show's msg_id.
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
					
					// In choose mode the partner view gives way to the insert button. Tapping it
					// serializes the detail with the API's Gson, sets result code 21 with type
					// dubshow, and finishes the Activity.
					if (isChooseList) {
                        holder.mAudioCard.partner.setVisibility(View.GONE);
                        holder.mAudioCard.insert.setVisibility(View.VISIBLE);
                        holder.mAudioCard.insert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("result_my_work_type", "dubshow");
                                intent.putExtra("result_my_work_data", Api.apiGson().toJson(wrapper.detail));
                                ((Activity) mContext).setResult(21, intent);
                                ((Activity) mContext).finish();
                            }
                        });
                    }
                } else if (wrapper.type == ShowWrapper.STORY_SHOW) {
                    holder.mStoryCard.setVisibility(View.VISIBLE);
                    holder.mStoryCard.setData(wrapper.detail);
                    holder.mStoryCard.menu.setVisibility(View.GONE);
                    holder.mStoryCard.famous.setVisibility(View.GONE);
                    holder.mStoryCard.seporateLine.setVisibility(View.GONE);
                    holder.mStoryCard.setOnCardOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isDeleteState) {
                                holder.mCheckSelected.setChecked(!holder.mCheckSelected.isChecked());
                            } else {
                                // section_id is added only when the attachment carries an expl;
                                // otherwise the bundle holds msg_id alone.
                                Intent intent = new Intent(v.getContext(), ExplainContentActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putLong("msg_id", wrapper.detail.msg_id);
                                if(wrapper.detail.attachment != null && wrapper.detail.attachment.expl != null) {
                                    bundle.putLong("section_id", wrapper.detail.attachment.expl.section_id);
                                }
                                intent.putExtras(bundle);
                                v.getContext().startActivity(intent);
                            }
                        }
                    });

                    if (isChooseList) {
                        holder.mStoryCard.insert.setVisibility(View.VISIBLE);
                        holder.mStoryCard.insert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only a show whose is_visible equals 1 can be inserted, and it is
                                // returned with type program. Any other value shows the
                                // expl_include_toast message and leaves the screen open.
                                if (wrapper.detail.is_visible == 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("result_my_work_type", "program");
                                    intent.putExtra("result_my_work_data", Api.apiGson().toJson(wrapper.detail));
                                    ((Activity) mContext).setResult(21, intent);
                                    ((Activity) mContext).finish();
                                } else {
                                    ToastUtils.show(mContext.getString(R.string.expl_include_toast), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }
            }
            // The checkbox id for a show is its wrapprid, even when the row shows the deleted
            // placeholder.
            mObjectId = (int) wrapper.wrapprid;
        }

        // Copied into a final local so that the anonymous listener captures this row's id.
        final int mSetId = mObjectId;

        holder.mCheckSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking mLastCheckBox runs the old row's listener, which removes its id,
                // before selectedIds is cleared here. The identity test skips the box that fired
                // this call.
                if (!mIsSelectMulti) {
                    if (mLastCheckBox != null && mLastCheckBox != buttonView) {
                        mLastCheckBox.setChecked(false);
                    }
                    selectedIds.clear();
                }

                if (isChecked) {
                    selectedIds.add(mSetId);
                } else {
                    selectedIds.remove(mSetId);
                }

                if (eventListener != null) {
                    int size = selectedIds.size();
                    // Example: with 3 items and 3 ids selected this reports (true, true); after
                    // one is unchecked, (false, true); after all are unchecked, (false, false).
                    eventListener.check(size == getDataCount(), size > 0);
                }
                // Recorded in both modes, but read only when mIsSelectMulti is false.
                mLastCheckBox = (CheckBox) buttonView;
            }
        });
    }

    @Override
    public int getDataCount() {
        return mList != null ? mList.size() : 0;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Rebinding is needed for the checkbox visibility; card taps read isDeleteState when they
     * happen.
     */
    public void showCheckBox(boolean isVisible) {
        isDeleteState = isVisible;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it reach the rows only after the
     * adapter is notified.
     */
    public List<Object> getmList() {
        return mList;
    }

    /**
     * In multi-select mode this adds every item's id: wrapprid for shows and Section.id for
     * sections. Passing false clears selectedIds.
     */
    public void setSelectedAll(boolean isSelect) {
        // In single-select mode, true only sets the flag, so rows show checked while selectedIds
        // stays as it was.
        isSelectedAll = isSelect;
        if (!isSelect) {
            selectedIds.clear();
        } else if (mIsSelectMulti) {
            for (Object item : mList) {
                if (item instanceof ShowWrapper) {
                    selectedIds.add((int) ((ShowWrapper) item).wrapprid);
                } else if (item instanceof Section) {
                    selectedIds.add(((Section) item).id);
                }
            }
        }
        // Rebinding writes isSelectedAll into each checkbox while its listener is detached, so
        // these changes do not go through the checked-change listener or EventListener.
        notifyDataSetChanged();
    }

    public boolean isSelectAll() {
        // Compares against getItemCount, while the row listener compares against getDataCount.
        return selectedIds.size() == getItemCount();
    }

    public String getSelectIds() {
        // Example: ids 4 and 9 give "4, 9" or "9, 4", in HashSet iteration order rather than list
        // order; an empty set gives an empty string.
        return selectedIds.toString().replace("[", "").replace("]", "");
    }

    /**
     * Returns a new list, so changing it leaves selectedIds untouched.
     */
    public List<Integer> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    public boolean isSelectedAll() {
        return isSelectedAll;
    }

    /**
     * check receives whether the selected count equals getDataCount and whether at least one id is
     * selected.
     */
    public interface EventListener {
        void check(boolean isSelectedAll, boolean isCurrentSelected);
    }

    /**
     * Holds one row's views; ButterKnife fills them from the annotated ids when the holder is
     * built.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.checkSelected)
        CheckBox mCheckSelected;

        @InjectView(R.id.section_card)
        SectionCard mSectionCard;

        @InjectView(R.id.audio_card)
        AudioShowCard mAudioCard;

        @InjectView(R.id.story_card)
        StoryShowCard mStoryCard;

        @InjectView(R.id.btn_more)
        LinearLayout mBtnMore;

        @InjectView(R.id.work_deleted_wrapper)
        LinearLayout mWorkDeletedWrapper;

        @InjectView(R.id.cancel_fav)
        TextView mCancelFav;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * The adapter passes the item's wrapprid.
     */
    public interface ItemClickEvent {
        void OnClick(int wrapprid);
    }

    /**
     * Public and possibly null; the deleted-work cancel button does nothing until a listener is
     * set.
     */
    public ItemClickEvent mItemClickEventListener;

    public void setItemClickEventListener(ItemClickEvent itemClickEventListener) {
        this.mItemClickEventListener = itemClickEventListener;
    }
}
