/*
 * Feeds a RecyclerView list of the user's favorite sections, made of a header row, item rows and a
 * footer row. Item rows read myFavorites at adapter position minus one. Each item bind fills texts
 * and indicators from the row's SectionItem. It also wires click handlers that open a learning
 * screen or role picker, toggle or delete the favorite through server calls, share, or play the
 * video inline. One MEItemMediaPlayer serves all rows; mSelectedItem and mSelectedItemPosition
 * mark the row holding it, and the bind, play click, delete and stopVideo keep them in step.
 * setEventListener has to run before any video play button is clicked.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dao.MyFavorite;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.section.SectionItem;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api2;
import com.telrotro.wondering.server.api3.MyFavoritiesApi;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.ui.course.NoCardLearningActivity;
import com.telrotro.wondering.ui.section.RoleSelectPanel;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.widget.MEItemMediaPlayer;
import com.telrotro.wondering.widget.ResourceUtils;
import com.squareup.picasso.PicassoEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Registers itself as the player's listener, so the end of a clip and loop requests come back here
 * and can update the selected row.
 */
public class MyfavoriteSectionsAdapter extends HeadFooterAdapterEdit implements MEItemMediaPlayer.EventListener {

    /**
     * Index i is shown at adapter position i + 1, because the header comes first. The delete
     * handler removes entries from this list in place.
     */
    public List<MyFavorite> myFavorites = new ArrayList<>();
    private JsonArray roles;
    private ShowContentFragment fragment;
    private TipsPopupWin mTipPopupWin;
    /**
     * Optional. When set, it receives the adapter position of a single-role section just before
     * that section's learning screen opens.
     */
    private RecordPositionEvent event;
    /**
     * True while a role picker opened from a play button is showing. onBack uses it to dismiss the
     * picker and consume the key.
     */
    private boolean isRoleSelectPanelPoped = false;
    private RoleSelectPanel mSelectRolesPopupWin;
    /**
     * Maps each adapter position to the holder last bound there. The holder is held weakly, so
     * this map does not keep recycled holders alive. Each bind overwrites the entry for its
     * position.
     */
    private HashMap<Long, WeakReference<ViewHolder>> sectionWeakViewMap = new HashMap<>();

    private EventListener mEventListener;
    /**
     * One player for every row. A play click moves it into that row's surface wrapper.
     */
    private MEItemMediaPlayer player;
    /**
     * Video-area height from the most recent bind, recomputed from the screen width on every bind.
     */
    int height;
    private String thumbnail;
    /**
     * Adapter position of the row that owns the player, or -1 for none. Item rows start at 1, so
     * -1 never matches a bound row, and every row then shows its thumbnail mask.
     */
    private int mSelectedItemPosition = -1;
    /**
     * Holder of the playing row. It is used to restore that row's mask and play button when
     * another row starts playing or playback stops.
     */
    private ViewHolder mSelectedItem;

    public HashMap<Long, WeakReference<ViewHolder>> getSectionWeakViewMap() {
        return sectionWeakViewMap;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Passes fragment.getActivity() to the superclass and builds the player from mContext cast to
     * Activity, so mContext must be an Activity here. Stable ids are switched on together with
     * getItemId.
     */
    protected MyfavoriteSectionsAdapter(List<MyFavorite> myFavorites, ShowContentFragment fragment, boolean isDeleteState) {
        super(fragment.getActivity() ,isDeleteState);
        this.myFavorites = myFavorites;
        this.fragment = fragment;
        player = new MEItemMediaPlayer((Activity) mContext);
        player.setEventListener(this);
        setHasStableIds(true);
    }

    public void setEvent(RecordPositionEvent event) {
        this.event = event;
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {

    }

    @Override
    public void switchFullScreen(boolean isEnter) {
    }

    @Override
    public void playComplete() {
        stopVideo();
    }

    @Override
    public void loop() {
        mSelectedItem.mVideoPlayBtn.performClick();
    }

    @Override
    public void favIcon(boolean mIsShow) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeadViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorities_top_item, parent, false);
        if (getDataCount() != 0) {
            v.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
        } else {
            v.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        return new HeadViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorities_end_item, parent, false);
        return new HeadFooterAdapter.FootViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorites_section_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindHeadViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HeadViewHolder holder = (HeadViewHolder) viewHolder;
        if (getDataCount() != 0) {
            holder.mHeadItem.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
        } else {
            holder.mHeadItem.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder vh = (ViewHolder) viewHolder;
        // root is assigned before the superclass bind runs, so that call works with this row's
        // content view.
        vh.root = vh.mContentView;
        super.onBindItemViewHolder(vh, position);

        // Adapter positions count the header, so position 1 reads myFavorites[0]. A favorite
        // without section_info gets no texts and no listeners from this bind.
        final SectionItem section = myFavorites.get(position - 1).section_info;
        if (section == null)
            return;

        //示例标题
        if (section != null) {
            vh.mTxtSectionName.setText(section.name);

            //设置等级指示器
            List<ImageView> images = ResourceUtils.getDifficultyIndicator(mContext, section.difficulty_level);
            // Holders are recycled, so difficulty images from a previous bind are cleared before
            // the new ones are added.
            vh.mDifficultyIndicator.removeAllViews();
            for (ImageView img : images) {
                vh.mDifficultyIndicator.addView(img);
            }

            // The count is joined directly to the label. For example, preview_count 120 gives 120
            // followed by the fav_attendance_count string.
            vh.mAttendanceCount.setText(section.preview_count+ mContext.getResources().getString(R.string.fav_attendance_count));
        }

        //设置mo印指示器
        if (section.bg_audio == 1)
        {
            // The tip popup for this icon opens above the icon; it is built anew on each click and
            // stored in mTipPopupWin.
            vh.mMoyinIndicator.setVisibility(View.VISIBLE);
            vh.mMoyinIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTipPopupWin = new TipsPopupWin(mContext, "moyin");
                    int location[] = new int[2];
                    v.getLocationOnScreen(location);
                    // x is the icon's left edge minus half the popup width plus 7 dp, and y is the
                    // icon's top minus the popup height, so the popup sits just above the icon.
                    // For example, if dip2px gives 408 px width, 106 px height and 14 px offset,
                    // an icon at (300, 900) places the popup at (300 - 204 + 14, 900 - 106) =
                    // (110, 794).
                    mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - mTipPopupWin.getWidth()/2 + DisplayAdapter.dip2px(mContext, 7), location[1] - mTipPopupWin.getHeight());
                    mTipPopupWin.update();
                }
            });
        } else {
            vh.mMoyinIndicator.setVisibility(View.GONE);
        }

        //设置多角色指示器
        {
            // Made visible here; the multi_role check further down gives the final visibility and
            // hides the icon for single-role sections.
            vh.mCategoryRole.setVisibility(View.VISIBLE);
            vh.mCategoryRole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTipPopupWin = new TipsPopupWin(mContext, "roles");
                    int location[] = new int[2];
                    v.getLocationOnScreen(location);
                    mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - mTipPopupWin.getWidth()/2 + DisplayAdapter.dip2px(mContext, 7), location[1] - mTipPopupWin.getHeight());
                    mTipPopupWin.update();
                }
            });
        }

        vh.mContentView.setOnClickListener(new MyOnClickListener(section));

        // Card sections show the attend button style, the level name, the difficulty and the
        // attendance count. Other sections show the watch style and a watch count. Each branch
        // sets every view it toggles, so a recycled holder does not keep the other mode's views.
        if (section.has_card == 1) {
            vh.mBtnPlay.setText(mContext.getString(R.string.fav_attendance_title));
            vh.mBtnPlay.setBackgroundResource(R.drawable.go_play_button_bg);
            vh.mTxtSectionLvlName.setVisibility(View.VISIBLE);
            vh.mDifficultyIndicator.setVisibility(View.VISIBLE);
            vh.mAttendanceCount.setVisibility(View.VISIBLE);
            vh.mWatchCount.setVisibility(View.GONE);
            vh.mAttendanceCount.setText(section.preview_count+ mContext.getResources().getString(R.string.fav_attendance_count));

        } else {
            vh.mBtnPlay.setText(mContext.getString(R.string.fav_watch_title));
            vh.mBtnPlay.setBackgroundResource(R.drawable.go_watch_button_bg);
            vh.mTxtSectionLvlName.setVisibility(View.GONE);
            vh.mDifficultyIndicator.setVisibility(View.GONE);
            vh.mAttendanceCount.setVisibility(View.GONE);
            vh.mWatchCount.setVisibility(View.VISIBLE);
            vh.mWatchCount.setText(section.preview_count + mContext.getResources().getString(R.string.fav_watch_count));
        }

        vh.mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-role sections first open a role picker anchored at the bottom. Single-role
                // sections go straight to a learning screen.
                if (section.multi_role == 1) {

                    mSelectRolesPopupWin = new RoleSelectPanel(mContext, section.course_id, section.section_id, section.role_list, new RoleSelectPanel.OnSelectListener() {
                        @Override
                        public void onSelected() {
                        }
                    });

                    mSelectRolesPopupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    mSelectRolesPopupWin.update();
                    // Marks the picker as open, so a back press reaching onBack dismisses it.
                    isRoleSelectPanelPoped = true;
                } else {
                    if (event != null) {
                        event.recordPosition(position);
                    }
                    // Card sections open LearningActivity with section_id only; others open
                    // NoCardLearningActivity with course_id as well. Both start from the fragment
                    // with request code 1, so the result is delivered to the fragment.
                    if (section.has_card == 1) {
                        Intent intent = new Intent(fragment.getActivity(), LearningActivity.class);
                        intent.putExtra("section_id", section.section_id);
                        fragment.startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(fragment.getActivity(), NoCardLearningActivity.class);
                        intent.putExtra("course_id", section.course_id);
                        intent.putExtra("section_id", section.section_id);
                        fragment.startActivityForResult(intent, 1);
                    }
                }
            }
        });

        if (section.multi_role == 1) {
            vh.mCategoryRole.setVisibility(View.VISIBLE);
        } else {
            vh.mCategoryRole.setVisibility(View.GONE);
        }

        // Uses the thumbnail entry keyed 590x332 as the mask image for the row.
        thumbnail = section.thumbnail.get("590x332").getAsString();
        // The video area is the screen width minus 30 dp, at a 16:9 ratio with integer division.
        // For example, 1080 px minus 90 px gives 990, and 990 * 9 / 16 = 556.
        int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mContext, 30);
        height = width * 9 / 16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
        vh.mMfsVideoMask.setLayoutParams(lp);
        vh.mMfsVideoSurfaceWrapper.setLayoutParams(lp);
        // Only the selected row hides its mask and play button, leaving its video surface
        // uncovered. Every other row shows the thumbnail loaded into the mask, including rows
        // recycled from the playing one.
        if (mSelectedItemPosition != position) {
            vh.mMfsVideoMask.setVisibility(View.VISIBLE);
            vh.mVideoPlayBtn.setVisibility(View.VISIBLE);
            PicassoEx.with(mContext)
                    .load(thumbnail)
                    .into(vh.mMfsVideoMask);
        } else {
            vh.mMfsVideoMask.setVisibility(View.GONE);
            vh.mVideoPlayBtn.setVisibility(View.GONE);
        }

        vh.mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row that was playing gets its mask and button back before the player moves
                // to this row.
                if (mSelectedItem != null) {
                    mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
                    mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);
                }
                mSelectedItem = vh;
                mSelectedItemPosition = position;

                // Hands the player this row's surface wrapper together with the section's video,
                // name, id, position, favorite flag and the fav_section tag.
                player.playOn(mSelectedItem.mMfsVideoSurfaceWrapper,
                        section.video,
                        section.name,
                        section.section_id,
                        null,
                        position,
                        section.is_fav,
                        "fav_section");

                vh.mMfsVideoMask.setVisibility(View.GONE);
                vh.mVideoPlayBtn.setVisibility(View.GONE);

                // Reports the position of the newly playing row to the host.
                getEventListener().setOnClickItem(position);
            }
        });


        vh.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the favorite on the server for the signed-in user's id. The local list
                // changes only when the reply's result is true, and errors go to ExceptionUtil.
                UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                MyFavoritiesApi.removeFavSection(userAuthInfo.getId(), section.section_id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<HashMap>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ExceptionUtil.handleException(mContext, e);
                            }

                            @Override
                            public void onNext(HashMap hashMap) {
                                if (hashMap != null && (boolean) hashMap.get("result")) {
                                    // If this row holds a running video, playback stops first, so
                                    // the player's view leaves a row that is about to be removed.
                                    if (mSelectedItem == vh && player.getMfsDetailMediaController().isVideoPlaying()) {
                                        stopVideo();
                                    }
                                    // Keeps mSelectedItemPosition on the same favorite when a row
                                    // above it is removed. For example, with video at position 5,
                                    // deleting position 3 makes it 4.
                                    if (position < mSelectedItemPosition) {
                                        mSelectedItemPosition--;
                                    }
                                    // position - 1 turns the adapter position back into a list
                                    // index. The full refresh rebinds every row with shifted
                                    // positions and recolors the header if the list is now empty.
                                    myFavorites.remove(position - 1);
                                    notifyDataSetChanged();
                                }
                            }
                        });
            }
        });

        // The icon reflects is_fav as it stands at bind time.
        if (section.is_fav == 1) {
            vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
        } else {
            vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
        }

        vh.mFavSectionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Sets the icon to the current state, sends the request, and flips the icon only
                 // when the server returns true; a false reply keeps the old state. Updates go
                 // through the list entry, which is the SectionItem this bind captured as section,
                 // so the next click sees the new flag.
                 if (section.is_fav == 1) {
                    vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                    Api2.Course().removeFavSection(section.section_id).subscribe(new SubscriberBase<Boolean>() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            super.doOnError(e);
                        }

                        @Override
                        public void doOnNext(Boolean item) {
                            if (item) {
                                vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                myFavorites.get(position - 1).section_info.is_fav = 0;
                                // If this row is playing, the player's own favorite state is
                                // updated to match.
                                if (mSelectedItemPosition == position) {
                                    player.setSectionFavStat(myFavorites.get(position - 1).section_info.is_fav);
                                }
                            } else {
                                vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                myFavorites.get(position - 1).section_info.is_fav = 1;
                            }
                        }
                    });

                } else {
                     vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                    // Mirrors the removal branch: it adds the favorite, and on a true reply marks
                    // the icon selected and sets is_fav to 1.
                    Api2.Course().addSectionToFav(section.section_id).subscribe(new SubscriberBase<Boolean>() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            super.doOnError(e);
                        }

                        @Override
                        public void doOnNext(Boolean item) {
                            if (item) {
                                vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                myFavorites.get(position - 1).section_info.is_fav = 1;
                                if (mSelectedItemPosition == position) {
                                    player.setSectionFavStat(myFavorites.get(position - 1).section_info.is_fav);
                                }
                            } else {
                                vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                myFavorites.get(position - 1).section_info.is_fav = 0;
                            }
                        }
                    });
                }
            }
        });

        vh.mShareSectionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is left to the host; with no listener set, the click does nothing.
                if(getEventListener() != null) {
                    getEventListener().share(section);
                }
            }
        });

        // Casting position to long matches the map's key type. The newest holder for a position
        // replaces the older one.
        sectionWeakViewMap.put((long) position, new WeakReference<>(vh));
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getDataCount() {
        // A null list counts as empty, which also makes the header transparent.
        return myFavorites == null ? 0 : myFavorites.size();
    }

    /**
     * ButterKnife fills the fields below in the constructor, so they are ready once construction
     * returns. The row layout must contain every id, or injection fails.
     */
    static class ViewHolder extends HeadFooterAdapterEdit.ItemViewHolder {

        @InjectView(R.id.mfs_mp_component)
        RelativeLayout mMfsVideoSurfaceWrapper;

        @InjectView(R.id.txtSectionName)
        TextView mTxtSectionName;

        @InjectView(R.id.moyinIndicator)
        ImageButton mMoyinIndicator;

        @InjectView(R.id.categoryRole)
        ImageButton mCategoryRole;

        @InjectView(R.id.contentWrapper)
        LinearLayout mContentWrapper;

        @InjectView(R.id.txtSectionLvlName)
        TextView mTxtSectionLvlName;

        @InjectView(R.id.difficulty_indicator)
        LinearLayout mDifficultyIndicator;

        @InjectView(R.id.attendanceCount)
        TextView mAttendanceCount;

        @InjectView(R.id.btnPlay)
        Button mBtnPlay;

        @InjectView(R.id.mfs_comp_wrapper)
        RelativeLayout mMfsCompWrapper;

        @InjectView(R.id.item_mfs_video_mask)
        ImageView mMfsVideoMask;

        @InjectView(R.id.item_video_play_btn)
        ImageButton mVideoPlayBtn;



        @InjectView(R.id.tvShowMoreSectionBtn)
        LinearLayout mTvShowMoreSectionBtn;

        @InjectView(R.id.watch_count)
        TextView mWatchCount;

        @InjectView(R.id.delete_btn)
        RelativeLayout mDeleteBtn;

        @InjectView(R.id.contentView)
        RelativeLayout mContentView;

        @InjectView(R.id.fav_section_wrapper)
        LinearLayout mFavSectionWrapper;

        @InjectView(R.id.fav_dubbing_show)
        ImageView mFavDubbingShow;

        @InjectView(R.id.share_section_wrapper)
        LinearLayout mShareSectionWrapper;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Holds the head_item container, whose background tracks whether the list is empty.
     */
    public static class HeadViewHolder extends HeadFooterAdapter.HeadViewHolder {
        @InjectView(R.id.head_item)
        LinearLayout mHeadItem;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Returns true when the back press was used to close a role picker opened from a play button.
     * Otherwise it returns false so the caller handles back itself.
     */
    public boolean onBack(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isRoleSelectPanelPoped) {

            mSelectRolesPopupWin.dismiss();
            isRoleSelectPanelPoped = false;
            return true;
        }
        return false;
    }

    private class MyOnClickListener implements View.OnClickListener {

        private final SectionItem section;

        public MyOnClickListener(SectionItem section) {
            this.section = section;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Small popup that shows one of three tip images chosen by type: moyin, teach or roles. Any
     * other type makes no image visible.
     */
    private class TipsPopupWin extends PopupWindow {
        private View mTipView;
        private ImageView mMoyinTip;
        private ImageView mTeachTip;
        private ImageView mRolesTip;

        public TipsPopupWin(Context context, String type) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mTipView = inflater.inflate(R.layout.section_tips, null);

            mMoyinTip = (ImageView) mTipView.findViewById(R.id.moyinTip);
            mTeachTip = (ImageView) mTipView.findViewById(R.id.teachTip);
            mRolesTip = (ImageView) mTipView.findViewById(R.id.rolesTip);

            //设置触摸pop外面效果
            setOutsideTouchable(true);
            setContentView(mTipView);
            // Fixed size of 204 by 53 dp. The bind code reads getWidth and getHeight to place the
            // popup above its anchor.
            setWidth(DisplayAdapter.dip2px(context, 204));
            setHeight(DisplayAdapter.dip2px(context, 53));
            // Setting a background drawable together with setOutsideTouchable lets a touch outside
            // the popup dismiss it.
            setBackgroundDrawable(new BitmapDrawable());

            //设置显示的tip
            if (type.equals("moyin")) mMoyinTip.setVisibility(View.VISIBLE);
            else if (type.equals("teach")) mTeachTip.setVisibility(View.VISIBLE);
            else if (type.equals("roles")) mRolesTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the player's video. If a row was playing, it restores that row's mask and play
     * button, detaches the player's root view from its surface wrapper and resets the selected
     * position to -1. Nothing happens when there is no media controller.
     */
    public void stopVideo() {
        if (player != null && player.getMfsDetailMediaController() != null) {
            player.getMfsDetailMediaController().releaseVideo();
            if (mSelectedItem != null) {
                mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
                mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);
                mSelectedItem.mMfsVideoSurfaceWrapper.removeView(player.getViewRoot());
                mSelectedItemPosition = -1;
            }
        }
    }

    /**
     * setOnClickItem receives the position whose video has just started, and share receives the
     * section whose share button was clicked.
     */
    public interface EventListener{
        public void setOnClickItem(int position);
        public void share(SectionItem section);
    }
}
