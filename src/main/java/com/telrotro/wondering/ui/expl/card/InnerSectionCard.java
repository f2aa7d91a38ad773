/*
 * A RelativeLayout card that inflates the explain_video_item layout and fills it from one of three
 * data shapes: a Section, a MovieClip or a MicroBlogDetail. Each setData sizes the video area to
 * screen width minus 30dp at 16:9, loads a thumbnail into the mask image and installs a
 * play-button listener. That listener stops earlier playback, hands mMfsMpComponent to the shared
 * MEItemMediaPlayer and hides the mask and button. It also records those views so stopVideo can
 * later restore them and detach the player. The repeat-play choice is kept as a Boolean tag on
 * mVideoPlayerWrapper, written by the player's switch listener and read back by setRepeatPlayable
 * and isRepeat.
 */
package com.telrotro.wondering.ui.expl.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.commom.MovieClip;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.ui.section.RoleSelectPanel;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.widget.MEItemMediaPlayer;
import com.squareup.picasso.PicassoEx;

import rx.android.schedulers.AndroidSchedulers;

public class InnerSectionCard extends RelativeLayout {

    /**
     * Injected fields are null until init has run ButterKnife.inject; the field names must match
     * the strings used in the injector.
     */
    @InjectView(R.id.audio_userPhoto)
    SimpleDraweeView mAudioUserPhoto;
    @InjectView(R.id.audio_username)
    TextView mAudioUsername;
    @InjectView(R.id.audio_time)
    TextView mAudioTime;
    @InjectView(R.id.goto_detail)
    public TextView mGotoDetail;
    @InjectView(R.id.owner_wrapper)
    RelativeLayout mOwnerWrapper;
    @InjectView(R.id.mfs_mp_component)
    RelativeLayout mMfsMpComponent;
    @InjectView(R.id.item_mfs_video_mask)
    ImageView mItemMfsVideoMask;
    @InjectView(R.id.item_video_play_btn)
    ImageButton mItemVideoPlayBtn;
    @InjectView(R.id.video_player_wrapper)
    RelativeLayout mVideoPlayerWrapper;
    @InjectView(R.id.film_name)
    TextView mFilmName;
    @InjectView(R.id.film_from)
    TextView mFilmFrom;
    @InjectView(R.id.goto_play)
    public TextView mGotoPlay;
    @InjectView(R.id.detail_wrapper)
    LinearLayout mDetailWrapper;
    @InjectView(R.id.moyinIndicator)
    ImageButton mMoyinIndicator;
    @InjectView(R.id.categoryRole)
    ImageButton mCategoryRole;


    /**
     * Set on every handled play click; stopVideo detaches the player's root view from
     * mLastVideoComp.
     */
    public ImageButton mLastClickedVideoBtn;
    public RelativeLayout mLastVideoComp;
    Context mContext;
    /**
     * Only the two-argument constructor sets this; with the other constructors every play click is
     * ignored.
     */
    private MEItemMediaPlayer player;
    private View mRootView;
    /**
     * gImageMask and gVideoBtn are this card's mask and button after a play click; stopVideo makes
     * them visible again.
     */
    public ImageView gImageMask;
    public ImageButton gVideoBtn;

    public InnerSectionCard(Context context, MEItemMediaPlayer player) {
        super(context);
        // init does not use player, so assigning player after it is harmless.
        init(context);
        this.player = player;
    }

    /**
     * Layout-inflation constructors leave player null, so the play button does nothing on cards
     * built this way.
     */
    public InnerSectionCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InnerSectionCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // With attachToRoot true, inflate returns the card itself, so mRootView is this card and
        // its layout params below size the card.
        mRootView = LayoutInflater.from(context).inflate(R.layout.explain_video_item, this, true);
        ButterKnife.inject(this, mRootView);
    }

    /**
     * Only the first go2PlayEvents element is used; an empty array or a null first element simply
     * skips the callback.
     */
    public void setData(final Section section, Event event, Go2PlayEvent... go2PlayEvents) {
        // Example: at 1080px screen width and density 3, dip2px gives 90, so width is 990 and
        // height is 990*9/16 = 556 with integer division.
        int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mContext, 30);
        int height = width * 9 / 16;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(lp);
        // The same params object is applied to the video container and the mask, so the mask
        // covers exactly the area the player will use.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
        mMfsMpComponent.setLayoutParams(rp);
        mItemMfsVideoMask.setLayoutParams(rp);

        // The thumbnail is looked up by its "690x368" key; without that key no image request is
        // made.
        if (section.thumbnail.has("690x368")) {
            PicassoEx.with(mContext).load(section.thumbnail.get("690x368").getAsString())
                    .placeholder(R.drawable.pic_dubbingshow_214x120)
                    .error(R.drawable.pic_dubbingshow_214x120)
                    .into(mItemMfsVideoMask);
        }

        mItemVideoPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no player, the click fires neither event and changes no views.
                if (player != null) {

                    if (event != null) event.onPlayBefore();

                    // Stopping first detaches the player's view from the previous container before
                    // playOn attaches it to this card's container.
                    stopVideo();

                    // The subtitled mp4 is preferred over the plain mp4; with neither, playOn is
                    // skipped but the mask is still hidden and both events still fire.
                    String mVideoPath = "";
                    if (section != null && section.video_subtitle_mp4 != null) {
                        mVideoPath = section.video_subtitle_mp4.file;
                    } else if (section != null && section.video_mp4 != null) {
                        mVideoPath = section.video_mp4.file;
                    }

                    if (!TextUtils.isEmpty(mVideoPath))
                        player.playOn(mMfsMpComponent, mVideoPath, section.name, section.id, null, 0, -1, "fav_section");

                    // Marks what kind of item was last played: "section" here, "dub" for microblog
                    // video.
                    type = "section";

                    // Recorded so stopVideo can bring the mask and button back when playback moves
                    // elsewhere.
                    gImageMask = mItemMfsVideoMask;
                    gVideoBtn = mItemVideoPlayBtn;

                    mItemMfsVideoMask.setVisibility(View.GONE);
                    mItemVideoPlayBtn.setVisibility(View.GONE);

                    mLastClickedVideoBtn = mItemVideoPlayBtn;
                    mLastVideoComp = mMfsMpComponent;

                    if (event != null) event.onPlayAfter();

                    //setter_repeat play setting status to current item
                    setRepeatPlayable();
                }
            }
        });


        // Plain sections show no owner row; only the microblog variant makes it visible.
        mOwnerWrapper.setVisibility(View.GONE);
        // The source line falls back to the "unknown" string when film_info or its name is
        // missing.
        if (section.film_info != null) {
            if (section.film_info.name != null) {
                mFilmFrom.setText(String.format(mContext.getString(R.string.from_info), section.film_info.name));
            } else {
                mFilmFrom.setText(mContext.getString(R.string.unknown));
            }
        } else {
            mFilmFrom.setText(mContext.getString(R.string.unknown));
        }
        if (!TextUtils.isEmpty(section.name)) {
            mFilmName.setText(section.name);
        } else {
            mFilmName.setText(R.string.unknown);
        }
        // The Moyin indicator shows only when bg_audio_aac exists and has a non-empty file.
        if (section.bg_audio_aac != null) {
            if (!TextUtils.isEmpty(section.bg_audio_aac.file)) {
                mMoyinIndicator.setVisibility(View.VISIBLE);
            } else {
                mMoyinIndicator.setVisibility(View.GONE);
            }
        } else {
            mMoyinIndicator.setVisibility(View.GONE);
        }

        // Any positive multi_role count shows the role icon; zero or less hides it.
        if (section.multi_role > 0) {
            mCategoryRole.setVisibility(View.VISIBLE);
        } else {
            mCategoryRole.setVisibility(View.GONE);
        }

        // Fires the optional callback first, then loads the section detail to choose between
        // direct learning and role selection.
        mGotoPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (go2PlayEvents != null && go2PlayEvents.length > 0 && go2PlayEvents[0] != null)
                    go2PlayEvents[0].onGo2Play();


                // Results are observed on the main thread because doOnNext starts an activity or
                // shows a popup.
                SectionDetail.getSectionDetail(section.id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberBase<SectionDetail>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                super.doOnError(e);
                            }

                            @Override
                            public void doOnNext(SectionDetail item) {
                                if (item != null) {
                                    // Single-role sections open LearningActivity directly, with
                                    // section_id passed as a long.
                                    if (!item.multi_role) {
                                        Intent intent = new Intent(mContext, LearningActivity.class);
                                        intent.putExtra("section_id", (long) section.id);
                                        mContext.startActivity(intent);
                                    } else {
                                        // Multi-role sections show a role picker; section.id is
                                        // passed for both ID arguments and the selection callback
                                        // does nothing here.
                                        RoleSelectPanel mSelectRolesPopupWin =
                                                new RoleSelectPanel(mContext, section.id, section.id, item.role_list,
                                                        new RoleSelectPanel.OnSelectListener() {

                                                            public void onSelected() {
                                                            }
                                                        });

                                        // Requires mContext to be an Activity; any other context
                                        // throws ClassCastException at this cast.
                                        mSelectRolesPopupWin.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                                                Gravity.BOTTOM, 0, 0);
                                        mSelectRolesPopupWin.update();
                                    }
                                }
                            }
                        });

            }
        });
    }

    /**
     * MovieClip variant: no navigation callbacks, and the goto-play, role, Moyin, owner and
     * film-name views are all hidden.
     */
    public void setData(final MovieClip movieClip, Event event) {

        int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mContext, 30);
        int height = width * 9 / 16;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(lp);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
        mMfsMpComponent.setLayoutParams(rp);
        mItemMfsVideoMask.setLayoutParams(rp);

        if (movieClip.getThumbnail_660x370() != null) {
            PicassoEx.with(mContext).load(movieClip.getThumbnail_660x370())
                    .placeholder(R.drawable.pic_dubbingshow_214x120)
                    .error(R.drawable.pic_dubbingshow_214x120)
                    .into(mItemMfsVideoMask);
        }


        mItemVideoPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    if (event != null) event.onPlayBefore();
                    stopVideo();

                    // Uses only the subtitled file; playOn is skipped when it is missing or empty.
                    String mVideoPath = "";
                    // Unlike the Section variant, there is no fallback to a plain mp4 file.
                    if (movieClip.video_subtitle_mp4 != null && !TextUtils.isEmpty(movieClip.video_subtitle_mp4.file)) {
                        mVideoPath = movieClip.video_subtitle_mp4.file;
                    }

                    if (!TextUtils.isEmpty(mVideoPath))
                        player.playOn(mMfsMpComponent, mVideoPath,
                                movieClip.movie_name, movieClip.movie_clip_id, null, 0, -1, "fav_section");

                    // Movie clips are also marked "section", so type cannot tell them apart from
                    // sections.
                    type = "section";

                    gImageMask = mItemMfsVideoMask;
                    gVideoBtn = mItemVideoPlayBtn;

                    mItemMfsVideoMask.setVisibility(View.GONE);
                    mItemVideoPlayBtn.setVisibility(View.GONE);

                    mLastClickedVideoBtn = mItemVideoPlayBtn;
                    mLastVideoComp = mMfsMpComponent;

                    if (event != null) event.onPlayAfter();

                    setRepeatPlayable();
                }
            }
        });

        mOwnerWrapper.setVisibility(View.GONE);
        mGotoPlay.setVisibility(View.GONE);
        mCategoryRole.setVisibility(View.GONE);
        mMoyinIndicator.setVisibility(View.GONE);
        if (movieClip.movie_name != null) {
            // movie_name fills the source line, since the film-name view is hidden below.
            mFilmFrom.setText(String.format(mContext.getString(R.string.from_info), movieClip.movie_name));
        } else {
            mFilmFrom.setText(mContext.getString(R.string.unknown));
        }
        mFilmName.setVisibility(View.GONE);
    }

    /**
     * Applies the Section variant first when the dub attachment carries section_info, then
     * overrides parts of it; only the first go2DetailEvents element is used.
     */
    public void setData(final MicroBlogDetail detail, Event event, Go2DetailEvent... go2DetailEvents) {

        //dub
        if (detail.attachment != null && detail.attachment.dub != null && detail.attachment.dub.section_info != null) {
            final Section section = detail.attachment.dub.section_info;
            if (section != null) {
                // Called without Go2PlayEvents, so the goto-play click still fetches the detail
                // but fires no callback.
                setData(section, event);
            }
        }

        // Set after the delegated call so these hidden states override what the Section variant
        // chose.
        mCategoryRole.setVisibility(View.GONE);
        mMoyinIndicator.setVisibility(View.GONE);

        //video
        if (detail.section_info != null && detail.video != null) {

            int wdith = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mContext, 30);
            int height = wdith * 9 / 16;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wdith, LinearLayout.LayoutParams.WRAP_CONTENT);
            mRootView.setLayoutParams(lp);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(wdith, height);
            mMfsMpComponent.setLayoutParams(rp);
            mItemMfsVideoMask.setLayoutParams(rp);

            if (!TextUtils.isEmpty(detail.section_info.getThumbnail_690x368())) {
                PicassoEx.with(mContext).load(detail.section_info.getThumbnail_690x368())
                        .placeholder(R.drawable.pic_dubbingshow_214x120)
                        .error(R.drawable.pic_dubbingshow_214x120)
                        .into(mItemMfsVideoMask);
            }

            mItemVideoPlayBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        if (event != null) event.onPlayBefore();
                        stopVideo();

                        String mVideoPath = "";

                        if (!TextUtils.isEmpty(detail.video.file)) {
                            mVideoPath = detail.video.file;
                        }

                        if (!TextUtils.isEmpty(mVideoPath))
                            player.playOn(mMfsMpComponent, mVideoPath, "  ", detail.section_id, null, 0, -1, "fav_dubshow");


                        // Marks this playback as "dub" so callers can tell it from section
                        // playback.
                        type = "dub";
                        gImageMask = mItemMfsVideoMask;
                        gVideoBtn = mItemVideoPlayBtn;

                        mItemMfsVideoMask.setVisibility(View.GONE);
                        mItemVideoPlayBtn.setVisibility(View.GONE);

                        mLastClickedVideoBtn = mItemVideoPlayBtn;
                        mLastVideoComp = mMfsMpComponent;

                        if (event != null) event.onPlayAfter();

                        //setter_repeat play setting status to current item
                        setRepeatPlayable();
                    }
                }
            });
        }

        // These visibility settings apply whichever of the branches above ran.
        mOwnerWrapper.setVisibility(View.VISIBLE);
        mDetailWrapper.setVisibility(View.GONE);


        // Requires detail.user_info to be non-null; its name and photo are read without checks.
        mAudioUsername.setText(detail.user_info.getName());
        mAudioTime.setText(detail.intv);

        // The avatar URL is the "130x130" entry of the user's photo object, read through
        // GsonHelper.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                Uri.parse(GsonHelper.getAsString(detail.user_info.photo, "130x130"))
        ).build();

        // Animations auto-play, so animated avatars move without user action.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        mAudioUserPhoto.setController(controller);

        mAudioUserPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the poster's profile, keyed by user_id.
                Intent intent = new Intent(mContext, UserProfileActivity.class);
                intent.putExtra("user_id", detail.user_info.getId());
                mContext.startActivity(intent);
            }
        });

        mGotoDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (go2DetailEvents != null && go2DetailEvents.length > 0 && go2DetailEvents[0] != null)
                    go2DetailEvents[0].onGo2Detail();

                // Uses the clicked view's context, not mContext, to start the detail screen keyed
                // by msg_id.
                Intent intent = new Intent(v.getContext(), DubbingShowActivity.class);
                intent.putExtra("msg_id", detail.msg_id);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Restores the mask and button only when the player has a media controller and a play click
     * has recorded them; detaching the player's view does not depend on that.
     */
    public void stopVideo(){
        if (player != null
                && player.getMfsDetailMediaController() != null && gImageMask != null && gVideoBtn != null) {
            gImageMask.setVisibility(View.VISIBLE);
            gVideoBtn.setVisibility(View.VISIBLE);
        }
        // removeView does nothing if the player's view is not a child of mLastVideoComp.
        if (mLastVideoComp != null && player != null)
            mLastVideoComp.removeView(player.getViewRoot());
    }

    public ImageButton getPlayButton(){
        return mItemVideoPlayBtn;
    }

    /**
     * Neither setData variant sets these back to VISIBLE, so the hidden state persists across
     * later setData calls.
     */
    public void hideButton(){
        mGotoDetail.setVisibility(View.GONE);
        mGotoPlay.setVisibility(View.GONE);
    }

    /**
     * onPlayBefore runs before stopVideo; onPlayAfter runs after the mask and button are hidden
     * but before the repeat state is applied.
     */
    public static interface Event {
        void onPlayBefore();

        void onPlayAfter();
    }

    public static interface Go2PlayEvent {
        void onGo2Play();
    }

    public static interface Go2DetailEvent {
        void onGo2Detail();
    }

    /**
     * Registers a listener that saves the repeat switch state on this card, then pushes the saved
     * state into the switch; it runs after playOn so the switch shows this card's choice.
     */
    private void setRepeatPlayable() {
        if (player != null)
            player.setReapetPlaySwitchListener(new MEItemMediaPlayer.ReapetPlaySwitchListener() {
                @Override
                public void check(boolean isChecked) {
                    if (mVideoPlayerWrapper != null)
                        mVideoPlayerWrapper.setTag(isChecked);//to store it in card view
                }
            });


        // player is used here without a null check; every caller is inside a player != null
        // branch.
        if (mVideoPlayerWrapper.getTag() != null && (boolean) mVideoPlayerWrapper.getTag()) {
            if (player.getVideoControllerView() != null)
                player.getVideoControllerView().mVideoControllerRepeatSwitch.setChecked(true);
        } else {
            if (player.getVideoControllerView() != null)
                player.getVideoControllerView().mVideoControllerRepeatSwitch.setChecked(false);
        }
    }


    public boolean isRepeat(){
        // Returns false when no tag is stored or the tag is not a Boolean, because && binds
        // tighter than the conditional operator.
        return mVideoPlayerWrapper.getTag() != null && (mVideoPlayerWrapper.getTag() instanceof Boolean) ? (boolean) mVideoPlayerWrapper.getTag() : false;
    }

    /**
     * Null until the first handled play click; afterwards "section" or "dub".
     */
    public String type;
}
