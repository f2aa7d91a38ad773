package com.telrotro.wondering;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The display the host gives a SurfaceView, as a device's compositor does: its holder has a valid
 * Surface, and a callback added to it hears surfaceCreated and surfaceChanged (at the view's size)
 * once the main looper runs. Robolectric's own holder has no surface, so no video would bind.
 */
@Implements(SurfaceView.class)
public class ShownSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;

    private final Surface surface = new Surface(new SurfaceTexture(0));

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public void addCallback(final SurfaceHolder.Callback callback) {
            super.addCallback(callback);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            });
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
