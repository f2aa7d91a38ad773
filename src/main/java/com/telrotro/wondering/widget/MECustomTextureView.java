/*
 * A FrameLayout video widget that inflates its own layout: a texture video surface, a cover image,
 * a controller and a play button. setCoverImgUrl loads the cover and setVideoUrl stores the stream
 * address. Tapping play hands that address to the video surface, while stop and pause go straight
 * to the surface. The widget registers itself as the surface's media listener but does nothing in
 * either callback.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.util.ToastUtils;
import com.squareup.picasso.PicassoEx;

public class MECustomTextureView extends FrameLayout implements TextureVideoView.MediaPlayerListener{

    @InjectView(R.id.video_play_holder) TextureVideoView mVideoPlayHolder;
    @InjectView(R.id.mfs_video_mask)    ImageView mMfsVideoMask;
    @InjectView(R.id.video_controller_view) VideoControllerView mVideoControllerView;
    @InjectView(R.id.video_play) ImageButton mVideoPlay;

    private Context context;
    private View mViewRoot;
    private String mVideoUrl;

    public TextureVideoView getVideoPlayHolder() {
        return mVideoPlayHolder;
    }

    public void setVideoPlayHolder(TextureVideoView mVideoPlayHolder) {
        this.mVideoPlayHolder = mVideoPlayHolder;
    }

    public MECustomTextureView(Context ctx) {
            super(ctx);
        this.context = ctx;
        // The layout is inflated into this frame, and the fields are bound from this root.
        mViewRoot = LayoutInflater.from(ctx).inflate(R.layout.me_custom_textureview, this, true);
        // Binding has to come before setListener below, because mVideoPlayHolder is only assigned
        // by this inject call.
        ButterKnife.inject(this, mViewRoot);
        mVideoPlayHolder.setListener(this);
    }

    public void setVideoUrl(String url) {
        this.mVideoUrl = url;
    }
    public void setCoverImgUrl(String url) {
        if (mMfsVideoMask != null) {
            // The same 16:9 drawable is shown while loading and if loading fails.
            PicassoEx.with(context).load(url)
                    .placeholder(R.drawable.pic_16x9).error(R.drawable.pic_16x9)
                    .into(mMfsVideoMask);
        }
    }
    @OnClick(R.id.video_play)
    public void play() {
        // setVideoUrl must be called first; a null or empty URL only shows a short toast and
        // leaves the surface untouched.
        if (!TextUtils.isEmpty(mVideoUrl)) {
            mVideoPlayHolder.setDataSource(mVideoUrl);
        } else {
            ToastUtils.show(MEApplication.get().getString(R.string.not_set_video_path), Toast.LENGTH_SHORT);
        }
    }
    public void stop() {
        mVideoPlayHolder.stop();
    }
    public void pause() {
        mVideoPlayHolder.pause();
    }

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onVideoEnd() {

    }
}
