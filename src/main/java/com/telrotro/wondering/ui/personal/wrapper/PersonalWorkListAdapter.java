/*
 * Displays a list of a user's microblog posts, building each row from a MicroBlogDetail and wiring
 * its actions. getView reuses rows through MidetiaShowViewHolder. It lays out either a dubbing
 * video preview (attachment_type 3) or an explanation with text, one audio clip and up to four
 * picture cells (type 4), and a row tap opens the matching detail screen. One MEItemMediaPlayer
 * and one CustomAudioPlayer serve all rows. mSelectedItem, playAudioItem and playPosition record
 * which row currently plays, and delete stops both players before removing a row. A single options
 * popup is built once in the constructor and reconfigured on each tap for top/untop and delete.
 * Both actions call MicroBlogApi and refresh the list on the main thread.
 */
package com.telrotro.wondering.ui.personal.wrapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.microblog.AttachMedia;
import com.telrotro.wondering.dto.microblog.DubbingShowAttach;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.ui.sns.CooperationFriendActivity;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioItem;
import com.telrotro.wondering.widget.CustomAudioPlayer;
import com.telrotro.wondering.widget.MEItemMediaPlayer;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Adapter over a caller-owned post list. It is also the video player's EventListener, so the end
 * of playback and loop requests come back here and drive stopVideo and the play button.
 */
@Deprecated
public class PersonalWorkListAdapter extends BaseAdapter implements MEItemMediaPlayer.EventListener {
    private Context context;
    /**
     * This is the caller's list object itself, not a copy. Delete removes from it and
     * setFamousByState writes is_top into it, so the caller sees both changes.
     */
    private List<MicroBlogDetail> details;
    /**
     * Maps a list position to the last row view bound for it. The weak references let a row view
     * be garbage-collected once the ListView drops it, even while it is still in this map.
     */
    private HashMap<Long, WeakReference<View>> sectionWeakViewMap = new HashMap<>();
    /**
     * When true, rows show the avatar and name header and hide the standalone publish time. When
     * false, the reverse.
     */
    private boolean mIsShowThumbnail;
    /**
     * One audio player shared by every row. setAudioItem hands this same instance to each
     * AudioItem.
     */
    private CustomAudioPlayer audioPlayer;
    /**
     * The AudioItem last started by a click and the list position it was started for. playPosition
     * stays -1 until the first play.
     */
    private AudioItem playAudioItem;
    private int playPosition = -1;
    /**
     * One video player for all rows. It is attached into the mMfsMpComponent of whichever row's
     * play button was tapped.
     */
    private MEItemMediaPlayer player;
    private EventListener mEventListener;
    /**
     * Holder whose row currently hosts the player view. Its cover and play button are restored
     * when playback moves to another row or stops.
     */
    private MidetiaShowViewHolder mSelectedItem;
    /**
     * Views of the single options popup, found once in the constructor. Every row's more button
     * reuses them, so each tap resets their text, visibility and listeners for the tapped row.
     */
    private View popupView;
    private PopupWindow mPopupWindow;
    private RelativeLayout deleteItem, setFamous, cooperationFriend;
    private TextView textViewFamous;
    private ImageView partingLine,partingLine2;

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener){
        this.mEventListener = mEventListener;
    }
    public HashMap<Long, WeakReference<View>> getSectionWeakViewMap() {
        return sectionWeakViewMap;
    }


    /**
     * Told the row position whenever a video starts from a play button. It must be set before any
     * play tap, because the click handler calls getEventListener() directly without a null check.
     */
    public interface EventListener{
        void setOnClickItem(int positon);
    }


    /**
     * context must be an Activity, because the player is built from it by cast. The same context
     * inflates rows and starts screens. Registering this adapter on the player is what routes
     * playComplete and loop back here.
     */
    public PersonalWorkListAdapter(Context context, List<MicroBlogDetail> details, boolean isShowThumbnail) {
        player = new MEItemMediaPlayer((Activity)context);
        player.setEventListener(this);
        this.details = details;
        this.context = context;
        this.mIsShowThumbnail = isShowThumbnail;

        this.audioPlayer = new CustomAudioPlayer(context);

        // Inflated with no parent, so the popup's own WRAP_CONTENT size decides the layout rather
        // than a parent's params.
        popupView = LayoutInflater.from(context).inflate(R.layout.mofunshow_list_item_options, null);
        cooperationFriend = (RelativeLayout) popupView.findViewById(R.id.cooperated_friend);
        deleteItem = (RelativeLayout) popupView.findViewById(R.id.delete_item);
        setFamous = (RelativeLayout) popupView.findViewById(R.id.set_famous);
        textViewFamous = (TextView) popupView.findViewById(R.id.textViewFamous);
        partingLine = (ImageView) popupView.findViewById(R.id.parting_line);
        partingLine2 = (ImageView) popupView.findViewById(R.id.parting_line2);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it. On older
        // platform versions that dismissal only works when a background drawable is set, which the
        // next statement does.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }




    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the post's msg_id rather than the position, so an item keeps its id when earlier
        // rows are deleted.
        return details.get(position).msg_id ;
    }

    /**
     * Binds one row, either creating or recycling the view. Per-row listeners are rewired on every
     * bind because a recycled view still holds closures over the previous detail and position.
     * Most optional parts have their visibility set explicitly so that state from the previous
     * binding does not show through.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MicroBlogDetail detail = (MicroBlogDetail) getItem(position);
        MidetiaShowViewHolder viewHolder;

        // A new row stores its holder as the view tag, and a recycled row reads it back. This
        // means convertView must be a view this adapter inflated.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_work_item, null);
            viewHolder = new MidetiaShowViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (MidetiaShowViewHolder) convertView.getTag();
        }


      // The popup is shared by all rows, so this handler reconfigures the top and delete entries
      // for this row's captured detail and position before showing the popup.
      viewHolder.mPersonalUserMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(detail.attachment!=null){
                    if(detail.attachment.expl!=null){
                        // Statuses 0 and 2 are the two that get a status badge further down. Such
                        // posts get no top entry, while any other status, or a post with no
                        // explanation, shows it.
                        if(detail.attachment.expl.check_status == 0 || detail.attachment.expl.check_status == 2){
                            setFamous.setVisibility(View.GONE);
                        }else{
                            setFamous.setVisibility(View.VISIBLE);
                        }
                    }else{
                        setFamous.setVisibility(View.VISIBLE);
                    }

                }else{
                    setFamous.setVisibility(View.VISIBLE);
                }

                // is_top above zero means the post is already topped, so the entry reads cancel
                // and calls setFamousByState(false). Otherwise it reads set top and passes true.
                // The listener is replaced on each tap so that it targets this row.
                if(detail.is_top>0){
                    textViewFamous.setText(MEApplication.get().getString(R.string.cancel_top));
                    setFamous.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setFamousByState(false,detail.msg_id,position);
                        }
                    });
                }
                else{
                    textViewFamous.setText(MEApplication.get().getString(R.string.set_top));
                    setFamous.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setFamousByState(true,detail.msg_id,position);
                        }
                    });
                }


                // The cooperation entry and its divider are set visible only for dubbing posts
                // whose dub allows dubbing. For other types both are hidden.
                if (detail.attachment_type == 3 ) {
                    if (detail.attachment != null && detail.attachment.dub != null && detail.attachment.dub.allow_dubbing == 1) {
                        cooperationFriend.setVisibility(View.VISIBLE);
                        partingLine.setVisibility(View.VISIBLE);

                        cooperationFriend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                               mPopupWindow.dismiss();
                                Intent intent = new Intent();
                                intent.setClass(context, CooperationFriendActivity.class);
                                intent.putExtra("mofunshow_id", String.valueOf(detail.msg_id));
                                context.startActivity(intent);
                            }
                        });
                    }
                } else {
                    cooperationFriend.setVisibility(View.GONE);
                    partingLine.setVisibility(View.GONE);

                }

                // 强制进行隐藏
                cooperationFriend.setVisibility(View.GONE);

                // Offsets are raw pixels, not dp: the popup drops 120 px left of and 40 px above
                // the more button's lower-left corner.
                mPopupWindow.showAsDropDown(view, -120, -40);



                // Stops the shared audio and video first so no player keeps working on a row that
                // is about to disappear. Only then does it ask for confirmation.
                deleteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                        stopAudio();
                        stopVideo();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setMessage(MEApplication.get().getString(R.string.confirm_delete));
                        dialogBuilder.setPositiveButton(MEApplication.get().getString(R.string.common_alert_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The row is removed locally before the server call, using
                                        // the position captured at bind time. That index is
                                        // correct only if the list has not changed since this row
                                        // was bound. On error only a toast appears, and the local
                                        // removal stays.
                                        details.remove(position);
                                        notifyDataSetChanged();
                                        MicroBlogApi.removeMicromsg(detail.msg_id).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Observer<HashMap<String, String>>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        Toast.makeText(context, MEApplication.get().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onNext(HashMap<String, String> ret) {
                                                        // The list was already updated before the request.
                                                        // This refresh only repeats the redraw once the
                                                        // server confirms.
                                                        notifyDataSetChanged();
                                                        Toast.makeText(context, MEApplication.get().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                })

                                .setNegativeButton(MEApplication.get().getString(R.string.common_alert_no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .create().show();
                    }
                });
            }
        });

        // The more button shows only on the signed-in user's own posts, matched by user id. A post
        // with no user_info never shows it.
        if (detail.user_info != null && Personalization.get().getUserAuthInfo().getId() == detail.user_info.getId()) {
            viewHolder.mPersonalUserMore.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.mPersonalUserMore.setVisibility(View.GONE);
        }

        // Both time labels get the same interval text. mIsShowThumbnail below decides which of the
        // two is visible.
        viewHolder.mPersonalUserProductTime.setText(detail.intv);
        viewHolder.mPersonalMsgPublishTimeOthers.setText(detail.intv);

        if (mIsShowThumbnail){
            viewHolder.mthumbnailsWrapper.setVisibility(View.VISIBLE);
            viewHolder.mUserPhoto.setVisibility(View.VISIBLE);
            // Loads through the application context, so the request is not tied to this Activity.
            // In this mode user_info and its 80x80 photo entry must be present.
            PicassoEx.with(context.getApplicationContext()).load(detail.user_info.photo.get("80x80").getAsString())
                    .placeholder(R.drawable.pic_avatar_placeholder).error(R.drawable.pic_avatar_placeholder)
                    .into(viewHolder.mUserPhoto);

            viewHolder.mUserPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("user_id", detail.user_id);
                    context.startActivity(intent);
                }
            });

            viewHolder.mUserNameWrapper.setVisibility(View.VISIBLE);
            viewHolder.mPersonalMsgPublishTimeOthers.setVisibility(View.GONE);
        }
        else {
            viewHolder.mthumbnailsWrapper.setVisibility(View.GONE);
            viewHolder.mUserPhoto.setVisibility(View.GONE);
            viewHolder.mUserNameWrapper.setVisibility(View.GONE);
            viewHolder.mPersonalMsgPublishTimeOthers.setVisibility(View.VISIBLE);
        }

        // Each count is concatenated with an empty string so setText receives text. A bare int
        // would be treated as a string resource id.
        viewHolder.mCommentCount.setText(detail.comment_num+"" );
        viewHolder.mViewCount.setText(detail.view_num +"");
        viewHolder.mPraiseCount.setText(detail.praise+"");
        if(detail.is_top > 0){
            viewHolder.mPersonalUserMineFamous.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mPersonalUserMineFamous.setVisibility(View.GONE);
        }
        // Audio is hidden on every bind. Only a type 4 post with an audio entry makes it visible
        // again, through setAudioItem.
        viewHolder.mSquareDetailAudio.setVisibility(View.GONE);
        if(detail.user_info != null)
            viewHolder.mPersonalUserName.setText(detail.user_info.getName());

        // Rows without an attachment, or of a type other than 3 or 4, skip the media section
        // entirely.
        if (detail.attachment != null) {
            if (detail.attachment_type ==  3) {
                viewHolder.mExplState.setVisibility(View.GONE);
                viewHolder.mMfsCompWrapper.setVisibility(View.VISIBLE);

                viewHolder.mPersonalUserContent.setVisibility(View.VISIBLE);
                viewHolder.mPersonalUserContent.setText(detail.content);

                final DubbingShowAttach dub = detail.attachment.dub;
                viewHolder.mSquareDetailAudio.setVisibility(View.GONE);
                AttachMedia video = dub.video;
                // The height is 16:9 of the screen width minus 30 dp, using integer division. For
                // example, a width of 1080 px, with 30 dp converting to 90 px, gives 990 px wide
                // and 990 * 9 / 16 = 556 px tall.
                int scWidth = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(context, 30);
                int HdMediaHeight = scWidth * 9 / 16;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, HdMediaHeight);

                // One params object goes to the cover, the player host and the wrapper, so all
                // three share that height.
                viewHolder.mItemMfsVideoMask.setLayoutParams(lp);
                viewHolder.mMfsMpComponent.setLayoutParams(lp);
                viewHolder.mMfsCompWrapper.setLayoutParams(lp);

                // A missing file, an empty path or the literal string "false" counts as no video.
                // In that case the play button gets an empty listener so a listener left on a
                // recycled row cannot fire.
                if(!(video == null || TextUtils.isEmpty(video.file) || video.file.equals("false"))) {

                    //noinspection UnnecessaryLocalVariable
                    final MidetiaShowViewHolder holder = viewHolder;
                    viewHolder.mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stops any running video and restores the previous row's cover and
                            // button before the single player moves here. Without this the earlier
                            // row would stay without its cover and button.
                            stopVideo();
                            if (mSelectedItem != null) {
                                mSelectedItem.mItemMfsVideoMask.setVisibility(View.VISIBLE);
                                mSelectedItem.mItemVideoPlayBtn.setVisibility(View.VISIBLE);
                            }

                            mSelectedItem = holder;
                            // Passes the section name as the title, or an empty string when
                            // section_info is null.
                            player.playOn(mSelectedItem.mMfsMpComponent, dub.video.file,
                                    dub.section_info != null ? dub.section_info.name : "", 0, null, position,0,"dubshow");

                            holder.mItemMfsVideoMask.setVisibility(View.GONE);
                            holder.mItemVideoPlayBtn.setVisibility(View.GONE);

                            getEventListener().setOnClickItem(position);
                        }
                    });
                }
                else {
                    viewHolder.mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                // The title and cover image come from section_info, and the cover loads its
                // 690x368 thumbnail.
                Section section = dub.section_info;
                if(section != null) {
                    viewHolder.mMsgTitle.setText(section.name);
                    PicassoEx.with(context).load(dub.section_info.getThumbnail_690x368())
                            .into(viewHolder.mItemMfsVideoMask);
                }

                viewHolder.mExplainAttatchImages.setVisibility(View.GONE);
            }
            else if (detail.attachment_type == 4) {
                // Explanation posts hide the video block and show content as the title. They draw
                // their body from expl.content, and contents being null hides the body text.
                viewHolder.mMfsCompWrapper.setVisibility(View.GONE);
                viewHolder.mMsgTitle.setText(detail.content);
                viewHolder.mPersonalUserName.setText(detail.user_info.getName());
                ExplanationShowAttach expl = detail.attachment.expl;
                List<ExplanationShowAttach.ContentInfo> contents =  expl.content;
                // 图片
                List<ExplanationShowAttach.ContentInfo> contentInfoImages = new ArrayList<>();

                if(contents != null)
                {
                    ExplanationShowAttach.ContentInfo contentInfoAudio = null;  // 音频
                    String mExpText = "";   // 文字
                    for(ExplanationShowAttach.ContentInfo c:contents)  {
                        // Only the first non-empty text and the first audio entry are kept. Later
                        // entries of those types are ignored.
                        if(c.type.equals("text")) {
                            if(TextUtils.isEmpty(mExpText))
                                mExpText = c.value.content;
                        }
                        else if(c.type.equals("audio")) {
                            if(contentInfoAudio == null)
                                contentInfoAudio = c;
                        }
                        else if(c.type.equals("pic")) {
                            // The first three pictures are kept. A fourth adds one empty
                            // ContentInfo as an extra cell, and any further pictures add nothing.
                            // For example, six pictures give a list of four: three real entries
                            // and one blank.
                            if(contentInfoImages.size() < 3) {
                                contentInfoImages.add(c);
                            }
                            else if(contentInfoImages.size() == 3){
                                contentInfoImages.add(new ExplanationShowAttach.ContentInfo());
                            }

                        }
                    }

                    if (!TextUtils.isEmpty(mExpText)) {
                        viewHolder.mPersonalUserContent.setVisibility(View.VISIBLE);
                        // The explanation text is HTML and is rendered as styled text.
                        viewHolder.mPersonalUserContent.setText(Html.fromHtml(mExpText));
                    }
                    else
                        viewHolder.mPersonalUserContent.setVisibility(View.GONE);

                    if (contentInfoAudio != null)
                        setAudioItem(viewHolder.mSquareDetailAudio,contentInfoAudio, position);
                    else
                        viewHolder.mSquareDetailAudio.setVisibility(View.GONE);
                }
                else
                    viewHolder.mPersonalUserContent.setVisibility(View.GONE);


                // The grid is made non-clickable, unpressed and disabled so it does not react to
                // taps as a list of its own.
                if (contentInfoImages.size() > 0){
                    viewHolder.mExplainAttatchImages.setVisibility(View.VISIBLE);
                    GridAdapter adapter = new GridAdapter(contentInfoImages);
                    viewHolder.mExplainAttatchImages.setAdapter(adapter);
                    viewHolder.mExplainAttatchImages.setClickable(false);
                    viewHolder.mExplainAttatchImages.setPressed(false);
                    viewHolder.mExplainAttatchImages.setEnabled(false);
                } else {
                    viewHolder.mExplainAttatchImages.setVisibility(View.GONE);
                }

                viewHolder.mExplState.setVisibility(View.VISIBLE);

                // Statuses 0 and 2 each get their own badge image. Any other status hides the
                // badge.
                if (expl.check_status == 0)
                    viewHolder.mExplState.setImageResource(R.drawable.pic_explanationlist_reviewing);
                else if (expl.check_status == 2)
                    viewHolder.mExplState.setImageResource(R.drawable.pic_explanationlist_failure);
                else {
                    viewHolder.mExplState.setVisibility(View.GONE);
                }
            }
        }

        // A row tap opens the dubbing detail screen for type 3, passing msg_id as an int. For type
        // 4 it opens the explanation detail screen, passing msg_id and section_id as longs. Any
        // other type sets no target class on the Intent.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if(detail.attachment_type ==3 ){
                    bundle.putInt("msg_id", detail.msg_id);
                    intent.setClass(context, DubbingShowActivity.class);
                }else if(detail.attachment_type == 4 ){
                    bundle.putLong("msg_id",detail.msg_id);
                    bundle.putLong("section_id",detail.attachment.expl.section_id);
                    intent.setClass(context, ExplainContentActivity.class);
                }
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });


        // Each bind overwrites the entry for this position. The weak reference means the map does
        // not keep the row view alive after the list drops it.
        sectionWeakViewMap.put((long) position,new WeakReference<>(convertView));
        return convertView;
    }

    /**
     * In playState, STOP is the state in which a click starts playback and PLAY the state in which
     * it stops. The view tag holds the position it was last bound to.
     */
    private void setAudioItem(final AudioItem audioItem, ExplanationShowAttach.ContentInfo contentInfoAudio, final int position){

        // When something has played before, a recycled item tagged with a different position is
        // set back to its stopped look, but only if the last started item is not stopped. If this
        // position is the one playing, the playing item is handed this view through
        // setStatePlayAudioItem and startStatePlayAudio.
        if (playAudioItem != null) {
            if (audioItem.getTag() != null) {
                if (position != (Integer) audioItem.getTag()) {
                    if (playAudioItem.playState != AudioItem.STOP)
                        audioItem.stopState();

                }
            }


            if (playAudioItem.playState != AudioItem.STOP && position == playPosition) {
                playAudioItem.setStatePlayAudioItem(audioItem);
                playAudioItem.startStatePlayAudio();
            }
        }

        // Each bind points the item at the shared audioPlayer and at this entry's file and length.
        // It also tags the item with position for the check above on the next rebind.
        audioItem.setVisibility(View.VISIBLE);
        audioItem.setAudioTime(contentInfoAudio.value.time_length);
        audioItem.setMediaPath(contentInfoAudio.value.file);
        audioItem.setAudioPlayer(audioPlayer);
        audioItem.setTag(position);
        // A click first stops whichever item was last started. If this item was stopped, it starts
        // and is recorded as playAudioItem at playPosition. If it was playing, it is stopped
        // through playAudioItem when one is set, or through itself otherwise.
        audioItem.setAudioClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playAudioItem != null)
                    playAudioItem.stopState();
                if (audioItem.playState == AudioItem.STOP){
                    audioItem.startPlay();
                    playAudioItem = audioItem;
                    playPosition = position;
                }else if (audioItem.playState == AudioItem.PLAY) {
                    if (playAudioItem != null) {
                        playAudioItem.stopPlay();
                    } else {
                        audioItem.stopPlay();
                    }
                }
            }
        });
    }

    /**
     * Acts only when the player has a media controller. It releases the video, restores the
     * selected row's cover and play button, and detaches the player's view from that row's host.
     * mSelectedItem is not cleared.
     */
    public void stopVideo(){
        if (player != null && player.getMfsDetailMediaController() != null){
            player.getMfsDetailMediaController().releaseVideo();
            if (mSelectedItem != null){
                mSelectedItem.mItemMfsVideoMask.setVisibility(View.VISIBLE);
                mSelectedItem.mItemVideoPlayBtn.setVisibility(View.VISIBLE);
                mSelectedItem.mMfsMpComponent.removeView(player.getViewRoot());
            }
        }
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {

    }

    @Override
    public void switchFullScreen(boolean isFullScreen) {

    }

    /**
     * The end of playback reuses stopVideo so the row shows its cover and play button again.
     */
    @Override
    public void playComplete() {
        stopVideo();
    }

    /**
     * Replays by clicking the selected row's play button, which runs stopVideo and playOn again.
     * This needs mSelectedItem, which only a play tap assigns.
     */
    @Override
    public void loop() {
        mSelectedItem.mItemVideoPlayBtn.performClick();
    }

    @Override
    public void favIcon(boolean isShow) {

    }
    /**
     * Feeds one post's picture entries, at most four, to that row's GridView, one cell per entry.
     */
    private class GridAdapter extends BaseAdapter{


        List<ExplanationShowAttach.ContentInfo> mContentInfoImages;
        GridAdapter(List<ExplanationShowAttach.ContentInfo> contentInfoImages) {
            this.mContentInfoImages = contentInfoImages;
        }

        @Override
        public int getCount() {
            return mContentInfoImages.size();
        }

        @Override
        public Object getItem(int i) {
            return mContentInfoImages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ExplanationShowAttach.ContentInfo contentInfo = (ExplanationShowAttach.ContentInfo) getItem(position);
            ViewHolder vh;
            if (convertView == null) {
                // Inflated against the grid with attachToRoot false so the grid's layout params
                // apply to the cell.
                convertView = LayoutInflater.from(context).inflate(R.layout.explainshowpic, viewGroup, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }
            else
                vh = (ViewHolder) convertView.getTag();

            ExplanationShowAttach.ValueInfo value = contentInfo.value;

            // An entry whose value is null loads nothing, so a recycled cell then keeps the image
            // it showed before.
            if(value != null) {
                // Loads the file_ori image, with the same placeholder shown while loading and on
                // error.
                PicassoEx.with(context).load(contentInfo.value.file_ori).error(R.drawable.expl_placeholder).placeholder(R.drawable.expl_placeholder).into(vh.mPic);
            }

            return convertView;
        }


        class ViewHolder {
            ImageView mPic;

            ViewHolder(View view) {
                mPic = (ImageView)view.findViewById(R.id.pic);
            }
        }
    }


    /**
     * Holds the views of one work row, filled by ButterKnife.inject in the constructor. getView
     * keeps it as the row view's tag.
     */
    public class MidetiaShowViewHolder {
        @InjectView(R.id.user_photo)
        CircleImageView mUserPhoto;
        @InjectView(R.id.thumbnails_wrapper)
        LinearLayout mthumbnailsWrapper;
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
        @InjectView(R.id.square_detail_audio)
        AudioItem mSquareDetailAudio;
        @InjectView(R.id.mfs_mp_component)
        RelativeLayout mMfsMpComponent;
        @InjectView(R.id.item_mfs_video_mask)
        ImageView mItemMfsVideoMask;
        @InjectView(R.id.item_video_play_btn)
        public ImageButton mItemVideoPlayBtn;
        @InjectView(R.id.mfs_comp_wrapper)
        RelativeLayout mMfsCompWrapper;
        @InjectView(R.id.personal_user_content)
        TextView mPersonalUserContent;
        @InjectView(R.id.explain_attatch_images)
        GridView mExplainAttatchImages;
        @InjectView(R.id.personal_user_mine_famous)
        ImageView mPersonalUserMineFamous;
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

        MidetiaShowViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Dismisses the popup and asks the server to set or clear the top flag. On success it writes
     * is_top 1 or 0 into the item at the bind-time position and refreshes the list. On error it
     * shows the exception message as a toast and leaves is_top unchanged.
     */
    private void setFamousByState(final boolean is_set_famous,int msg_id,final int position){
        mPopupWindow.dismiss();
        MicroBlogApi.setFamous(is_set_famous,msg_id)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HashMap<String, String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.show(e.getMessage(),Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(HashMap<String, String> ret) {

                if(is_set_famous){
                    details.get(position).is_top = 1;
                }else{
                    details.get(position).is_top = 0;
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Stops only the shared CustomAudioPlayer; the AudioItem views and playAudioItem are left as
     * they are.
     */
    public void stopAudio(){
        if (audioPlayer != null)
            audioPlayer.stop();
    }


}
