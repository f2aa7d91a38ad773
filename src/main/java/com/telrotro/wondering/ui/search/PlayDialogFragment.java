/*
 * Preview pane that plays one video picked from search results and lets the user confirm it. The
 * arguments hold a type key plus a JSON string, which onFragmentDataBind parses into a Section or
 * a MovieClip. show then sizes the player area, loads the thumbnail and wires the confirm and play
 * buttons. Confirm writes both parsed fields into the activity result and finishes the activity,
 * while cancel hides this fragment. Playback is stopped and the media controller released on
 * cancel, pause and destroy. A screen wake lock is taken at layout init and on a visible resume,
 * and released on cancel, confirm and pause.
 */
package com.telrotro.wondering.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.commom.MovieClip;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.section.SubTitle;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.widget.MEItemMediaPlayer;

import java.util.List;

public class PlayDialogFragment extends BaseFragment implements MEItemMediaPlayer.EventListener {
    /**
     * Result code handed to setResult when the user confirms.
     */
    public static final int VIDEO_REQUEST_SEARCH = 3;
    @InjectView(R.id.mfs_mp_component)
    RelativeLayout mMfsMpComponent;

    private MEItemMediaPlayer player;
    /**
     * Argument key whose value names the argument key that holds the JSON.
     */
    private static String TYPE = "type";
    @InjectView(R.id.item_mfs_video_mask)
    SimpleDraweeView mItemMfsVideoMask;
    @InjectView(R.id.item_video_play_btn)
    ImageButton mItemVideoPlayBtn;
    @InjectView(R.id.mfs_comp_wrapper)
    RelativeLayout mMfsCompWrapper;
    @InjectView(R.id.cancel)
    Button mCancel;
    @InjectView(R.id.confirm)
    Button mConfirm;
    private String type;
    Section section;
    MovieClip movieClip;
    @InjectView(R.id.rootview)
    FrameLayout mRootview;

    /**
     * The value is stored under the tag itself, so newInstance("section", json) gives {type:
     * "section", section: json}. Any tag other than "section" is read back from "movieclip", so
     * any other tag string finds nothing and no video is shown.
     */
    public static PlayDialogFragment newInstance(String tag, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, tag);
        bundle.putString(tag, value);
        PlayDialogFragment playDialogFragment = new PlayDialogFragment();
        playDialogFragment.setArguments(bundle);
        return playDialogFragment;
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        player = new MEItemMediaPlayer(getActivity());
        player.setEventListener(this);
        DisplayAdapter.aquireWakeLock(getActivity());
        // Consuming every touch on the root stops touches from reaching views beneath this pane.
        mRootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss lets the hide go through even after the activity's state
                // has been saved.
                getActivity().getSupportFragmentManager().beginTransaction().hide(PlayDialogFragment.this).commitAllowingStateLoss();
                stopVideo();
                if (player.getMfsDetailMediaController() != null) {
                    player.getMfsDetailMediaController().releaseVideo();

                }
                DisplayAdapter.releaseWakeLock(getActivity());
            }
        });
    }

    @Override
    protected void onFragmentDataBind() {
        type = getArguments().getString(TYPE);
        // Any type other than "section", including null, takes the movie clip branch.
        if ("section".equals(type)) {
            String json = getArguments().getString("section");
            if (!TextUtils.isEmpty(json)) {
                initSectionVideo(json);
            }

        } else {
            String json = getArguments().getString("movieclip");
            if (!TextUtils.isEmpty(json)) {
                initMovieClipVideo(json);
            }
        }

    }

    private void initSectionVideo(String json) {
        section = Api.apiGson().fromJson(json, Section.class);
        // The subtitled MP4 is preferred and the plain MP4 is the fallback. A section with neither
        // leaves the thumbnail unloaded and the buttons unwired.
        if (section != null && section.video_subtitle_mp4 != null) {
            show(section.getThumbnail_690x368(), section.video_subtitle_mp4.file, section.id, null
            );
        } else if (section != null && section.video_mp4 != null) {
            show(section.getThumbnail_690x368(), section.video_mp4.file, section.id, null
            );
        }
    }

    private void initMovieClipVideo(String json) {
        movieClip = Api.apiGson().fromJson(json, MovieClip.class);
        // Movie clips have no fallback: without a subtitled MP4 nothing is shown or wired.
        if (movieClip != null && movieClip.video_subtitle_mp4 != null) {
            show(movieClip.getThumbnail_660x370(), movieClip.video_subtitle_mp4.file, movieClip.movie_clip_id, null
            );
        }
    }

    private void show(String thumbnail, final String uri, final int id, final List<SubTitle> mSubTitles) {
        int width = DisplayAdapter.getWidthPixels();
        // Height keeps a 16:9 ratio to the screen width. For example, a width of 1080 gives
        // 9*1080/16 = 607.5, truncated to 607.
        int height = (int) (9f * width / 16f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        mMfsMpComponent.setLayoutParams(lp);
        mItemMfsVideoMask.setLayoutParams(lp);
        mItemMfsVideoMask.setImageURI(Uri.parse(thumbnail));
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Both fields are serialized whichever type was shown, so the one never parsed
                // goes out as Gson's "null".
                intent.putExtra("section", Api.apiGson().toJson(section));
                intent.putExtra("movieclip", Api.apiGson().toJson(movieClip));
                getActivity().setResult(VIDEO_REQUEST_SEARCH, intent);
                getActivity().finish();
                DisplayAdapter.releaseWakeLock(getActivity());
            }
        });
        mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video plays inside mMfsMpComponent. The mask and play button are hidden so
                // the video is visible, and the repeat switch is hidden when a controller view
                // exists.
                player.playOn(mMfsMpComponent, uri, id, mSubTitles, null);
                mItemMfsVideoMask.setVisibility(View.GONE);
                mItemVideoPlayBtn.setVisibility(View.GONE);
                if (player.getVideoControllerView() != null) {
                    player.getVideoControllerView().mVideoControllerRepeatSwitch.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.search_play_window);
        return getFragmentViewRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        // Replays by simulating a play click, which reruns playOn with the uri and id captured in
        // show.
        mItemVideoPlayBtn.performClick();
    }

    @Override
    public void favIcon(boolean mIsShow) {

    }

    public void stopVideo() {
        // Only when a controller exists does this restore the mask and play button and detach the
        // player view, returning the pane to its pre-play look.
        if (player != null && player.getMfsDetailMediaController() != null) {
            mItemMfsVideoMask.setVisibility(View.VISIBLE);
            mItemVideoPlayBtn.setVisibility(View.VISIBLE);
            mMfsMpComponent.removeView(player.getViewRoot());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopVideo();
        if (player.getMfsDetailMediaController() != null) {
            player.getMfsDetailMediaController().releaseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden pane has released its wake lock on cancel, so the lock is taken again only when
        // the pane is visible.
        if (!isHidden()) {
            DisplayAdapter.aquireWakeLock(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopVideo();
        if (player.getMfsDetailMediaController() != null) {
            player.getMfsDetailMediaController().releaseVideo();
        }
        DisplayAdapter.releaseWakeLock(getActivity());
    }
}
