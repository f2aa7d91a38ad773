/*
 * Displays editor recommendations in a RecyclerView, one inflated row per item with the editor's
 * name, photo, verification badge and recommendation text. Each row also hosts a card built from
 * the item's message info: an audio card for attachment type 3, a story card for type 4, and
 * nothing otherwise. Tapping the row logs an event and forwards the click to that card. The list
 * is held in a public field, and the owning activity clears it or appends to it directly and then
 * calls notifyDataSetChanged.
 */
package com.telrotro.wondering.ui.square;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.square.RecommendMsgInfoItem;
import com.telrotro.wondering.dto.teacher.VInfo;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.widget.AudioShowCard;
import com.telrotro.wondering.widget.StoryShowCard;

import java.util.List;

public class DirectorRecommandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<RecommendMsgInfoItem> list;
    private Context mContext;
    private LayoutInflater mInflater;
    private static final int AUDIO_SHOW = 3;
    private static final int EXPLAIN_SHOW = 4;

    public DirectorRecommandAdapter(List<RecommendMsgInfoItem> list, Context context) {
        mContext = context;
        // Kept by reference, so changes the activity makes through list show after a notify call.
        this.list = list;
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every position uses this one layout and holder type, because no view type is overridden;
        // that is what lets onBindViewHolder cast without checking.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.director_recommend_item, viewGroup, false);
       return new DirectorRecommendedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final RecommendMsgInfoItem recommendMsgInfoItem = list.get(position);
        DirectorRecommendedViewHolder directorRecommendedViewHolder = (DirectorRecommendedViewHolder) holder;
        directorRecommendedViewHolder.directorName.setText(recommendMsgInfoItem.editor_info.getName());
        directorRecommendedViewHolder.recommendContent.setText(recommendMsgInfoItem.content);
        // The photo URI is the string GsonHelper reads from the photo field under the "80x80" key.
        directorRecommendedViewHolder.directorPhoto.setImageURI(Uri.parse(GsonHelper.getAsString(recommendMsgInfoItem.editor_info.photo, "80x80")));
        if (directorRecommendedViewHolder.director_sign != null) {
            // The approve_info map's "v_info" entry is parsed with the API's Gson into a VInfo.
            // The badge shows only when that parses to a value with v_type 1; otherwise it is
            // hidden, including when parsing yields null.
            VInfo v_info = Api.apiGson().fromJson(recommendMsgInfoItem.editor_info.approve_info.get("v_info"), VInfo.class);
            if (v_info != null && v_info.v_type == 1) {
                directorRecommendedViewHolder.director_sign.setVisibility(View.VISIBLE);
            } else {
                directorRecommendedViewHolder.director_sign.setVisibility(View.GONE);
            }
        }
        if (recommendMsgInfoItem.msg_info.attachment_type == AUDIO_SHOW) {
            final AudioShowCard audioShowCard = new AudioShowCard(mContext, 4);
            audioShowCard.setData(recommendMsgInfoItem.msg_info);
            // Holders are recycled, so the previous row's card is removed before the newly built
            // one is added; a new card is created on every bind.
            directorRecommendedViewHolder.card.removeAllViews();
            directorRecommendedViewHolder.card.addView(audioShowCard);
            // The listener captures this bind's card, so a recycled row forwards clicks to its
            // current card rather than an earlier one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppEvent.onEvent("details_admin_recommend_list_homepage");
                    audioShowCard.performClick();
                }
            });
        } else if (recommendMsgInfoItem.msg_info.attachment_type == EXPLAIN_SHOW) {
            final StoryShowCard storyShowCard = new StoryShowCard(mContext, 4);
            storyShowCard.setData(recommendMsgInfoItem.msg_info);
            directorRecommendedViewHolder.card.removeAllViews();
            directorRecommendedViewHolder.card.addView(storyShowCard);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppEvent.onEvent("details_admin_recommend_list_homepage");
                    storyShowCard.performClick();
                }
            });

        } else {
            directorRecommendedViewHolder.card.removeAllViews();
            // Clearing the listener matters because a recycled holder may still carry one from an
            // audio or story row. setClickable(false) comes last because setOnClickListener marks
            // the view clickable.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }

    }

    public static class DirectorRecommendedViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.card)
        LinearLayout card;
        @InjectView(R.id.directorPhoto)
        SimpleDraweeView directorPhoto;
        @InjectView(R.id.directorName)
        TextView directorName;
        @InjectView(R.id.recommendContent)
        TextView recommendContent;
        @InjectView(R.id.director_sign)
        public ImageView director_sign;

        public DirectorRecommendedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

}
