/*
 * Displays a 360-degree image or video, chosen by the Type360 value in the extras, through an
 * MDVRLibrary viewer bound to surface_view. onCreate builds the viewer and a MediaPlayer;
 * onEventToDispatch then decodes the image into bitmap, or sets the video path and prepares the
 * player asynchronously. The library pulls an image through onProvideBitmap or hands a Surface to
 * onSurfaceReady for video, and onPrepared starts playback. Lifecycle calls are forwarded to the
 * viewer, video paused in onStop resumes in onResume, and player and viewer are released in
 * onDestroy.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.utils.DrawableUtils;

import java.io.IOException;

public class ImagenVideo360Event extends ShareableEvent implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MDVRLibrary.IBitmapProvider, MDVRLibrary.IOnSurfaceReadyCallback {

    private static final String TAG = ImagenVideo360Event.class.getSimpleName();
    /**
     * Extras key for the Type360 value, prefixed with the class name.
     */
    public static final String EXTRA_360_TYPE = TAG + "_360_type";

    /**
     * Decides which source the viewer is built with and how onEventToDispatch loads the content
     * file.
     */
    public enum Type360 {
        IMAGE_360,
        VIDEO_360
    }

    private MediaPlayer mediaPlayer;
    private RelativeLayout backgroundLayout;
    private Bitmap bitmap;
    private Animation fadeOutAnimation;

    /**
     * Hint image and text over the viewer; the not-supported callback swaps them for slide
     * instructions.
     */
    ImageView explanationImage;
    TextView explanationText;

    protected Type360 type;

    private MDVRLibrary vrLibrary;

    /**
     * Set in onStop when a playing video was paused, and cleared in onResume after restarting it,
     * so only playback that was actually running resumes.
     */
    private boolean resumeOnReturn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before the layout is inflated and hides the status bar for
        // the viewer.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.event_360);

        Intent intent = getIntent();
        Bundle extras = intent != null ? intent.getExtras() : savedInstanceState;
        type = (Type360) extras.getSerializable(EXTRA_360_TYPE);

        backgroundLayout = (RelativeLayout) findViewById(R.id.event_360_bg_img);
        explanationImage = (ImageView) findViewById(R.id.explanation_image);
        explanationText = (TextView) findViewById(R.id.explanation_text);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // The player is created before the viewer is built, so onSurfaceReady and
        // onEventToDispatch have a player to use until onDestroy clears it.
        this.mediaPlayer = new MediaPlayer();  // initialize it here
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);

        // configure the 360 viewer
        MDVRLibrary.Builder builder = MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH)
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    // Runs when the requested motion mode is unavailable; the mode argument is not
                    // used.
                    @Override
                    public void onNotSupport(int mode) {
                        // motion not supported: explain how to move the view by sliding
                        explanationImage.setImageDrawable(DrawableUtils.getDrawable(getApplicationContext(), R.drawable.ic_scroll_360));
                        explanationText.setText(getString(R.string.slide_device_360));
                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f))
                .pinchEnabled(true)
                .directorFactory(new MD360DirectorFactory() {
                    // Each director starts at a pitch of 90 degrees, which sets the initial view
                    // angle.
                    @Override
                    public MD360Director createDirector(int index) {
                        return MD360Director.builder()
                                .setPitch((float) 90)
                                .build();
                    }
                })
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f));

        // video or bitmap source
        if (type == Type360.VIDEO_360) {
            // Video mode makes the library deliver a Surface to onSurfaceReady; bitmap mode makes
            // it ask onProvideBitmap, and the other callback then goes unused.
            builder.asVideo(this);
        } else {
            builder.asBitmap(this);
        }

        // Binds the viewer to surface_view in the inflated layout, so setContentView has to come
        // first.
        vrLibrary = builder.build(R.id.surface_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player restarts here only if onStop paused it.
        vrLibrary.onResume(this);
        if (resumeOnReturn && mediaPlayer != null) {
            resumeOnReturn = false;
            mediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        vrLibrary.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses playback if it is still running when the activity is no longer visible.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            resumeOnReturn = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.mediaPlayer != null) {
            // Detaches the output surface before release, then nulls the field so later null
            // checks skip the released player.
            this.mediaPlayer.setSurface(null);
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        vrLibrary.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_360_TYPE, type.ordinal());
    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        vrLibrary.onOrientationChanged(this);
    }

    @Override
    protected void onEventToDispatch() {
        super.onEventToDispatch();
        // Without a content file nothing can be shown: an error toast appears and the activity
        // backs out.
        TWFile contentFile = invokeEvent.eventContentFile;
        if (contentFile == null) {
            Toast.makeText(this, R.string.error_opening_event, Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            switch (type) {
                case IMAGE_360:
                    // Decodes the whole file with default options and keeps it until the library
                    // asks in onProvideBitmap; a failed decode returns null, so no texture is
                    // supplied.
                    bitmap = BitmapFactory.decodeFile(invokeEvent.eventContentFile.getFullPath(config), new BitmapFactory.Options());
                    break;
                case VIDEO_360:
                    String path = contentFile.getFullPath(config);
                    try {
                        // Sets the source, stops any running playback, then prepares
                        // asynchronously so onPrepared starts the video; an IOException shows the
                        // error toast and backs out.
                        this.mediaPlayer.setDataSource(path);
                        stopPlayback();
                        if (this.mediaPlayer != null) {
                            this.mediaPlayer.prepareAsync();
                        }
                    } catch (IOException e) {
                        Toast.makeText(this, R.string.error_opening_event, Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                    break;
            }
            // Runs for both types once the content is set, after the bitmap is decoded or
            // preparation has been requested.
            vrLibrary.notifyPlayerChanged();
        }
    }

    // MediaPlayer.OnPreparedListener impl
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts the prepared video, refreshes the viewer, and shows the background overlay, which
        // fades out three seconds later.
        mediaPlayer.start();
        if (vrLibrary != null) {
            vrLibrary.notifyPlayerChanged();
        }
        showBackgroundThenHide();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The what and extra codes appear as-is in the toast; returning true marks the error
        // handled, so MediaPlayer does not go on to call onCompletion.
        String errMsg = String.format("Play Error what=%d extra=%d", what, extra);
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        return true;
    }

    // MediaPlayer.OnVideoSizeChangedListener impl
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Keeps the viewer's texture size equal to the video frame size.
        vrLibrary.onTextureResize(width, height);
    }

    // MDVRLibrary.IOnSurfaceReadyCallback impl
    @Override
    public void onSurfaceReady(Surface surface) {
        this.mediaPlayer.setSurface(surface);
    }

    // MDVRLibrary.IBitmapProvider impl
    @Override
    public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
        // Nothing happens until both a callback and a decoded bitmap exist; the texture is sized
        // to the bitmap first, e.g. a 4096x2048 image gives a 4096x2048 texture.
        if (callback != null && bitmap != null) {
            vrLibrary.onTextureResize(bitmap.getWidth(), bitmap.getHeight());
            callback.texture(bitmap);
            showBackgroundThenHide();
        }
    }

    /**
     * Fades the background overlay out and removes it from the layout.
     */
    private Runnable hideBackgroundTask = new Runnable() {
        @Override
        public void run() {
            backgroundLayout.startAnimation(fadeOutAnimation);
            backgroundLayout.setVisibility(View.GONE);
        }
    };

    private void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }
    }

    /**
     * Hides the progress indicator and shows the overlay; removing a pending hide first makes
     * repeated calls restart the 3000 ms delay instead of hiding early.
     */
    private void showBackgroundThenHide() {
        findViewById(R.id.progress).setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.VISIBLE);
        backgroundLayout.removeCallbacks(hideBackgroundTask);
        backgroundLayout.postDelayed(hideBackgroundTask, 3000);
    }

}
