/*
 * Fills a list of course sections with one row per SectionItem, and lets one inline video play in
 * a single row at a time. getView binds each row through a ViewHolder, picks card or watch styling
 * from has_card, and connects the row's buttons to tip popups, other screens, the shared
 * MEItemMediaPlayer and the favourite API. mSelectedItem and mSelectedPosition record which row
 * holds the player, and getView, stopVideo and the player callbacks read them. The host must set
 * an EventListener before any play click or full-screen switch, and pass back-key presses to
 * onBack so that an open role panel closes first.
 */
package com.telrotro.wondering.ui.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.section.SectionItem;
import com.telrotro.wondering.provider.downloader.SectionDownloader;
import com.telrotro.wondering.server.Api2;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.ui.course.NoCardLearningActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowListActivity;
import com.telrotro.wondering.ui.microblog.ExplShowListActivity;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.MEItemMediaPlayer;
import com.telrotro.wondering.widget.ResourceUtils;
import com.squareup.picasso.PicassoEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter is also the listener of the single player it creates, so completion, looping and
 * full-screen requests come back here.
 */
public class SectionsAdapter extends BaseAdapter implements MEItemMediaPlayer.EventListener {

    /**
     * Must be an Activity, because the constructor casts it to one for the player.
     */
    private Context context;
    private MEItemMediaPlayer player;
    /**
     * Holds the caller's own list, not a copy; getView and the favourite callbacks index into it
     * by position.
     */
    public List<SectionItem> sections = new ArrayList<SectionItem>();

    /**
     * Replaced on every click of a moyin or role indicator, so only the latest tip popup is
     * referenced.
     */
    private TipsPopupWin mTipPopupWin;
    private RoleSelectPanel mSelectRolesPopupWin;
    /**
     * Set when the role panel is shown and cleared only in onBack.
     */
    private boolean isRoleSelectPanelPoped=false;

    /**
     * Holder whose surface wrapper currently holds the player; it stays set after a stop, and loop
     * relies on it.
     */
    private ViewHolder mSelectedItem;
    /**
     * List position that is playing, or -1 for none; it is reset to -1 when its holder is rebound
     * to another position.
     */
    private int mSelectedPosition = -1;
    /**
     * Overwritten on each getView call and used only within that call.
     */
    private String thumbnail;
    /**
     * Null until the player reports itself through OnSetMediaPlayer, and switchFullScreen shows a
     * toast in that case.
     */
    private MEItemMediaPlayer mFullScreenPlayer;

    /**
     * The keys are row positions cast to long, not section ids. Only newly inflated rows are
     * recorded, and an existing key is never overwritten. Weak references keep the map from
     * holding rows in memory.
     */
    private HashMap<Long,WeakReference<View>> sectionWeakViewMap=new HashMap<Long,WeakReference<View>>();


    /**
     * Creates one player per adapter, which all rows share; a non-Activity context fails at the
     * cast.
     */
    public SectionsAdapter(List<SectionItem> sections, Context context)
    {
        this.context = context;
        this.sections = sections;

        player = new MEItemMediaPlayer((Activity) context);
        player.setEventListener(this);
    }

    /**
     * Returns the live map itself, not a copy.
     */
    public HashMap<Long,WeakReference<View>> getSectionWeakViewMap() {
        return sectionWeakViewMap;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    /**
     * Null until setEventListener is called; the play click, loop and switchFullScreen call it
     * without a null check.
     */
    private EventListener mEventListener;


    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from section_id, so they follow the section and not its position in the list.
        return sections.get(position).section_id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if(convertView==null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated with the parent for layout params but not attached, as ListView attaches
            // rows itself.
            convertView = layoutInflater.inflate(R.layout.section_item,parent,false);
            vh = new ViewHolder(convertView);
            // Records only the first view inflated for a position; recycled views never update the
            // map.
            if(!sectionWeakViewMap.containsKey(((long)position))){
                sectionWeakViewMap.put((long)position,new WeakReference<View>(convertView));
            }
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        final SectionItem section = (SectionItem)getItem(position);


        if(section!=null)
        {
            int width = DisplayAdapter.getWidthPixels()-DisplayAdapter.dip2px(context,30);
            // The name width leaves room for the play button plus a 28dp margin inside a row that
            // is 30dp narrower than the screen. For example, on a 1080 px screen with 30dp as 90
            // px, 28dp as 84 px and a 240 px button, the limit is 1080-90-240-84 = 666 px.
            int mMaxWidth = width - vh.mBtnPlay.getLayoutParams().width - DisplayAdapter.dip2px(context,28);
            vh.mTxtSectionName.setMaxWidth(mMaxWidth);

            // Evaluated left to right, so position 4 gives (4+1) then ".", producing "5.Name".
            vh.mTxtSectionName.setText(position+1+"."+section.name);
            List<ImageView> images = ResourceUtils.getDifficultyIndicator(context, section.difficulty_level);
            // Cleared first so a recycled row does not keep the indicator images of its previous
            // section.
            vh.mDifficultyIndicator.removeAllViews();
            for(ImageView img : images) {
                vh.mDifficultyIndicator.addView(img);
            }
        }

        if(section.bg_audio==1) {
            vh.mMoyinIndicator.setVisibility(View.VISIBLE);
            vh.mMoyinIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTipPopupWin = new TipsPopupWin(context, "moyin");
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // Places the tip so its horizontal centre is on the icon's left edge shifted
                    // right by 7dp, and its bottom edge is on the icon's top edge.
                    mTipPopupWin.showAtLocation(v,Gravity.NO_GRAVITY,location[0]-mTipPopupWin.getWidth()/2 + DisplayAdapter.dip2px(context,7),location[1]-mTipPopupWin.getHeight());
                    mTipPopupWin.update();
                }
            });
        } else {
            vh.mMoyinIndicator.setVisibility(View.GONE);
        }



        // This visibility is provisional; the multi_role check further down decides whether the
        // icon is finally shown.
        vh.mCategoryRole.setVisibility(View.VISIBLE);
        vh.mCategoryRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipPopupWin = new TipsPopupWin(context, "roles");
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                mTipPopupWin.showAtLocation(v,Gravity.NO_GRAVITY,location[0]-mTipPopupWin.getWidth()/2 + DisplayAdapter.dip2px(context,7),location[1]-mTipPopupWin.getHeight());
                mTipPopupWin.update();
            }
        });



        convertView.setOnClickListener(new MyOnClickListener(section));

        // has_card 1 gives the learn style with its show-more buttons and a learn count; any other
        // value gives the watch style with a watch count. Both use preview_count as the number.
        if (section.has_card == 1) {
            vh.mBtnPlay.setText(context.getResources().getString(R.string.goto_play));
            vh.mBtnPlay.setBackgroundResource(R.drawable.go_play_button_bg);

            vh.mShowMoreBtnGrp.setVisibility(View.VISIBLE);
            vh.mShowMoreDub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, DubbingShowListActivity.class);

                    Bundle bundle = new Bundle();
                    // Put as an int by narrowing section_id, unlike the long section_id extra that
                    // the play button sends.
                    bundle.putInt("section_id", (int)section.section_id);
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                }
            });

            vh.mShowMoreExpl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ExplShowListActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("section_id", (int)section.section_id);
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                }
            });

            vh.mTxtSectionLvlName.setVisibility(View.VISIBLE);
            vh.mDifficultyIndicator.setVisibility(View.VISIBLE);
            vh.mAttendanceCount.setVisibility(View.VISIBLE);
            vh.mWatchCount.setVisibility(View.GONE);

            vh.mAttendanceCount.setText(String.format(context.getString(R.string.section_learn_count), section.preview_count));
        } else {
            vh.mBtnPlay.setText(context.getResources().getString(R.string.goto_watch));
            vh.mBtnPlay.setBackgroundResource(R.drawable.go_watch_button_bg);

            vh.mShowMoreBtnGrp.setVisibility(View.GONE);

            vh.mTxtSectionLvlName.setVisibility(View.GONE);
            vh.mDifficultyIndicator.setVisibility(View.GONE);
            vh.mAttendanceCount.setVisibility(View.GONE);
            vh.mWatchCount.setVisibility(View.VISIBLE);

            vh.mWatchCount.setText(String.format(context.getString(R.string.section_watch_count), section.preview_count));
        }

        // multi_role is checked before has_card. A section with multi_role 1 and has_card 0 opens
        // the role panel, not NoCardLearningActivity.
        vh.mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(section.multi_role ==1){
                    mSelectRolesPopupWin = new RoleSelectPanel(context,section.course_id,section.section_id,section.role_list,new RoleSelectPanel.OnSelectListener() {
                        @Override
                        public void onSelected() {
                        }
                    });
                    mSelectRolesPopupWin.showAtLocation(v, Gravity.BOTTOM,0,0);
                    mSelectRolesPopupWin.update();
                    // Lets onBack dismiss this panel on the next back key.
                    isRoleSelectPanelPoped=true;
                } else if (section.has_card==1){
                    Intent intent = new Intent(context, LearningActivity.class);
                    intent.putExtra("section_id", section.section_id);
                    context.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(context, NoCardLearningActivity.class);
                    intent.putExtra("course_id", section.course_id);
                    intent.putExtra("section_id", section.section_id);
                    context.startActivity(intent);
                }
            }
        });

        if(section.multi_role==1) {
            vh.mCategoryRole.setVisibility(View.VISIBLE);
        } else {
            vh.mCategoryRole.setVisibility(View.GONE);
        }

        // Uses the 590x332 entry of the thumbnail map as the image for the video mask.
        thumbnail = section.thumbnail.get("590x332").getAsString();
        int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(context, 30);
        // Keeps the video area at 16:9 with integer division; for example a width of 990 px gives
        // 990*9/16 = 556 px.
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,height);
        // The same params object goes to the mask and the surface wrapper, so the thumbnail and
        // the video take the same box.
        vh.mMfsVideoMask.setLayoutParams(lp);
        vh.mMfsVideoSurfaceWrapper.setLayoutParams(lp);
        // The holder that holds the player has been recycled for another position. The video is
        // stopped and the mask is restored so the new section does not show the old video. The
        // position is reset to -1 so this fires only once.
        if(mSelectedItem==vh && mSelectedPosition!=position) {
            stopVideo();
            vh.mMfsVideoMask.setVisibility(View.VISIBLE);
            vh.mVideoPlayBtn.setVisibility(View.VISIBLE);
            mSelectedPosition = -1;
        }

        final ViewHolder holder = vh;
        // Restores the mask on the previously playing row, records this row as selected, plays
        // into its wrapper and hides its mask. The listener then learns which position was
        // clicked, and loop reruns this same handler.
        vh.mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSelectedItem!=null) {
                    mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
                    mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);
                }

                mSelectedItem = holder;
                mSelectedPosition = position;


                player.playOn(mSelectedItem.mMfsVideoSurfaceWrapper, section.video,section.name,
                        section.section_id,null,position,section.is_fav,"section");

                // Publishes this holder on the application object for code outside the adapter.
                MEApplication.get().gViewHolder = holder;

                holder.mMfsVideoMask.setVisibility(View.GONE);
                holder.mVideoPlayBtn.setVisibility(View.GONE);

                getEventListener().setOnClickItem(position);
            }
        });

        PicassoEx.with(context).load(thumbnail)
                .error(R.drawable.pic_16x9)
                .into(vh.mMfsVideoMask);

        vh.mBottomPlaceHolder.setVisibility(View.VISIBLE);

        SectionDownloader sectionDownloader = SectionDownloader.get(section.section_id);

        // Registers the hosting context on this section's download event bus when a downloader
        // exists. The isRegistered check stops repeated binds of the row from registering it
        // twice.
        if(sectionDownloader != null && sectionDownloader.getEventBus() != null) {
            if(!sectionDownloader.getEventBus().isRegistered(context)) {
                sectionDownloader.getEventBus().register(context);
            }
        }

        if(section.is_fav==1){
            vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
        }else{
            vh.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
        }
        // Sharing happens only if a listener is set; otherwise the click does nothing.
        vh.mShareSectionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(getEventListener()!=null){
                        getEventListener().share(section);
                    }
            }
        });

        vh.mFavSectionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The icon is first set to the current state, and the server result then
                    // decides. On true, is_fav flips and, while this row plays, the player's fav
                    // flag follows. On false, the icon and is_fav stay at the prior value.
                    // section and sections.get(position) are the same object while the list is
                    // unchanged, so the next click reads the updated is_fav.
                    if(section.is_fav==1){
                        holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                        Api2.Course().removeFavSection(section.section_id).subscribe(new SubscriberBase<Boolean>(){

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
                                if(item){
                                    holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                    sections.get(position).is_fav=0;
                                    if(mSelectedPosition==position) {
                                        player.setSectionFavStat(sections.get(position).is_fav);
                                    }
                                }else{
                                    holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                    sections.get(position).is_fav=1;
                                }
                            }
                        });
                    }else{
                        holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                        Api2.Course().addSectionToFav(section.section_id).subscribe(new SubscriberBase<Boolean>(){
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
                                if(item){
                                    holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                    sections.get(position).is_fav=1;
                                    if(mSelectedPosition==position) {
                                        player.setSectionFavStat(sections.get(position).is_fav);
                                    }
                                }else{
                                    holder.mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                    sections.get(position).is_fav=0;
                                }
                            }
                        });
                    }
            }
        });

        return convertView;
    }

    /**
     * Releases the video through the media controller when there is one, and restores the selected
     * row's mask and play button. It then detaches the player's root view from that row's wrapper.
     * mSelectedItem and mSelectedPosition are not cleared.
     */
    public void stopVideo() {
        if(player!=null) {
            if (player.getMfsDetailMediaController() != null) {
                player.getMfsDetailMediaController().releaseVideo();
                mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
                mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);
            }
        }
        if(mSelectedItem!=null && player!=null) {
            mSelectedItem.mMfsVideoSurfaceWrapper.removeView(player.getViewRoot());
        }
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
     * Tip bubble with a fixed size of 204x53 dp. type makes one of three tip images visible; the
     * others keep the visibility set in the layout.
     */
    private class TipsPopupWin extends PopupWindow {

        private View mTipView;
        private ImageView mMoyinTip;
        private ImageView mTeachTip;
        private ImageView mRolesTip;

        public TipsPopupWin(Context context , String type) {
            super(context);
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTipView = inflator.inflate(R.layout.section_tips, null);

            mMoyinTip = (ImageView)mTipView.findViewById(R.id.moyinTip);
            mTeachTip = (ImageView)mTipView.findViewById(R.id.teachTip);
            mRolesTip = (ImageView)mTipView.findViewById(R.id.rolesTip);

            setOutsideTouchable(true);
            setContentView(mTipView);
            setWidth(DisplayAdapter.dip2px(context,204));
            setHeight(DisplayAdapter.dip2px(context,53));
            // PopupWindow only handles outside touches when a background is set, so with
            // outside-touchable on, a tap outside closes the tip.
            setBackgroundDrawable(new BitmapDrawable());

            if(type.equals("moyin")){
                mMoyinTip.setVisibility(View.VISIBLE);
            }else if(type.equals("teach")){
                mTeachTip.setVisibility(View.VISIBLE);
            }else if(type.equals("roles")){
                mRolesTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {
        mFullScreenPlayer = player;
    }

    @Override
    public void switchFullScreen(boolean isEnter) {
        if(mFullScreenPlayer != null) {
            getEventListener().setRequestedOrientation(isEnter,mFullScreenPlayer);
        } else {
            ToastUtils.show(context.getResources().getString(R.string.video_not_ready),Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void favIcon(boolean mIsShow) {

    }

    @Override
    public void playComplete() {
        stopVideo();
    }

    @Override
    public void loop() {
        mSelectedItem.mVideoPlayBtn.performClick();
    }

    /**
     * The fields are package-private because the injector class assigns them directly.
     */
    public class ViewHolder {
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

        @InjectView(R.id.watch_count)
        TextView mWatchCount;

        @InjectView(R.id.btnPlay)
        Button mBtnPlay;

        @InjectView(R.id.item_mfs_video_mask)
        ImageView mMfsVideoMask;

        @InjectView(R.id.item_video_play_btn)
        ImageButton mVideoPlayBtn;

        @InjectView(R.id.show_more_btn_grp)
        LinearLayout mShowMoreBtnGrp;

        @InjectView(R.id.show_more_dub)
        LinearLayout mShowMoreDub;

        @InjectView(R.id.show_more_expl)
        LinearLayout mShowMoreExpl;

        @InjectView(R.id.bottom_placeholder)
        LinearLayout mBottomPlaceHolder;

        @InjectView(R.id.share_section_wrapper)
        LinearLayout mShareSectionWrapper;

        @InjectView(R.id.fav_section_wrapper)
        LinearLayout mFavSectionWrapper;

        @InjectView(R.id.fav_dubbing_show)
        ImageView mFavDubbingShow;


        /**
         * Fills all nineteen annotated fields from view; a missing id fails here, at construction.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * The host's hooks: the position of a clicked play button, full-screen orientation with the
     * player to use, and a section to share.
     */
    public interface EventListener {
        void setOnClickItem(int current);
        void setRequestedOrientation(boolean hasOrientation, MEItemMediaPlayer player);
        void share(SectionItem section);
    }

    /**
     * Returns true, consuming the key, only for the back key while the role panel flag is set. The
     * panel is dismissed and the flag cleared. Any other case returns false for the caller to
     * handle.
     */
    public boolean onBack(int keyCode) {
        if(keyCode==KeyEvent.KEYCODE_BACK && isRoleSelectPanelPoped){
            mSelectRolesPopupWin.dismiss();
            isRoleSelectPanelPoped = false;
            return true;
        }
        return false;
    }
}
