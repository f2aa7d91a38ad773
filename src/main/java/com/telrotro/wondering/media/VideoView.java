/*
 * A TextureView that keeps the SurfaceTexture it is given while that texture is available and
 * wraps it in a new Surface on request.
 */
package com.telrotro.wondering.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class VideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private String TAG = "[VideoView]";

    /**
     * Set in onSurfaceTextureAvailable and cleared in onSurfaceTextureDestroyed.
     */
    private SurfaceTexture mSurfaceTexture = null;

    //初始化加载TextureView
    public VideoView(Context context) {
        super(context);
        initVideoView();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public VideoView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initVideoView();
    }

    private void initVideoView() {
        setSurfaceTextureListener(this);
    }

    public VideoSurface getVideoSurface() {
        // Builds a new Surface on each call from whatever texture is current, so it is only
        // meaningful between availability and destruction.
        return new VideoSurface(mSurfaceTexture);
    }

    private class VideoSurface extends Surface {
        public VideoSurface(SurfaceTexture surfaceTexture) {
            super(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceTexture = surface;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mSurfaceTexture = null;
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
