/*
 * Shows a list of favourited dubbing posts in a RecyclerView whose position 0 is a head row, and
 * plays a post's video inline. onBindItemViewHolder fills a row from the favourite's msg_info and
 * attaches click handlers. The body opens DubbingShowActivity for a result, the play button hands
 * the row's container to the one shared MEItemMediaPlayer, and the delete button removes the
 * favourite on the server and then from the list. stopVideo, also run when the player reports
 * completion, puts the cover and play button back on the selected row. Rows bound with data are
 * kept by position as weak references for callers of getSectionWeakViewMap.
 */
package com.telrotro.wondering.ui.myfavorite;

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
import com.telrotro.wondering.dao.MyFavorite;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.microblog.DubbingShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.MyFavoritiesApi;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.widget.MEItemMediaPlayer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Adapter for favourited dub shows with one head row, the item rows and one foot row. A single
 * player is shared by every row, and mSelectedItem is the row it last played on, mSelectedFavorite
 * the favourite it played there.
 */
public class DubShowAdapter extends HeadFooterAdapterEdit implements MEItemMediaPlayer.EventListener {

    /**
     * Created once in the constructor with this adapter as its listener. One player serves every
     * row, playing into whichever row's mMfsMpComponent was last passed to playOn.
     */
    private MEItemMediaPlayer player;
    /**
     * Static, so it is shared by all adapter instances. Each bind of a row with section info
     * overwrites it with the 16:9 height computed from the screen width.
     */
    static int height;
    private List<MyFavorite> items;
    private DubShowViewHolder mSelectedItem;
    private MyFavorite mSelectedFavorite;

    RecordPositionEvent event;//记录点击的位置

    /**
     * Keyed by adapter position, not by favourite. A later bind at the same position replaces the
     * entry, and the weak reference does not keep a holder from being collected.
     */
    private HashMap<Long, WeakReference<DubShowViewHolder>> sectionWeakViewMap = new HashMap<>();

    private EventListener mEventListener;

    /**
     * mContext must be an Activity for the player cast below. The fragment is kept so the row
     * click can start DubbingShowActivity for a result through it.
     */
    protected DubShowAdapter(List<MyFavorite> items, ShowContentFragment fragment, boolean isDeleteState) {
        super(fragment.getActivity(), isDeleteState);
        this.items = items;
        this.fragment = fragment;
        player = new MEItemMediaPlayer((Activity) mContext);
        // Registering the adapter as listener is what routes playComplete and the other player
        // callbacks here.
        player.setEventListener(this);
        setHasStableIds(true);
    }

    public HashMap<Long, WeakReference<DubShowViewHolder>> getSectionWeakViewMap() {
        return sectionWeakViewMap;
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so with stable ids on, position 2 reports id 2
        // whichever favourite sits there, head row included.
        return position;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    public void setEvent(RecordPositionEvent event) {
        this.event = event;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeadViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myfavorities_top_item, parent, false);
        return new HeadViewHolder(v);
    }

    @Override
    public void onBindHeadViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HeadViewHolder holder = (HeadViewHolder) viewHolder;
        // The head row gets a white background when there is at least one favourite. It gets a
        // transparent one when the list is empty or null.
        if (getDataCount() != 0) {
            holder.mHeadItem.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
        } else {
            holder.mHeadItem.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myfavorities_end_item, parent, false);
        return new FootViewHolder(v);
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.myfavorities_dubshow_item, parent, false
        );
        return new DubShowViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final DubShowViewHolder holder = (DubShowViewHolder) viewHolder;
        // root is pointed at the content view before the base-class binding runs.
        holder.root = holder.mContentViewShow;
        super.onBindItemViewHolder(viewHolder, position);
        // Position 0 is the head row, so data starts one later. For example, position 1 reads
        // items[0] and position 5 reads items[4].
        final MyFavorite item = items.get(position - 1);
        final MicroBlogDetail microBlogDetail = item.msg_info;
        // The row that played another favourite stops it and gets its cover back.
        if (holder == mSelectedItem && item != mSelectedFavorite) {
            stopVideo();
        }

        // When msg_info is null, only the click listeners are cleared and the row is not added to
        // sectionWeakViewMap, so a recycled holder keeps its old text.
        if (microBlogDetail != null) {

            // The click captures position as it was at bind time. It records that position through
            // event when one is set, then opens the post by msg_id with request code 1, so the
            // result comes back to the fragment.
            holder.mContentViewShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (event != null) {
                        event.recordPosition(position);
                    }
                    Intent intent = new Intent(mContext, DubbingShowActivity.class);
                    intent.putExtra("msg_id", microBlogDetail.msg_id);
                    fragment.startActivityForResult(intent, 1);
                }
            });

            // Without user_info, the photo and name are cleared.
            if (microBlogDetail.user_info != null) {
                String path = GsonHelper.getAsString(microBlogDetail.user_info.photo, "130x130");
                PicassoEx.with(mContext).load(path).into(holder.mUserPhoto);
                holder.mPersonalUserName.setText(microBlogDetail.user_info.getName());
            } else {
                // Cancelling the pending load first keeps a late image meant for the holder's
                // previous row from landing in the cleared photo.
                Picasso.with(mContext).cancelRequest(holder.mUserPhoto);
                holder.mUserPhoto.setImageDrawable(null);
                holder.mPersonalUserName.setText("");
            }

            // Appending an empty string turns each count into text. Without it, setText would
            // treat the int as a string resource id.
            holder.mPraiseCount.setText(microBlogDetail.praise + "");
            holder.mViewCount.setText(microBlogDetail.view_num + "");
            holder.mCommentCount.setText(microBlogDetail.comment_num + "");
            holder.mPersonalUserProductTime.setText(microBlogDetail.intv);

            /** 视频部分 **/
            final DubbingShowAttach dubbingShowAttach = microBlogDetail.attachment.dub;
            // Title, cover and play listener are reset before the attachment is checked. A row
            // without dub or section_info then shows no title, cover or play action left over from
            // a recycled holder.
            holder.mMsgTitle.setText("");
            Picasso.with(mContext).cancelRequest(holder.mItemMfsVideoMask);
            holder.mItemMfsVideoMask.setImageDrawable(null);
            holder.mItemVideoPlayBtn.setOnClickListener(null);
            if (dubbingShowAttach != null) {
                Section section_info = dubbingShowAttach.section_info;
                if (section_info != null) {
                    // The thumbnail map must hold a 590x332 entry; the cover is loaded from that
                    // string.
                    String thumbnail = section_info.thumbnail.get("590x332").getAsString();

                    // Width is the screen width minus 30dp, and height keeps 16:9 with integer
                    // division. For example, at 1080 px and density 3, 1080 - 90 = 990, and 990 *
                    // 9 / 16 = 556.
                    int width = ((DisplayAdapter.getWidthPixels()) - DisplayAdapter.dip2px(mContext, 30));

                    height = width * 9 / 16;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height);
                    // One params object sizes both the cover and the player wrapper, so the video
                    // area matches the cover exactly.
                    holder.mItemMfsVideoMask.setLayoutParams(lp);
                    holder.mMfsCompWrapper.setLayoutParams(lp);

                    PicassoEx.with(mContext).load(thumbnail).into(holder.mItemMfsVideoMask);

                    holder.mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            holder.mMfsCompWrapper.setVisibility(View.VISIBLE);

                            // The previously selected row, if any, gets its cover and play button
                            // back before the selection moves to this row.
                            if (mSelectedItem != null) {
                                mSelectedItem.mItemMfsVideoMask.setVisibility(View.VISIBLE);
                                mSelectedItem.mItemVideoPlayBtn.setVisibility(View.VISIBLE);
                            }

                            // Holder and favourite are recorded together. onBindItemViewHolder
                            // compares them to stop playback when this holder is rebound to
                            // another favourite.
                            mSelectedItem = holder;
                            mSelectedFavorite = item;

                            // Plays the dub's video file into this row's container, with the
                            // section name, the bound position and the fav_dubshow tag.
                            player.playOn(mSelectedItem.mMfsMpComponent,
                                    dubbingShowAttach.video.file,
                                    dubbingShowAttach.section_info.name, 0, null, position, 0, "fav_dubshow");

                            // Cover and play button are hidden only after playOn is called, so the
                            // player's view shows in their place.
                            holder.mItemMfsVideoMask.setVisibility(View.GONE);
                            holder.mItemVideoPlayBtn.setVisibility(View.GONE);
                            // Reports the played position to the listener given to
                            // setEventListener.
                            getEventListener().setOnClickItem(position);
                        }
                    });

                    holder.mMsgTitle.setText(section_info.name);
                }
            }

            holder.mPersonalUserContent.setText(microBlogDetail.content);

            // 删除事件
            holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The current user's id and the favourite's msg_id name what to remove.
                    // Results arrive on the main thread, so onNext can change the list and the
                    // views.
                    UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                    MyFavoritiesApi.removeFavMsg(userAuthInfo.getId(), item.msg_id)
                            .observeOn(AndroidSchedulers.mainThread())

                            .subscribe(new Observer<HashMap>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Failures go to ExceptionUtil with the context, and the list
                                    // is left as it is.
                                    ExceptionUtil.handleException(mContext, e);
                                }

                                @Override
                                public void onNext(HashMap hashMap) {
                                    // Only a non-null map whose result is the string ok removes
                                    // the row. Any other reply leaves the list unchanged.
                                    if (hashMap != null &&
                                            "ok".equals(hashMap.get("result"))) {
                                        // stop playback if the removed item is the one playing
                                        if (mSelectedItem == holder && player.getMfsDetailMediaController().isVideoPlaying()) {
                                            stopVideo();
                                        }
                                        // The favourite is removed by object and the whole list is
                                        // rebound, so every later row moves up one position.
                                        items.remove(item);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                }
            });
            // Only rows bound with msg_info are recorded, under the position they were bound at.
            sectionWeakViewMap.put(Long.valueOf(position), new WeakReference<>(holder));
        } else {
            // Without msg_info the row has no click actions. A recycled holder therefore cannot
            // open, play or delete the favourite it showed before.
            holder.mContentViewShow.setOnClickListener(null);
            holder.mDeleteBtn.setOnClickListener(null);
            holder.mItemVideoPlayBtn.setOnClickListener(null);
        }
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {
    }

    @Override
    public void switchFullScreen(boolean isEnter) {
    }

    @Override
    public void playComplete() {
        // When the video finishes, stopVideo returns the row to its cover and play button.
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
        // A null list counts as empty, which also makes the head row transparent.
        return items == null ? 0 : items.size();
    }

    /**
     * Receives the position of a row whose play button was clicked.
     */
    public interface EventListener {
        public void setOnClickItem(int position);
    }

    /**
     * Does nothing unless the player has a media controller. Otherwise it releases the video, and
     * if a row was selected, it shows that row's cover and play button and removes the player's
     * view from the row's container. mSelectedItem and mSelectedFavorite keep their values.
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


    /**
     * Holder for one favourite row, created from the myfavorites dubshow item layout in
     * onCreateItemViewHolder.
     */
    static class DubShowViewHolder extends ItemViewHolder {

        @InjectView(R.id.delete_btn)
        RelativeLayout mDeleteBtn;

        @InjectView(R.id.user_photo)
        CircleImageView mUserPhoto ;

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

        @InjectView(R.id.mfs_mp_component)
        RelativeLayout mMfsMpComponent;

        @InjectView(R.id.item_mfs_video_mask)
        ImageView mItemMfsVideoMask;

        @InjectView(R.id.item_video_play_btn)
        ImageButton mItemVideoPlayBtn;

        @InjectView(R.id.mfs_comp_wrapper)
        RelativeLayout mMfsCompWrapper;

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



        public DubShowViewHolder(View itemView) {
            super(itemView);
            // Fills every @InjectView field from itemView, so a layout lacking one of these ids
            // fails when the row is created rather than when it is bound.
            ButterKnife.inject(this, itemView);

        }
    }

    /**
     * The fragment that starts DubbingShowActivity and receives its result.
     */
    ShowContentFragment fragment;

    /**
     * Holder for the head row. Its mHeadItem is the view whose background onBindHeadViewHolder
     * switches between white and transparent.
     */
    public static class HeadViewHolder extends HeadFooterAdapter.HeadViewHolder {

        @InjectView(R.id.head_item)
        LinearLayout mHeadItem;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
