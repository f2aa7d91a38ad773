/*
 * Builds the rows of a square detail list from MicroBlogDetail items. The menu value given at
 * construction decides both the card type and how each card is bound. onCreateViewHolder makes an
 * AudioShowCard for HOT_AUDIO, REQUEST_COOPERATION and NEW_AUDIO, and a StoryShowCard for
 * HOT_EXPLAIN and NEW_EXPLAIN. onBindViewHolder then casts the holder to the matching class using
 * the same menu test, so the two methods must stay in step. Each bound card gets a click listener
 * that records an AppEvent chosen by the menu.
 */
package com.telrotro.wondering.ui.square;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.widget.AudioShowCard;
import com.telrotro.wondering.widget.CustomAudioPlayer;
import com.telrotro.wondering.widget.StoryShowCard;

import java.util.List;

public class SquareDtailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Menu codes compared against the menu field; they choose one row style for the whole list,
     * not one per item.
     */
    public static int HOT_AUDIO = 0;
    public static int HOT_EXPLAIN = 1;
    public static int REQUEST_COOPERATION = 2;
    public static int NEW_AUDIO = 3;
    public static int NEW_EXPLAIN = 4;
    public static int DIRECTOR_RECOMMENED = 5;
    private LayoutInflater mInflater;
    private Context mContext;
    public List<MicroBlogDetail> list;
    /**
     * Fixed for the adapter's life and read by every create and bind decision, so all rows share
     * one card type.
     */
    private int menu;

    public SquareDtailAdapter(List<MicroBlogDetail> list, Context context, int menu, CustomAudioPlayer audioPlayer) {
        this.mContext = context;
        this.list = list;
        this.menu = menu;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The viewType argument is not used: each holder is built from menu alone, so one RecyclerView
     * shows a single card class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (menu == HOT_AUDIO || menu == REQUEST_COOPERATION) {
            AudioShowCard itemView = new AudioShowCard(mContext, 0);
            holder = new AudioViewHolder(itemView);
        } else if (menu == HOT_EXPLAIN) {
            StoryShowCard itemView = new StoryShowCard(mContext, 3);
            holder = new StoryViewHolder(itemView);
        } else if (menu == NEW_AUDIO) {
            AudioShowCard itemView = new AudioShowCard(mContext, 0);
            holder = new AudioViewHolder(itemView);
        }  else if (menu == NEW_EXPLAIN) {
            StoryShowCard itemView = new StoryShowCard(mContext, 3);
            holder = new StoryViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MicroBlogDetail microBlogDetail = list.get(position);
        // Hot lists show a rank, so position 0 is labelled 1 and position 9 is labelled 10.
        // REQUEST_COOPERATION rows are created as audio cards but bound in the NEW_AUDIO branch
        // below, so they get no rank.
        if (menu == HOT_AUDIO) {
            ((AudioViewHolder)holder).itemView.isPartnerVisible = true;
            ((AudioViewHolder)holder).itemView.setData(microBlogDetail);
            ((AudioViewHolder)holder).itemView.setHotNum(position + 1);
            ((AudioViewHolder) holder).itemView.content.setVisibility(View.GONE);
            ((AudioViewHolder)holder).itemView.setEventListener(new AudioShowCard.EventListener() {
                @Override
                public void onClickCallBack() {
                    AppEvent.onEvent("details_hot_dudshow_list");
                }
            });
        } else if (menu == HOT_EXPLAIN) {
            ((StoryViewHolder)holder).itemView.setData(microBlogDetail);
            ((StoryViewHolder)holder).itemView.setHotNum(position + 1);
            ((StoryViewHolder)holder).itemView.setEventListener(new StoryShowCard.EventListener() {
                @Override
                public void onClickCallBack() {
                    AppEvent.onEvent("details_hot_explainshow_list");
                }
            });
        } else if (menu == NEW_AUDIO || menu == REQUEST_COOPERATION) {
            ((AudioViewHolder)holder).itemView.isPartnerVisible = true;
            ((AudioViewHolder)holder).itemView.setData(microBlogDetail);
            ((AudioViewHolder)holder).itemView.content.setVisibility(View.GONE);
            ((AudioViewHolder) holder).itemView.setEventListener(new AudioShowCard.EventListener() {
                @Override
                public void onClickCallBack() {
                    // menu is read when the card is clicked; the two tests exclude each other, so
                    // each click records at most one event.
                    if (menu == SquareDtailAdapter.NEW_AUDIO) {
                        AppEvent.onEvent("details_latest_dudshow_list");
                    }
                    if (menu == SquareDtailAdapter.REQUEST_COOPERATION) {
                        AppEvent.onEvent("details_latest_codubs_list");
                    }
                }
            });
        } else if (menu == NEW_EXPLAIN) {
            ((StoryViewHolder)holder).itemView.setData(microBlogDetail);
            ((StoryViewHolder) holder).itemView.setEventListener(new StoryShowCard.EventListener() {
                @Override
                public void onClickCallBack() {
                    AppEvent.onEvent("details_latest_explainshow_list");
                }
            });
        }
    }

    /**
     * A null list counts as empty, so the RecyclerView shows no rows.
     */
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Keeps the card under its concrete type, so binding can reach AudioShowCard members such as
     * isPartnerVisible and content without casting the view itself.
     */
    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        AudioShowCard itemView;
        public AudioViewHolder(AudioShowCard itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public static class StoryViewHolder extends RecyclerView.ViewHolder {
        StoryShowCard itemView;
        public StoryViewHolder(StoryShowCard itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
