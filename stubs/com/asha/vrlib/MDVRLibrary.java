// Stand-in for the MD360Player 360-degree renderer (JitPack only, not served): a plain stand-in
// that shows the content flat in the given SurfaceView, with no sphere projection, motion or touch
// control. It reports motion as unsupported.
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.texture.MD360BitmapTexture;

public class MDVRLibrary {
    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 5;

    public interface IBitmapProvider {
        void onProvideBitmap(MD360BitmapTexture.Callback callback);
    }

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    private final Builder builder;
    private final SurfaceView surfaceView;

    private MDVRLibrary(Builder builder, SurfaceView surfaceView) {
        this.builder = builder;
        this.surfaceView = surfaceView;
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                notifyPlayerChanged();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // Here this fires on every build, for whatever interactive mode was set; the library calls
        // it only when the device cannot support the requested mode.
        if (builder.notSupportCallback != null) {
            builder.notSupportCallback.onNotSupport(builder.interactiveMode);
        }
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Asks the source again: the video gets the surface, the bitmap is drawn into it. */
    public void notifyPlayerChanged() {
        final SurfaceHolder holder = surfaceView.getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        // The video gets the SurfaceView's own surface and is shown flat, where the library hands
        // over a surface on its GL texture for projection.
        if (builder.surfaceCallback != null) {
            builder.surfaceCallback.onSurfaceReady(holder.getSurface());
        } else if (builder.bitmapProvider != null) {
            builder.bitmapProvider.onProvideBitmap(new MD360BitmapTexture.Callback() {
                @Override
                public void texture(Bitmap bitmap) {
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            });
        }
    }

    public void onTextureResize(float width, float height) {
    }

    /**
     * Empty here; in the library these calls resume and pause its GL view and motion sensors, and
     * onDestroy releases them.
     */
    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onOrientationChanged(Context context) {
    }

    public void onDestroy() {
    }

    public static class Builder {
        private final Activity activity;
        private int interactiveMode;
        private INotSupportCallback notSupportCallback;
        private IBitmapProvider bitmapProvider;
        private IOnSurfaceReadyCallback surfaceCallback;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int displayMode) {
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            notSupportCallback = callback;
            return this;
        }

        public Builder pinchConfig(MDPinchConfig pinchConfig) {
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            surfaceCallback = callback;
            return this;
        }

        public Builder asBitmap(IBitmapProvider provider) {
            bitmapProvider = provider;
            return this;
        }

        public MDVRLibrary build(int surfaceViewId) {
            return new MDVRLibrary(this, (SurfaceView) activity.findViewById(surfaceViewId));
        }
    }
}
