/*
 * Supplies the rows of a RecyclerView list of dubbing-show posts: a head row shrunk to zero
 * height, one row per MicroBlogDetail, and a footer row. Position 0 is the head, so the item for
 * adapter position p is items.get(p - 1). All rows share one MEItemMediaPlayer; tapping a row's
 * play button starts playback inside that row and records it in mSelectedItem and
 * mSelectedPosition. A rebind of that holder to another position, playComplete or stopVideo brings
 * the thumbnail and play button back. Tapping a row's content opens DubbingShowActivity for that
 * post.
 */
package com.telrotro.wondering.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.microblog.DubbingShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.myfavorite.HeadFooterAdapter;
import com.telrotro.wondering.ui.myfavorite.HeadFooterAdapterEdit;
import com.telrotro.wondering.ui.myfavorite.RecordPositionEvent;
import com.telrotro.wondering.widget.MEItemMediaPlayer;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class CommentWorksAdpater extends HeadFooterAdapterEdit implements MEItemMediaPlayer.EventListener {
    private List<MicroBlogDetail> items;
    CommentWorksActivity activity;
    private MEItemMediaPlayer player;
    /**
     * This is the holder currently showing video, or null. It is paired with mSelectedPosition
     * because a recycled holder can be rebound to another position while remaining the same
     * object.
     */
    private CommentViewHolder mSelectedItem;
    private int mSelectedPosition;
    /**
     * Maps an adapter position to the last holder bound there. The WeakReference lets a holder be
     * collected once the list drops it, so get() on an entry can return null.
     */
    private HashMap<Long, WeakReference<CommentViewHolder>> sectionWeakViewMap = new HashMap<>();
    private EventListener mEventListener;
    RecordPositionEvent event;


    public HashMap<Long, WeakReference<CommentViewHolder>> getSectionWeakViewMap() {
        return sectionWeakViewMap;
    }


    /**
     * Called with the adapter position each time a row's play button is tapped, after playOn has
     * been called.
     */
    public interface EventListener{
        public void setOnClickItem(int position);
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    /**
     * mContext comes from the base class and is cast to Activity, so it must hold an Activity when
     * the player is built. The adapter registers itself so that playComplete reaches it.
     */
    protected CommentWorksAdpater(List<MicroBlogDetail> items, CommentWorksActivity activity, boolean isDeleteState) {
        super(activity, isDeleteState);
        this.items = items;
        this.activity = activity;
        player = new MEItemMediaPlayer((Activity) mContext);
        player.setEventListener(this);
    }

    public void setEvent(RecordPositionEvent event) {
        this.event = event;
    }

    @Override
    public void onBindHeadViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The head row stays in the list but takes no space, while positions still count it; that
        // is why item binding subtracts one.
        CommentWorksAdpater.HeadViewHolder holder = (CommentWorksAdpater.HeadViewHolder)viewHolder;

        //设置high为0，使其在屏幕上不可见
        ViewGroup.LayoutParams layoutParams = holder.mHeadItem.getLayoutParams();
        layoutParams.height = 0;
        holder.mHeadItem.setLayoutParams(layoutParams);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CommentViewHolder holder = (CommentViewHolder)viewHolder;
        // root is assigned before super.onBindItemViewHolder, so the base call already sees this
        // holder's content area.
        holder.root = holder.mContentViewShow;
        super.onBindItemViewHolder(holder, position);

        // Adapter position 3 maps to items index 2. A null entry returns early, so the row keeps
        // whatever the holder showed before.
        final MicroBlogDetail microBlogDetail = items.get(position - 1);
        if (microBlogDetail == null) {
            return;
        }
        holder.mContentViewShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is recorded before the detail screen opens. Request code 1 routes
                // the result back to activity's onActivityResult.
                if (event != null) {
                    event.recordPosition(position);
                }
                Intent intent = new Intent(mContext, DubbingShowActivity.class);
                intent.putExtra("msg_id", microBlogDetail.msg_id);
                activity.startActivityForResult(intent, 1);
            }
        });

        final UserInfo user = microBlogDetail.user_info;
        if (user != null) {
            // Reads the photo entry under the key 130x130. When user_info is null, the photo and
            // name keep the values from the holder's previous row.
            String photoUrl = GsonHelper.getAsString(microBlogDetail.user_info.photo, "130x130");
            PicassoEx.with(mContext).load(photoUrl)
                    .into(holder.mUserPhoto);
            holder.mPersonalUserName.setText(microBlogDetail.user_info.getName());

        }

        // Concatenating with an empty string passes setText a String, so a numeric count is shown
        // as text rather than looked up as a string resource id.
        holder.mPraiseCount.setText("" + microBlogDetail.praise);
        holder.mViewCount.setText("" + microBlogDetail.view_num);
        holder.mCommentCount.setText("" + microBlogDetail.comment_num);
        holder.mPersonalUserProductTime.setText(microBlogDetail.intv);


        // The playing row keeps its video on a rebind; a holder recycled for another row gets its
        // thumbnail and play button back and loses the player.
        if (holder != mSelectedItem || position != mSelectedPosition) {
            holder.mItemMfsVideoMask.setVisibility(View.VISIBLE);
            holder.mItemVideoPlayBtn.setVisibility(View.VISIBLE);
            // The same holder at a different position means the playing holder was recycled, so
            // playback stops and the selection is dropped. A different holder bound to the
            // selected position only gets its mask and button shown.
            if (holder == mSelectedItem) {
                stopVideo();
                mSelectedItem = null;
            }
        }
        final DubbingShowAttach dubbingShowAttach = microBlogDetail.attachment.dub;
        if (dubbingShowAttach != null) {
            final Section sectionInfo = dubbingShowAttach.section_info;
            if (sectionInfo != null) {
                String thumbUrl = sectionInfo.thumbnail.get("590x332").getAsString();
                // The video area is the screen width minus 30dp and keeps 16:9 with integer
                // division. For example, on a 1080 px screen at density 3, w = 1080 - 90 = 990 and
                // h = 990 * 9 / 16 = 556.
                int w = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mContext, 30);
                int h = w * 9 / 16;
                // One LayoutParams object is set on both the mask and the wrapper, so both get
                // full width and height h.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                holder.mItemMfsVideoMask.setLayoutParams(lp);
                holder.mMfsCompWrapper.setLayoutParams(lp);

                PicassoEx.with(mContext).load(thumbUrl)
                        .into(holder.mItemMfsVideoMask);


                // Final copy so the anonymous click listener can capture the holder bound here.
                final CommentViewHolder holderDupSure = holder;
                holder.mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holderDupSure.mMfsCompWrapper.setVisibility(View.VISIBLE);

                        // The previous row's thumbnail and play button are restored before
                        // mSelectedItem is overwritten; reversing these steps would leave the old
                        // row without them.
                        if (mSelectedItem != null) {
                            mSelectedItem.mItemMfsVideoMask.setVisibility(View.VISIBLE);
                            mSelectedItem.mItemVideoPlayBtn.setVisibility(View.VISIBLE);
                        }

                        mSelectedItem = holderDupSure;
                        mSelectedPosition = position;

                        // Playback goes into this row's mMfsMpComponent, the container from which
                        // stopVideo later removes player.getViewRoot().
                        player.playOn(mSelectedItem.mMfsMpComponent, dubbingShowAttach.video.file, dubbingShowAttach.section_info.name, 0L, null, position, 0, "fav_dubshow");

                        holderDupSure.mItemMfsVideoMask.setVisibility(View.GONE);
                        holderDupSure.mItemVideoPlayBtn.setVisibility(View.GONE);
                        if(getEventListener()!=null){
                            getEventListener().setOnClickItem(position);
                        }

                    }
                });


                holder.mMsgTitle.setText(sectionInfo.name);
            }

        }

        holder.mPersonalUserContent.setText(microBlogDetail.content);

        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Keyed by position, so a later bind at the same position replaces the entry. A holder
        // recycled to a new position can also remain under its old key.
        sectionWeakViewMap.put((long)position,new WeakReference<>(holder));
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }


    @Override
    public RecyclerView.ViewHolder onCreateHeadViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.myfavorities_top_item, parent, false);
        return new CommentWorksAdpater.HeadViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // The footer reuses HeadFooterAdapter's FootViewHolder, and onBindFootViewHolder leaves it
        // exactly as inflated.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.myfavorities_end_item, parent, false);
        return new HeadFooterAdapter.FootViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.myfavorities_dubshow_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {

    }

    @Override
    public void switchFullScreen(boolean isEnter) {

    }

    @Override
    public void playComplete() {
        // When a video finishes, the selected row gets its thumbnail and play button back.
        // mSelectedItem stays set to that holder.
        stopVideo();
    }

    @Override
    public void loop() {

    }

    @Override
    public void favIcon(boolean mIsShow) {

    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Acts only when the player has a media controller. It releases the video, restores the
     * selected row's mask and play button, and detaches the player view. mSelectedItem is not
     * cleared here; the rebind path clears it itself after calling this.
     */
    public void stopVideo() {
        if (player != null && player.getMfsDetailMediaController() != null) {
            player.getMfsDetailMediaController().releaseVideo();

            if (mSelectedItem != null) {
                mSelectedItem.mItemMfsVideoMask.setVisibility(View.VISIBLE);
                mSelectedItem.mItemVideoPlayBtn.setVisibility(View.VISIBLE);
                mSelectedItem.mMfsMpComponent.removeView(player.getViewRoot());

            }
        }
    }


    public static class HeadViewHolder extends HeadFooterAdapter.HeadViewHolder {
        @InjectView(R.id.head_item)
        LinearLayout mHeadItem;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Views of one post row. The adapter's binding drives the play button, thumbnail mask, player
     * container and wrapper together to switch between the thumbnail and the playing video.
     */
    static class CommentViewHolder extends HeadFooterAdapterEdit.ItemViewHolder {

        @InjectView(R.id.delete_btn)
        RelativeLayout mDeleteBtn;
        @InjectView(R.id.user_photo)
        CircleImageView mUserPhoto;
        @InjectView(R.id.personal_user_name)
        TextView mPersonalUserName;
        @InjectView(R.id.personal_user_product_time)
        TextView mPersonalUserProductTime;
        @InjectView(R.id.user_name_wrapper)
        LinearLayout mUserNameWrapper;
        @InjectView(R.id.msg_title)
        TextView mMsgTitle;
        @InjectView(R.id.expl_state)
        ImageView mExplState;
        @InjectView(R.id.personal_msg_publish_time_others)
        TextView mPersonalMsgPublishTimeOthers;
        @InjectView(R.id.personal_user_more)
        ImageView mPersonalUserMore;

        @InjectView(R.id.item_video_play_btn)
        ImageButton mItemVideoPlayBtn;
        @InjectView(R.id.mfs_mp_component)
        RelativeLayout mMfsMpComponent;
        @InjectView(R.id.mfs_comp_wrapper)
        RelativeLayout mMfsCompWrapper;
        @InjectView(R.id.item_mfs_video_mask)
        ImageView mItemMfsVideoMask;
        @InjectView(R.id.personal_user_content)
        TextView mPersonalUserContent;
        @InjectView(R.id.comment)
        ImageView mComment;
        @InjectView(R.id.comment_count)
        TextView mCommentCount;
        @InjectView(R.id.view)
        ImageView mView;
        @InjectView(R.id.view_count)
        TextView mViewCount;
        @InjectView(R.id.praise)
        ImageView mPraise;
        @InjectView(R.id.praise_count)
        TextView mPraiseCount;
        @InjectView(R.id.content_view_show)
        LinearLayout mContentViewShow;



        public CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

}
