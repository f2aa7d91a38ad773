/*
 * Shows one dialog line per card in a RecyclerView and drives playback through the
 * LearningActivity passed in. addAll sorts incoming items by time_begin and appends them to
 * dialogItemList, which is the only source for binding, counting and item ids. onBindViewHolder
 * fills each card's texts, recording length and explanation link. Its buttons switch the
 * activity's active controller before playing. Cards of the learner's role (mRoleId) show
 * recording controls, while other cards show the partner's photo and name, falling back to the
 * role's thumbnail and name. setPartnerUserInfo only affects cards bound after the call.
 */
package com.telrotro.wondering.ui.course;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerViewEx;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.dto.section.MofunshowRole;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.ui.expl.ExplainEditActivity;
import com.telrotro.wondering.ui.microblog.ExplainWrapperActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class DialogCardsAdapter extends RecyclerViewEx.Adapter<CardViewHolder> {
    /**
     * Serves both as a Context for resources and activity starts and as the holder of the
     * controllers, the current item and the section detail.
     */
    private LearningActivity context;
    /**
     * Positions in the RecyclerView are indexes into this list, whose order is set by addAll.
     */
    LinkedList<DialogItem> dialogItemList = new LinkedList<>();
    private long mSectionId;
    UserInfo partnerUserInfo;
    private long mRoleId;

    public DialogCardsAdapter(LearningActivity activity, long sectionId, long roleId) {
        super();
        mSectionId = sectionId;
        context = activity;
        mRoleId = roleId;
        // Item ids come from dialog_id in getItemId, so stable ids hold only if every item in the
        // list has a distinct dialog_id.
        setHasStableIds(true);
    }

    public void setPartnerUserInfo(UserInfo partnerUserInfo) {
        this.partnerUserInfo = partnerUserInfo;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.course_dialog_card, viewGroup, false);
        return new CardViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        DialogItem dialogItem = dialogItemList.get(position);
        holder.data = dialogItem;
        // Replaces a null foreign-language text with an empty string on the item itself, so the
        // trim calls further down never see null.
        if (dialogItem.content_fl == null) {
            dialogItem.content_fl = "";
        }
        // Positions are zero-based, so the first of 12 cards reads 1/12.
        holder.mCourseDialogCardProgress.setText((position + 1) + "/" + getItemCount());
        holder.zhStr = dialogItem.content_cn;
        holder.enStr = dialogItem.content_fl;
        // Times are in milliseconds: time_begin 3200 and time_end 5300 give 2100, shown as 2.1
        // seconds.
        float oriTime = dialogItem.time_end - dialogItem.time_begin;
        holder.mCourseDialogCardOriTime.setText(String.format(context.getString(R.string.ori_time_usage_template),
                String.format("%.1f", oriTime / 1000.0f)));
        // Setting an empty text when the setting is off clears whatever a recycled card showed
        // before.
        if (GlobalSettings.get().isDisplayChinese()) {
            holder.mCourseDialogCardZh.setText(dialogItem.content_cn);
        } else {
            holder.mCourseDialogCardZh.setText("");
        }

        holder.mCourseDialogCardReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("replay_button_card_page");
                // Plays the activity's current item, which need not be the item bound to this
                // card; switching first makes the normal-speed controller the active one before it
                // plays.
                DialogItem curDialogItem = context.getCurDialogItem();
                context.switchMediaController(context.mNormalStateController);
                context.mNormalStateController.playDialog(curDialogItem);
            }
        });

        holder.mCourseDialogCardSlowPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as replay, but through the slow-speed controller.
                DialogItem curDialogItem = context.getCurDialogItem();
                context.switchMediaController(context.mSlowStateController);
                context.mSlowStateController.playDialog(curDialogItem);
            }
        });

        // Trimmed text decides visibility, so a whitespace-only line hides the foreign-language
        // view.
        if (TextUtils.isEmpty(dialogItem.content_fl.trim())) {
            holder.mCourseDialogCardEn.setVisibility(View.GONE);
        } else {
            holder.mCourseDialogCardEn.setVisibility(View.VISIBLE);
            // The SPANNABLE buffer, together with the LinkMovementMethod set further down, lets
            // spans in this text receive clicks.
            holder.mCourseDialogCardEn.setText(dialogItem.content_fl.trim(), TextView.BufferType.SPANNABLE);
        }
        holder.mCourseDialogCardPlayRecord.setVisibility(View.VISIBLE);
        holder.mCourseDialogCardPlayRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reading the path at click time picks up a recording made after this card was
                // bound; canPlay gates the switch to the record-replay controller.
                holder.mCourseDialogCardPlayRecord.setDelayAudio(dialogItem.getRecordFilePath());
                if (holder.mCourseDialogCardPlayRecord.canPlay()) {
                    AppEvent.onEvent("playrecord_card_page");
                    context.switchMediaController(context.mRecordReplayStateController);
                    context.mRecordReplayStateController.start();
                }
            }
        });
        File file = new File(dialogItem.getRecordFilePath());
        // Without a file on disk the duration is 0. Multiplying before dividing keeps millisecond
        // precision in long arithmetic, e.g. 176400 bytes gives 176400 * 1000 / 88200 = 2000 ms.
        if (file.exists()) {
            // 录音文件字节数按每秒88200字节换算为毫秒
            long duration = file.length() * 1000L / 88200L;
            holder.mCourseDialogCardPlayRecord.setDelayAudio(dialogItem.getRecordFilePath());
            holder.mCourseDialogCardPlayRecord.setDuration(duration);
        } else {
            holder.mCourseDialogCardPlayRecord.setDuration(0L);
        }
        // A count above zero shows the number of existing explanations in green, while zero shows
        // the invitation to write the first one in gray.
        if (dialogItem.expl_count > 0) {
            holder.mTvCurExpr.setTextColor(context.getResources().getColor(R.color.green_55c4c4));
            holder.mTvCurExpr.setText(String.format(context.getString(R.string.watch_explain),
                    dialogItem.expl_count));
        } else {
            holder.mTvCurExpr.setTextColor(context.getResources().getColor(R.color.gray_8c8c8c));
            holder.mTvCurExpr.setText(context.getString(R.string.send_first_explain));
        }
        holder.mViewDialogExpr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read from holder.data at click time, but position is the one
                // captured at bind time. With explanations, the position, section id and dialog id
                // go to ExplainWrapperActivity; otherwise ExplainEditActivity opens with an empty
                // bundle.
                Intent intent = new Intent();
                if (holder.data.expl_count > 0) {
                    Bundle bd = new Bundle();
                    bd.putInt("sentence_cursor", position);
                    bd.putLong("section_id", mSectionId);
                    bd.putLong("dialog_id", holder.data.dialog_id);
                    intent.putExtras(bd);
                    intent.setClass(context, ExplainWrapperActivity.class);
                } else {
                    Bundle bd = new Bundle();
                    intent.putExtras(bd);
                    intent.setClass(context, ExplainEditActivity.class);
                }
                context.startActivity(intent);
            }
        });

        holder.mCourseDialogCardEn.setMovementMethod(LinkMovementMethod.getInstance());

        // Looked up for every card but used only when the card is not the learner's role and no
        // partner info is set.
        MofunshowRole roleInfo = context.mSectionDetail.getRoleById(dialogItem.role_id);
        if (dialogItem.isBelongToRole(mRoleId)) {
            holder.mCardOpsPlayingRole.setVisibility(View.VISIBLE);
            holder.mCardOpsUnplayingRole.setVisibility(View.GONE);
            holder.mCourseDialogCardOriTime.setVisibility(View.VISIBLE);
        } else {
            holder.mCourseDialogCardOriTime.setVisibility(View.GONE);
            holder.mCardOpsPlayingRole.setVisibility(View.GONE);
            holder.mCardOpsUnplayingRole.setVisibility(View.VISIBLE);
            // Partner info takes priority over the role's thumbnail and name; if both are null,
            // the photo and name keep what the recycled card last showed.
            if (partnerUserInfo != null) {
                String imgPath = DisplayAdapter.getThumbnailBySize(partnerUserInfo.photo, "240x240");
                if (!TextUtils.isEmpty(imgPath)) {
                    holder.mRolePhoto.setImageURI(Uri.parse(imgPath));
                }
                holder.mOriginVideo.setText(partnerUserInfo.getName());

            } else if (roleInfo != null) {
                String imgPath = GsonHelper.getAsString(roleInfo.thumbnail, "100x100");
                if (!TextUtils.isEmpty(imgPath)) {
                    holder.mRolePhoto.setImageURI(Uri.parse(imgPath));
                }
                holder.mOriginVideo.setText(roleInfo.role_name + "-影视原声");
            }
        }
    }

    /**
     * 用于更新当前的Items
     * 按照time_begin进行排序
     */
    public void addAll(List<DialogItem> dialogItems) {
        // The sort runs on a copy, so the caller's list is untouched. If the sort throws, the
        // trace is printed and the items are appended in their given order. New items go after any
        // already present, so the whole list is in time order only when it was empty before.
        DialogItem[] dialogArray = new DialogItem[dialogItems.size()];
        dialogItems.toArray(dialogArray);
        try {
            Arrays.sort(dialogArray, new Comparator<Object>() {
                public int compare(Object a, Object b) {
                    return (((DialogItem) a).time_begin - ((DialogItem) b).time_begin);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each append is announced on its own, and notifyDataSetChanged then refreshes everything.
        for (DialogItem dialogItem : dialogArray) {
            dialogItemList.add(dialogItem);
            notifyItemInserted(dialogItemList.size() - 1);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        dialogItemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null past the end; a negative position still reaches LinkedList.get and throws.
     */
    public DialogItem getItem(int position) {
        return position < dialogItemList.size() ? dialogItemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return dialogItemList.get(position).dialog_id;
    }

    @Override
    public int getItemCount() {
        return dialogItemList.size();
    }

    /**
     * Linear search by dialog_id. It returns 0 both for null and for an id not in the list, so
     * those cases look the same as a match on the first card.
     */
    public int indexOf(DialogItem dialogItem) {
        if (dialogItem != null) {
            for (int i = 0; i < dialogItemList.size(); i++) {
                if (dialogItem.dialog_id == dialogItemList.get(i).dialog_id) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }
}
