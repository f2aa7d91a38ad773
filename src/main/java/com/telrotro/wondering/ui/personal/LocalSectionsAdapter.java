/*
 * Shows offline sections in a RecyclerView as one list: sections still in the download queue come
 * first, then sections already stored locally, and each row offers inline video, download pause or
 * resume, delete, and entry into learning or dubbing screens. A single MEItemMediaPlayer serves
 * all rows; mSelectedItem and mSelectedItemPosition record which holder owns it, and stopVideo,
 * rebinding and the player callbacks use them to restore that row's cover. An edit toggle flips
 * isDeleteState and rebinds every row so each slides left to expose its delete button. Starting a
 * video reports the position through EventListener, which must be set first.
 */
package com.telrotro.wondering.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.midetia.utils.FileUtil;
import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.dto.section.SubTitle;
import com.telrotro.wondering.provider.downloader.SectionDownloadQueueManager;
import com.telrotro.wondering.provider.downloader.SectionDownloader;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.ui.course.NoCardLearningActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowListActivity;
import com.telrotro.wondering.ui.section.RoleSelectPanel;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.widget.MEItemMediaPlayer;
import com.telrotro.wondering.widget.ResourceUtils;
import com.squareup.picasso.PicassoEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the player's event listener, so completion and loop callbacks from the shared player
 * come back into this adapter.
 */
public class LocalSectionsAdapter extends RecyclerView.Adapter<LocalSectionsAdapter.LocalSectionViewHolder> implements MEItemMediaPlayer.EventListener{
    /**
     * Stored sections are shown after the queued ones, so their adapter positions are offset by
     * downLodeSections.size().
     */
    public List<SectionDetail> sections = new ArrayList<>();
    /**
     * Taken from the download queue manager at construction; rows for these sections always come
     * first.
     */
    public List<SectionDetail> downLodeSections = SectionDownloadQueueManager.get().getSectionsInQueue();

    private String thumbnail;
    private Context context;
    private MEItemMediaPlayer player;

    private JsonArray roles;
    private TipsPopupWin mTipPopupWin;
    private boolean isRoleSelectPanelPoped = false;
    private RoleSelectPanel mSelectRolesPopupWin;

    /**
     * Keyed by adapter position, not section id; the weak references do not keep holders alive
     * once the RecyclerView drops them.
     */
    private HashMap<Long,WeakReference<LocalSectionViewHolder>> sectionWeakViewMap = new HashMap<>();
    private EventListener mEventListener;

    /**
     * -1 means no row owns the player.
     */
    private int mSelectedItemPosition = -1;
    private LocalSectionViewHolder mSelectedItem;
    /**
     * When true every row is shifted left and its delete button acts on taps.
     */
    private boolean isDeleteState =false;
    private RelativeLayout editbtn;
    private TextView edit;

    /**
     * context must be an Activity because the player is built from it; editbtn and edit are the
     * external toggle and its label.
     */
    public LocalSectionsAdapter(List<SectionDetail> sections, RecyclerView recyclerView,final Context context, RelativeLayout editbtn, final TextView edit) {
        this.context = context;
        this.sections  =sections;
        player = new MEItemMediaPlayer((Activity) context);
        player.setEventListener(this);
        this.editbtn = editbtn;
        this.edit = edit;

        // Stable ids are the section ids returned by getItemId.
        setHasStableIds(true);
        editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling stops any playing video before the full rebind, so the player is not
                // left attached to a row that is about to move.
                isDeleteState = !isDeleteState;
                if(isDeleteState){
                    edit.setText(context.getString(R.string.local_section_done));
                }else{
                    edit.setText(context.getString(R.string.local_section_edit));
                }
                stopVideo();
                notifyDataSetChanged();
            }
        });

        // Resumes the queue only when it is idle, has at least one section and a network
        // connection exists.
        if (!SectionDownloadQueueManager.get().isDownloading() && downLodeSections.size() > 0 && NetworkUtil.isNetConnecting()) {
            SectionDownloadQueueManager.get().start();
        }

    }
    public HashMap<Long, WeakReference<LocalSectionViewHolder>> getSectionWeakViewMap() {
        return this.sectionWeakViewMap;
    }
    public EventListener getEventListener() {
        return mEventListener;
    }
    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }
    @Override
    public LocalSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.local_section_item, parent, false);
        return new LocalSectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LocalSectionViewHolder holder, final int position) {
        SectionDetail section;
        final boolean isDownloadSection;
        if(isDeleteState){
            // Shifts the row 60dp to the left to expose the delete button behind it; the else
            // branch resets it because holders are reused.
            int tx = DisplayAdapter.dip2px(context,60f);
            holder.root.setTranslationX(-tx);
        }else{
            holder.root.setTranslationX(0);
        }
        // Positions below the queue size map to queued sections, the rest to stored ones; with 2
        // queued and 3 stored, position 3 maps to sections.get(1).
        if(position < downLodeSections.size()){
            section = downLodeSections.get(position);
            isDownloadSection = true;
            // The downloader is looked up once at bind time and captured by the delete listener.
            final SectionDownloader sectionDownloader = SectionDownloader.get(section.id);
            final SectionDetail detail = section;
            holder.delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDeleteState){
                        // A running download is paused before its queue entry and folder are
                        // removed, so it does not keep writing into the deleted directory.
                        if(sectionDownloader != null && sectionDownloader.isDownloading()){
                            sectionDownloader.pause();
                        }
                        SectionDownloadQueueManager.get().removeFromQueue(detail.id);
                        FileUtil.delFolder(detail.getStoreDir());
                        downLodeSections.remove(detail);
                        notifyDataSetChanged();
                    }
                }
            });
        }else{
            section = sections.get(position - downLodeSections.size());
            isDownloadSection = false;
            final SectionDetail detail = section;
            holder.delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDeleteState) {
                        // Only stops playback when this row is the one holding the player.
                        if(mSelectedItem == holder){
                            stopVideo();
                        }
                        FileUtil.delFolder(detail.getStoreDir());
                        sections.remove(detail);
                        notifyDataSetChanged();
                    }
                }
            });
        }
        if (section != null){
            holder.mTxtSectionName.setText(section.name);
            // Rebuilds the difficulty icons on every bind because a recycled holder still holds
            // the previous section's icons.
            List<ImageView> images = ResourceUtils.getDifficultyIndicator(context, section.difficulty_level);
            holder.mDifficultyIndicator.removeAllViews();
            for (ImageView img : images){
                holder.mDifficultyIndicator.addView(img);
            }
        }
        if(section.has_bg_audio){//显示是否有摩音标志
            holder.mMoyinIndicator.setVisibility(View.VISIBLE);
            holder.mMoyinIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTipPopupWin = new TipsPopupWin(context,"moyin");
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // Places the tip above the icon: x is the icon's left edge minus half the
                    // popup width plus 7dp, y is the icon's top minus the popup height; with the
                    // icon at x 500, a 408px-wide popup and 7dp of 14px, x becomes 310.
                    mTipPopupWin.showAtLocation(v,Gravity.NO_GRAVITY, location[0] - mTipPopupWin.getWidth()/2 + DisplayAdapter.dip2px(context,7), location[1] - mTipPopupWin.getHeight());
                    mTipPopupWin.update();
                }
            });
        }else{
            holder.mMoyinIndicator.setVisibility(View.GONE);
        }

        holder.mCategoryRole.setVisibility(View.VISIBLE);
        holder.mCategoryRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipPopupWin = new TipsPopupWin(context,"roles");
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                mTipPopupWin.showAtLocation(v,Gravity.NO_GRAVITY, location[0] - mTipPopupWin.getWidth()/2 + DisplayAdapter.dip2px(context,7), location[1] -mTipPopupWin.getHeight());
                mTipPopupWin.update();
            }
        });
        // Every bind attaches a new listener carrying the current section, so a recycled row never
        // keeps an older one.
        holder.view.setOnClickListener(new MyOnClickListener(section));
       // 根据是否有卡设置状态
        if (section.has_card) {
            // Sections with cards show the learn label, level, difficulty and learn count; the
            // else branch shows the watch label and count instead, and both counts come from
            // preview_count.
            holder.mBtnPlay.setText(context.getString(R.string.goto_play));
            holder.mBtnPlay.setBackgroundResource(R.drawable.go_play_button_bg);
            holder.mShowMore.setVisibility(View.VISIBLE);
            holder.mTxtSectionLvlName.setVisibility(View.VISIBLE);
            holder.mDifficultyIndicator.setVisibility(View.VISIBLE);
            holder.mAttendanceCount.setVisibility(View.VISIBLE);
            holder.mWatchCount.setVisibility(View.GONE);
            holder.mAttendanceCount.setText(String.format(context.getString(R.string.section_learn_count), section.preview_count));
        } else {
            holder.mBtnPlay.setText(context.getString(R.string.goto_watch));
            holder.mBtnPlay.setBackgroundResource(R.drawable.go_watch_button_bg);
            holder.mShowMore.setVisibility(View.GONE);
            holder.mTxtSectionLvlName.setVisibility(View.GONE);
            holder.mDifficultyIndicator.setVisibility(View.GONE);
            holder.mAttendanceCount.setVisibility(View.GONE);
            holder.mWatchCount.setVisibility(View.VISIBLE);
            holder.mWatchCount.setText(String.format(context.getString(R.string.section_watch_count), section.preview_count));
        }

        final SectionDetail detail = section;
        holder.mBtnPlay.setOnClickListener(new View.OnClickListener() { //去学习
            @Override
            public void onClick(View v) {
                // Multi-role sections open the role panel instead of starting a screen directly;
                // otherwise the card flag chooses between LearningActivity and
                // NoCardLearningActivity.
                if (detail.multi_role) {
                    mSelectRolesPopupWin = new RoleSelectPanel(context, detail.course_id, detail.id, detail.role_list, new RoleSelectPanel.OnSelectListener() {
                        @Override
                        public void onSelected() {
                        }
                    });
                    mSelectRolesPopupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    mSelectRolesPopupWin.update();
                    // Recorded so onBack can dismiss the panel on the back key.
                    isRoleSelectPanelPoped = true;
                }else {
                    if (detail.has_card) {
                        Intent intent = new Intent(context, LearningActivity.class);
                        intent.putExtra("section_id",detail.id);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NoCardLearningActivity.class);
                        intent.putExtra("course_id",detail.course_id);
                        intent.putExtra("section_id",detail.id);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // Decides the role icon's final visibility, overriding the VISIBLE set earlier in this
        // method.
        if(section.multi_role == true){//显示是否有角色标志
            holder.mCategoryRole.setVisibility(View.VISIBLE);
        }else{
            holder.mCategoryRole.setVisibility(View.GONE);
        }

        // 视频
        thumbnail = section.thumbnail.get("590x332").getAsString();
        // 视频尺寸
        int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(context,30);
        // Gives the cover and the video surface a 16:9 box; on a 1080px screen at density 3, width
        // is 1080 - 90 = 990 and height is 990 * 9 / 16 = 556.
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
        holder.mMfsVideoMask.setLayoutParams(lp);
        holder.mMfsVideoSurfaceWrapper.setLayoutParams(lp);
        // A recycled holder that still owns the player but now shows another position has its
        // video stopped and the selection cleared.
        if (mSelectedItem == holder && mSelectedItemPosition != position) {
            stopVideo();
            mSelectedItemPosition = -1;
        }
        holder.mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previously playing row gets its cover and play button back before this row
                // takes over the player.
                if (mSelectedItem != null) {
                    mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
                    mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);
                }
                mSelectedItem = holder;
                mSelectedItemPosition = position;
                // The file name is the part of the remote path from its last slash onward, so
                // "a/b/v.mp4" yields "/v.mp4" appended to the section's local data directory.
                String localUrl = (SectionDetail.getSectionDataDir(detail.id) + detail.video_mp4.file.substring(detail.video_mp4.file.lastIndexOf("/")));
                List<SubTitle> subTitles = new ArrayList<>();
                // Copies every dialog line's text, timing and feature fields into a subtitle for
                // the player.
                for (DialogItem dialogItem: detail.dialog_list) {
                    SubTitle subTitle = new SubTitle();
                    subTitle.content_fl = dialogItem.content_fl;
                    subTitle.content_cn = dialogItem.content_cn;
                    subTitle.time_begin = dialogItem.time_begin;
                    subTitle.time_end = dialogItem.time_end;
                    subTitle.dialog_id = dialogItem.dialog_id;
                    subTitle.fea = dialogItem.fea_v2;
                    subTitle.fea_content = dialogItem.fea_content;
                    subTitle.fea_byte = dialogItem.fea_v2_byte;
                    subTitle.expl_count = dialogItem.expl_count;
                    subTitles.add(subTitle);
                }
                // Plays the local file inside this row's surface wrapper; the video stays on the
                // player's own view until stopVideo removes it.
                player.playOn(mSelectedItem.mMfsVideoSurfaceWrapper,localUrl,detail.name, detail.id,subTitles, position, -1, "offline");
                holder.mMfsVideoMask.setVisibility(View.GONE);
                holder.mVideoPlayBtn.setVisibility(View.GONE);

                // Throws if setEventListener has not been called before a play tap.
                getEventListener().setOnClickItem(position);
            }
        });
        // 播放封面
        PicassoEx.with(context).load(thumbnail).error(R.drawable.pic_16x9).into(holder.mMfsVideoMask);

        holder.mBottomPlaceHolder.setVisibility(View.VISIBLE);
        holder.mShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, DubbingShowListActivity.class);
                Bundle bundle = new Bundle();
                // The section id is narrowed to int when put into the bundle.
                bundle.putInt("section_id",(int) detail.id);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        if(isDownloadSection){
            holder.mVideoPlayBtn.setVisibility(View.GONE);
            holder.downloadcontroll.setVisibility(View.VISIBLE);
            final SectionDownloader sectionDownloader = SectionDownloader.get(section.id);
            // Registers the context with the downloader's event bus only once, since each bind of
            // the row would otherwise register it again.
            if (sectionDownloader != null && sectionDownloader.getEventBus() != null && !sectionDownloader.getEventBus().isRegistered(context)) {
                sectionDownloader.getEventBus().register(context);
            }

            // A running download shows the stop icon; any other state shows the waiting icon and
            // resets the progress bar to 0.
            if(sectionDownloader != null && sectionDownloader.isDownloading()){
                holder.downloadstate.setImageResource(R.drawable.btn_stop);
            }else{
                holder.downloadstate.setImageResource(R.drawable.btn_waiting);
                holder.local_section_progress.setProgress(0);
            }

            holder.downloadstate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping pauses a running download or starts a stopped one, switching the
                    // icon immediately without waiting for the downloader.
                    if(sectionDownloader != null && sectionDownloader.isDownloading()){
                        holder.downloadstate.setImageResource(R.drawable.btn_play);
                        sectionDownloader.pause();
                    }else{
                        holder.downloadstate.setImageResource(R.drawable.btn_stop);
                        if (sectionDownloader != null) {
                            sectionDownloader.start();
                        }
                    }
                }
            });
        }else{
            holder.mVideoPlayBtn.setVisibility(View.VISIBLE);
            holder.downloadcontroll.setVisibility(View.GONE);
        }

        holder.mFavDubbingShow.setVisibility(View.GONE);
        // Records the holder under its current position, replacing any holder stored earlier for
        // that position.
        sectionWeakViewMap.put((long)position, new WeakReference<>(holder));
    }
    @Override
    public long getItemId(int position) {
        SectionDetail section;
        // Uses the same two-list mapping as onBindViewHolder; a null entry yields id 0.
        if(position < downLodeSections.size()) {
            section = downLodeSections.get(position);
        }else {
            section = sections.get(position - downLodeSections.size());
        }
        return section == null ? 0L : section.id;
    }
    @Override
    public int getItemCount() {
        // The row count is the queue size plus the stored-section count, matching the position
        // split above.
        return sections.size() + downLodeSections.size();
    }
    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {
    }
    @Override
    public void switchFullScreen(boolean isEnter) {
    }
    @Override
    public void playComplete() {
        // Finished videos release the player and restore the row's cover.
        stopVideo();
    }
    @Override
    public void loop() {
        // Loops by repeating the play-button tap on the selected row, which rebuilds the subtitles
        // and restarts the same file; it needs mSelectedItem to be set.
        mSelectedItem.mVideoPlayBtn.performClick();
    }
    @Override
    public void favIcon(boolean mIsShow) {
    }
    /**
     * 停止视频
     * */
    public void stopVideo(){
        // Acts only when the player has a media controller; after releasing the video it shows the
        // selected row's cover and play button again and detaches the player's view from that row.
        if(player!=null&&player.getMfsDetailMediaController()!=null){
            player.getMfsDetailMediaController().releaseVideo();
            mSelectedItem.mMfsVideoMask.setVisibility(View.VISIBLE);
            mSelectedItem.mVideoPlayBtn.setVisibility(View.VISIBLE);
            if(mSelectedItem!=null){
                mSelectedItem.mMfsVideoSurfaceWrapper.removeView(player.getViewRoot());
            }
        }
    }
    /**
     * 从外界调用 返回键后的操作（选择角色面板）
     */
    public boolean onBack(int keyCode) {
        boolean isBack = false;
        // Returns true only when the back key closed the role panel, so the caller can skip its
        // own back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isRoleSelectPanelPoped) {
            mSelectRolesPopupWin.dismiss();
            isRoleSelectPanelPoped = false;
            isBack = true;
        }
        return isBack;
    }

    /**
     * (弹出帮助窗)
     */
    private class TipsPopupWin extends PopupWindow {
        private View mTipView;//帮助窗视图
        private ImageView mMoyinTip;//半身摩音tip
        private ImageView mTeachTip;//全身老师讲解tip
        private ImageView mRolesTip;//多角色类型tip图片

        public TipsPopupWin(Context context,String type) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTipView = inflater.inflate(R.layout.section_tips,null);
            mMoyinTip = (ImageView) mTipView.findViewById(R.id.moyinTip);
            mTeachTip = (ImageView) mTipView.findViewById(R.id.teachTip);
            mRolesTip = (ImageView) mTipView.findViewById(R.id.rolesTip);
            // Outside touches close the tip; a background drawable is set together with this flag
            // so that PopupWindow can receive them.
            setOutsideTouchable(true);
            setContentView(mTipView);
            setWidth(DisplayAdapter.dip2px(context,204f));
            setHeight(DisplayAdapter.dip2px(context,53f));
            setBackgroundDrawable(new BitmapDrawable());
            // Shows only the tip image that matches type; an unknown type leaves the popup with
            // none shown.
            if(type.equals("moyin")) {
                mMoyinTip.setVisibility(View.VISIBLE);
            }else if(type.equals("teach")){
                mTeachTip.setVisibility(View.VISIBLE);
            }else if(type.equals("roles")){
                mRolesTip.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Fields are filled by ButterKnife.inject in the constructor and must all exist in
     * local_section_item.
     */
    public class LocalSectionViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.contentWrapper) LinearLayout mContentWrapper;
        @InjectView(R.id.mfs_mp_component) RelativeLayout mMfsVideoSurfaceWrapper;
        @InjectView(R.id.item_mfs_video_mask) ImageView mMfsVideoMask;//视频封面
        @InjectView(R.id.difficulty_indicator) LinearLayout mDifficultyIndicator;//难度及级别
        @InjectView(R.id.moyinIndicator) ImageButton mMoyinIndicator;//摩音
        @InjectView(R.id.categoryRole) ImageButton mCategoryRole;//角色
        @InjectView(R.id.txtSectionName) TextView mTxtSectionName;//section名称
        @InjectView(R.id.txtSectionLvlName) TextView mTxtSectionLvlName;//section级别
        @InjectView(R.id.attendanceCount) TextView mAttendanceCount;//练习人数
        @InjectView(R.id.watch_count) TextView mWatchCount;//观看人数
        @InjectView(R.id.btnPlay) Button mBtnPlay;//去学习、观看按钮
        @InjectView(R.id.item_video_play_btn) ImageButton mVideoPlayBtn;//播放按钮
        @InjectView(R.id.show_more) LinearLayout mShowMore;//more
        @InjectView(R.id.bottom_placeholder) LinearLayout mBottomPlaceHolder;//底部占位
        @InjectView(R.id.fav_section_wrapper) LinearLayout mFavSectionWrapper;
        @InjectView(R.id.fav_dubbing_show) ImageView mFavDubbingShow;
        @InjectView(R.id.downloadcontroll) LinearLayout downloadcontroll;//下载控制区域
        @InjectView(R.id.downloadstate) ImageView downloadstate;//下载状态
        @InjectView(R.id.local_section_progress) ProgressBar local_section_progress;
        @InjectView(R.id.root) RelativeLayout root;
        @InjectView(R.id.delete_btn) RelativeLayout delete_btn;
        /**
         * Keeps the item root so onBindViewHolder can attach the row's click listener to it.
         */
        View view;
        LocalSectionViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            this.view = view;
        }
    }
    private class MyOnClickListener implements View.OnClickListener {
        private final SectionDetail section;
        public MyOnClickListener(SectionDetail section) {
            this.section = section;
        }

        @Override
        public void onClick(View v) {
        }
    }
    /**
     * Receives the adapter position of the row whose inline video was just started.
     */
    public interface EventListener {
        void setOnClickItem(int position);
    }
}
