/*
 * Binds a media player's lifecycle callbacks to an on-screen control bar: play, pause and stop
 * buttons, a seek bar, time labels, a loading view and the video surface size. The player drives
 * it through the PlayerEventListener callbacks, starting with onPreparing, which stores the
 * PlayerControl that every later callback reads, then onPlayBegins, onPause, onResume, onForward,
 * onCompletion and onRelease. A Handler posts FADE_OUT to hide the bar a fixed time after each
 * show() and SHOW_PROGRESS to keep a tick running while it is visible. The inner SeekBarManager
 * turns user drags into seekTo calls and, through its seeking flag, stops onForward from moving
 * the bar during a drag. Window and system UI flags are switched with the bar's visibility.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytenex.playercore.audioplayer.model.CList;
import com.sytenex.playercore.audioplayer.model.Controls;
import com.sytenex.playercore.audioplayer.model.VideoPlayerOptions;
import com.sytenex.playercore.audioplayer.model.VideoPlayerView;
import com.sytenex.playercore.audioplayer.view.LoadingView;
import com.sytenex.ztnr.model.Asset;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class VideoControlBarManager implements PlayerEventListener {

    public static final String TAG = "VideoControlBarManager";

    /*TIME CONSTANTS*/
    public static final int DURATION = 400;
    public static final String SHORT_FORMAT = "%02d:%02d";
    public static final String LONG_FORMAT = "%d:%02d:%02d";
    public static final String NO_TIME = "-";
    public static final String INI_TIME = "00:00";
    /**
     * The three SDK_ constants are compared only against Build.VERSION.SDK_INT, to choose which
     * window APIs to call.
     */
    public static final int SDK_STATUS_BAR_COLOR = 21;
    public static final int SDK_TYPE_NAV_VISIBILITY = 16;
    public static final int SDK_MIN_STABLE = 19;

    /*MESSAGES*/
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Delay in milliseconds between the latest show() and the FADE_OUT message that hides the
     * controller.
     */
    private static final int DEFAULT_TO = 3000;

    /*FRAME*/
    private final FrameLayout mVideoSurfaceContainer;
    private final SurfaceHolder mSurfaceHolder;
    /**
     * Set in onPreparing and null before it; the callbacks that can run earlier, and
     * hideControllers, check it for null.
     */
    private PlayerControl mPlayerControl;
    /**
     * An empty view with keep-screen-on set, added next to the video container; show() sets it
     * GONE and hideControllers sets it VISIBLE again.
     */
    private RelativeLayout keepScreenOnControl;

    /*CONTROLS*/
    final CList mPlay;
    final CList mPause;
    final CList mStop;

    /*TEXTVIEW*/
    final TextView mCurrentPosition;
    final TextView mDuration;
    final TextView mTimeLeft;

    /*CONTROLLER*/
    final CList mController;
    private SeekBarManager mSeekBarManager;
    final SeekBar mSeekBar;

    /*LOADERS*/
    final LoadingView mLoadingView;

    /*ASSET*/
    private Asset mAsset;

    /*LISTENERS*/
    final OnDoubleClick mOnDoubleClick;
    final OnUrlResolved mOnUrlResolved;
    /*DISCRIMINANTE DOBLE TAP*/
    private long lastTouchTime = -1L;

    /*OPTIONS*/
    private final VideoPlayerOptions mOptions;
    final Activity activity;

    /*HANDLER*/
    private Handler mHandler = new MessageHandler(this);

    /*RATIO*/
    private float ratio = 1.7777778f;
    /*DIMEN*/
    private int heightPixels = 0;
    private int widthPixels = 0;
    /**
     * Time of the first ACTION_DOWN of a possible double tap, or -1 when no first tap is pending.
     */
    private int marginWidth = -1;

    /*CONSTRUCTORS*/
    public VideoControlBarManager(Activity activity, Controls controls, LoadingView mLoadingView, OnDoubleClick mOnDoubleClick, OnUrlResolved mOnUrlResolved,
                                  VideoPlayerView videoPlayerView, VideoPlayerOptions options) {

        // The main constructor; every other constructor delegates here, passing null for the
        // listeners it lacks and, where no options are given, a default VideoPlayerOptions. It
        // requires the video container to already have a parent, because the keep-screen-on view
        // is added to that parent.
        this.activity = activity;

        this.mVideoSurfaceContainer = videoPlayerView.videoSurfaceContainer;
        this.mSurfaceHolder = videoPlayerView.videoSurface;
        this.mController = videoPlayerView.mController;
        // The controller stays hidden until onPlayBegins or another callback calls show().
        this.mController.setVisibility(View.GONE);
        this.mOptions = options;

        /*MUST BE BLACK AT THIS TIME*/
        mVideoSurfaceContainer.setBackgroundResource(android.R.color.black);

        /*SCREEN AWAKE CONTROL*/
        keepScreenOnControl = new RelativeLayout(activity);
        keepScreenOnControl.setKeepScreenOn(true);
        //noinspection ConstantConditions
        ((ViewGroup)mVideoSurfaceContainer.getParent()).addView(keepScreenOnControl);

        /*URL RESOLVED LISTENER*/
        this.mOnUrlResolved = mOnUrlResolved;
        /*ON DOUBLE TAP*/
        this.mOnDoubleClick = mOnDoubleClick;
        this.mLoadingView = mLoadingView;

        /*CONTROLS*/
        this.mPlay = controls.play;
        this.mPause = controls.pause;
        this.mStop = controls.stop;

        /*TEXTVIEWS*/
        this.mCurrentPosition = videoPlayerView.currentPosition;
        this.mDuration = videoPlayerView.duration;
        this.mSeekBar = videoPlayerView.mSeekBar;
        this.mTimeLeft = videoPlayerView.timeLeft;

        /*SEEK MANAGER*/
        if(mSeekBar != null) {
            mSeekBarManager = new SeekBarManager();
            mSeekBar.setOnSeekBarChangeListener(mSeekBarManager);
            // The seek bar stays disabled until onPlayBegins receives a positive duration, so the
            // user cannot seek before the player is prepared.
            mSeekBar.setEnabled(false);
        }
    }

    /**
     * Installs a new SeekBarManager as the seek bar's listener, which resets progressTracking and
     * the seeking flag. It does not change whether the bar is enabled.
     */
    public void reclaimSeekBarControl(){
        if(mSeekBar != null) {
            mSeekBarManager = new SeekBarManager();
            mSeekBar.setOnSeekBarChangeListener(mSeekBarManager);
        }
    }

    public VideoControlBarManager(Activity activity, Controls controls, LoadingView mLoadingView, OnDoubleClick mOnDoubleClick,
                                  VideoPlayerView videoPlayerView) {

        this(activity, controls, mLoadingView, mOnDoubleClick, null, videoPlayerView,
                new VideoPlayerOptions(ActivityInfo.SCREEN_ORIENTATION_SENSOR, true, false, true));

    }

    public VideoControlBarManager(Activity activity, Controls controls, LoadingView mLoadingView, OnUrlResolved mOnUrlResolved,
                                  VideoPlayerView videoPlayerView) {

        this(activity, controls, mLoadingView, null, mOnUrlResolved, videoPlayerView,
                new VideoPlayerOptions(ActivityInfo.SCREEN_ORIENTATION_SENSOR, true, false, true));

    }

    /*CONSTRUCTOR*/
    public VideoControlBarManager(Activity activity, Controls controls, LoadingView mLoadingView, VideoPlayerView videoPlayerView) {

        this(activity, controls, mLoadingView, null, null, videoPlayerView,
                new VideoPlayerOptions(ActivityInfo.SCREEN_ORIENTATION_SENSOR, true, false, true));

    }

    /*CONSTRUCTOR*/
    public VideoControlBarManager(Activity activity, Controls controls, LoadingView mLoadingView, VideoPlayerView videoPlayerView, VideoPlayerOptions options) {

        this(activity, controls, mLoadingView, null, null, videoPlayerView, options);

    }

    /*CONSTRUCTOR*/
    public VideoControlBarManager(Activity activity, Controls controls, LoadingView mLoadingView, OnUrlResolved mOnUrlResolved,
                                  VideoPlayerView videoPlayerView, VideoPlayerOptions options) {

        this(activity, controls, mLoadingView, null, mOnUrlResolved, videoPlayerView, options);

    }

    /*CONSTRUCTOR*/
    public VideoControlBarManager(Activity activity, Controls controls, LoadingView mLoadingView, OnDoubleClick mOnDoubleClick,
                                  VideoPlayerView videoPlayerView, VideoPlayerOptions options) {

        this(activity, controls, mLoadingView, mOnDoubleClick, null , videoPlayerView, options);

    }

    /*CALLBACKS METHOD FROM PLAYER*/

    @Override
    public void onPreparing(final Asset asset, final PlayerControl playerControl) {

        // Without a PlayerControl nothing is stored or reset, and later callbacks keep whatever
        // controller they held before.
        if(playerControl == null){
            return;
        }

        /*VAR OF CLASS*/
        this.mAsset = asset;
        this.mPlayerControl = playerControl;

        //noinspection ConstantConditions
        mController.setVisibility(View.GONE);

        // Makes clicks do nothing until onPlayBegins installs listeners with enable set to true.
        enableActionClicks(false);

        /*LISTENER FOR DOUBLE*/
        if(mOnDoubleClick != null) {
            mVideoSurfaceContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Two ACTION_DOWN events less than 250 ms apart count as a double tap. For
                    // example, downs at 1000 and 1200 fire onDoubleClick. Resetting to -1 makes a
                    // third quick tap start a new pair instead of firing again. Returning false
                    // leaves the event to the click listeners.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        long thisTime = System.currentTimeMillis();
                        if(thisTime - lastTouchTime < 250){
                            lastTouchTime = -1L;
                            mOnDoubleClick.onDoubleClick();
                        }else{
                            lastTouchTime = thisTime;
                        }
                    }
                    return false;
                }
            });
        }

        // With no orientation option, preparation locks to the sensor variant of the current
        // orientation. For example, a landscape device gets SENSOR_LANDSCAPE, so the screen cannot
        // turn to portrait while loading. onPlayBegins then frees it to full SENSOR.
        if(mOptions.mScreenOrientation == null) {
            /*DEFAULT SCREEN ORIENTATION*/
            Configuration config = activity.getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

        }else{
            activity.setRequestedOrientation(mOptions.mScreenOrientation);
        }

        /*PREPARE PLAYER*/
        mPlayerControl.onPreparing(activity, mSurfaceHolder, mSeekBarManager);

        /*SEEK TO CURRENT POSITION*/
        if(mSeekBar != null) {
            mSeekBar.setProgress(mPlayerControl.getCurrentPosition());
            mSeekBar.setEnabled(false);
        }

        /*RESET COUNTERS*/
        if(mCurrentPosition != null) {
            // NO_TIME in the labels also acts as a flag: onProgressChanged and onForward leave
            // labels and bar alone while the current-position label still reads NO_TIME.
            mCurrentPosition.setText(NO_TIME);
        }

        /*NO DURATION TILL PREPARED*/
        if(mDuration != null) {
            mDuration.setText(NO_TIME);
        }

        /*NO TIME LEFT*/
        if(mTimeLeft != null) {
            mTimeLeft.setText(NO_TIME);
        }

        /*----------------LOADER----------------*/
        if(mLoadingView != null) {
            mLoadingView.showLoading();
        }
        /*----------------LOADER----------------*/
    }

    @Override
    public void onPlayBegins(final Asset asset, int duration) {

        show();

        /*ENABLING CONTROLS*/
        enableActionClicks(true);

        /*FRAGMENT PROGRESS SETTINGS*/
        if(mSeekBar != null && duration > 0) {
            mSeekBar.setMax(duration);
            mSeekBar.setEnabled(true);
            if(Build.VERSION.SDK_INT >= SDK_STATUS_BAR_COLOR) {
                mSeekBar.setProgress(mPlayerControl.getCurrentPosition());
            }
        }

        /*DURATION DISPLAY*/
        if(duration > 0) {
            if (mCurrentPosition != null) {
                mCurrentPosition.setText(getFormattedTime(mPlayerControl.getCurrentPosition()));
            }

            if (mDuration != null) {
                mDuration.setText(getFormattedTime(duration));
            }

            if (mTimeLeft != null) {
                // Time left starts at the full duration. After that, onProgressChanged keeps it at
                // duration minus progress.
                mTimeLeft.setText(getFormattedTime(duration));
            }
        }

        /*----------------LOADER----------------*/
        if(mLoadingView != null) {
            mLoadingView.hideLoading();
        }
        /*----------------LOADER----------------*/

        /*HIDE PLAY*/
        mPlay.setVisibility(View.GONE);

        /*ADVANCED->SHOW PAUSE*/
        mPause.setVisibility(View.VISIBLE);

        if(mStop != null){
            mStop.setVisibility(View.VISIBLE);
        }

        /*SET DIMENSION*/
        recalculateVideoDimensions();

        /*SCREEN ORIENTATION WHILE PLAYING*/
        if(mOptions.mScreenOrientation == null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else{
            activity.setRequestedOrientation(mOptions.mScreenOrientation);
        }

        /*URL RESOLVER*/
        if(mOnUrlResolved != null && asset != null) {
            // The URL listener runs only after playback actually begins, and only for a non-null
            // asset.
            mOnUrlResolved.onUrlResolved(asset.getUrl());
        }
    }

    @Override
    public void onResume(final Asset asset, int duration) {

        show();

        /*HIDE PLAY*/
        mPlay.setVisibility(View.GONE);
        /*ADVANCE->SHOW PAUSE*/
        mPause.setVisibility(View.VISIBLE);
        if(mStop != null) {
            mStop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRelease() {

        /*NOOBS -> CONTROL*/
        if(mPlay != null) {
            mPlay.setVisibility(View.VISIBLE);
        }

        /*ADVANCED->PAUSE*/
        if(mPause != null) {
            mPause.setVisibility(View.GONE);
        }

        if(mStop != null) {
            mStop.setVisibility(View.GONE);
        }

        /*DURATION > 0*/
        if(mPlayerControl != null && mPlayerControl.getDuration() > 0) {

            if(mSeekBar != null) {
                mSeekBar.setProgress(0);
                if(mPlayerControl != null){
                    mPlayerControl.seekTo(0);
                }
                /*CALL TO DISABLE SEEKBAR*/
                mSeekBar.setEnabled(false);
            }

            if(mCurrentPosition != null) {
                mCurrentPosition.setText(NO_TIME);
            }

            if(mDuration != null) {
                mDuration.setText(NO_TIME);
            }

            if(mTimeLeft != null) {
                mTimeLeft.setText(NO_TIME);
            }
        }
    }

    @Override
    public void onCompletion(Asset asset) {
        // A null asset ends the session: play shown, stop hidden, bar disabled, all labels
        // NO_TIME. A non-null asset keeps the bar enabled and the duration labels, rewinds to 0
        // and sets the position to INI_TIME. Play is shown then only if the position is still
        // above zero when checked.
        show();
        if(asset != null) {
            if(mPlayerControl != null && mPlayerControl.getCurrentPosition() > 0) {
                mPlay.setVisibility(View.VISIBLE);
            }
        }else{
            mPlay.setVisibility(View.VISIBLE);
        }
        mPause.setVisibility(View.GONE);

        if(mStop != null && asset == null) {
            mStop.setVisibility(View.GONE);
        }

        if(mPlayerControl != null && mPlayerControl.getDuration() > 0) {

            if(mSeekBar != null) {

                mSeekBar.setProgress(0);
                if(mPlayerControl != null){
                    mPlayerControl.seekTo(0);
                }

                if(asset == null) {
                    /*CALL TO DISABLE SEEKBAR*/
                    mSeekBar.setEnabled(false);
                }
            }

            if(mCurrentPosition != null) {

                if(asset == null) {
                    mCurrentPosition.setText(NO_TIME);
                }else{
                    mCurrentPosition.setText(INI_TIME);
                }
            }

            if(mDuration != null && asset == null) {
                mDuration.setText(NO_TIME);
            }

            if(mTimeLeft != null && asset == null) {
                mTimeLeft.setText(NO_TIME);
            }
        }
    }

    @Override
    public void onPause(Asset asset, int duration) {

        show();

        /*NOOBS -> PLAY*/
        mPlay.setVisibility(View.VISIBLE);

        /*ADVANCED->HIDE PAUSE*/
        mPause.setVisibility(View.GONE);

        if(mStop != null) {
            mStop.setVisibility(View.VISIBLE);
        }

        show();
    }

    @Override
    public void onForward(Asset asset, final int progress) {

        // Any state reading of 4, or isPlaying, means playback has moved, so a loading view left
        // from a seek or buffering is hidden. Both UI changes here are posted through
        // runOnUiThread.
        if(mPlayerControl != null && mPlayerControl.getState() == 4
                || mPlayerControl != null && mPlayerControl.isPlaying()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stuff that updates the UI
                    if(mLoadingView != null) {
                        mLoadingView.hideLoading();
                    }
                }
            });

        }

        // The bar follows player progress only when the user is not dragging it, when the position
        // label has left NO_TIME and when an asset is given. This keeps a drag from being
        // overwritten and keeps the bar still before prepare. mSeekBarManager must exist whenever
        // mSeekBar does, which the constructor ensures.
        if(mSeekBar != null && !mSeekBarManager.seeking && (mCurrentPosition == null || !mCurrentPosition.getText().toString().equals(NO_TIME)) && asset != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stuff that updates the UI
                    mSeekBar.setProgress(progress);
                }
            });
        }
    }

    @Override
    public void onError(Asset asset, final String error) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stuff that updates the UI
                if(mLoadingView != null) {
                    mLoadingView.hideLoading();
                }
            }
        });

        // Without full asset details the error string is logged. Otherwise the asset's content
        // type, id and consumer are logged instead of the error text.
        if(asset == null || asset.getContentType() == null || asset.getConsumer() == null || asset.getId() == null) {
            Log.e(VideoControlBarManager.TAG, error);
        }else{
            Log.e(VideoControlBarManager.TAG, "Asset " + asset.getContentType().name() + ": " + asset.getId() + "-" + asset.getConsumer().name());
        }
    }

    @Override
    public void onConfigurationChanged() {
        recalculateVideoDimensions();
    }

    /*NON CALLBACKS METHODS*/
    private void recalculateVideoDimensions() {
        // hideControllers does nothing unless the player reports isPlaying.
        hideControllers(this);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        /*VIDEO RATIO*/
        if(mPlayerControl != null && mPlayerControl.getVideoWidth() > 0 &&  mPlayerControl.getVideoHeight() > 0) {
            // The ratio keeps its last value, starting with the field default, until the player
            // reports a positive width and height. For example, 1280x720 gives 1280/720 ≈ 1.7778.
            ratio = (float) mPlayerControl.getVideoWidth() / (float) mPlayerControl.getVideoHeight();
        }
        
        /*DIMENSIONS*/
        if(mOptions.mFullscreen){
            // In fullscreen the display size is fitted to the video ratio. For example, on a
            // 2340x1080 landscape screen the screen ratio 2.1667 is above 1.7778, so the width
            // becomes (int)(1080 × 1.7778) = 1920. On a 1080x2340 portrait screen 0.4615 is below
            // it, so the height becomes (int)(1080 / 1.7778) = 607. Equal ratios leave both values
            // unchanged.
            heightPixels = metrics.heightPixels;
            widthPixels = metrics.widthPixels;
            /*
             *  Hide navigation bar -> add its size to the longer side
             */
            if(mOptions.mHideNavigationBar){
                int height = getNavigationBarHeight();
                if(widthPixels > heightPixels){
                    // With the navigation bar hidden, the bar's height is added to the longer
                    // side, because that space becomes usable.
                    widthPixels += height;
                }else{
                    heightPixels += height;
                }
            }
            /*COMPARING FORM*/
            float widthHeightRatio = (float) widthPixels / (float) heightPixels;
            if(widthHeightRatio > ratio) {
                widthPixels = (int) (heightPixels * ratio);
            }else if(widthHeightRatio < ratio) {
                heightPixels = (int) (((float) widthPixels) / ratio);
            }
        }else{
            // Outside fullscreen the container's current height is kept and only the width follows
            // the ratio. If the container has not been laid out yet, the height is 0.
            heightPixels = mVideoSurfaceContainer.getHeight();
            widthPixels = (int)((float)heightPixels * ratio);
        }

        // widthPixels and heightPixels are fields so that this posted Runnable can read them. The
        // container's layout params are cast to RelativeLayout.LayoutParams, so the container must
        // sit inside a RelativeLayout. Its width always becomes MATCH_PARENT, while the surface
        // buffer gets the computed width.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSurfaceHolder.setFixedSize(widthPixels, heightPixels);
                RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) mVideoSurfaceContainer.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = heightPixels;
                mVideoSurfaceContainer.setLayoutParams(videoLayoutParams);
            }
        });
    }

    /**
     * Uses integer division, so milliseconds below a full second are dropped. For example, 95000
     * ms is 95 s and gives "01:35", while 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s and
     * gives "1:02:05". Hours appear only when at least 1. A new Formatter is created on each call.
     */
    private String getFormattedTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int mDurationWeight = 1000;
        int totalSeconds = timeMs / mDurationWeight;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);

        return ((hours > 0) ?
                mFormatter.format(LONG_FORMAT, hours, minutes, seconds) :
                mFormatter.format(SHORT_FORMAT, minutes, seconds)).toString();
    }

    private class MessageHandler extends Handler {

        /**
         * Holds the manager weakly, so a queued message does not keep it alive. handleMessage
         * copes with it being collected: FADE_OUT passes null to hideControllers, which then does
         * nothing, and SHOW_PROGRESS checks for null.
         */
        private final WeakReference<VideoControlBarManager> activities;

        MessageHandler(VideoControlBarManager videoControlBarManager) {
            activities = new WeakReference<>(videoControlBarManager);
        }

        @Override
        public void handleMessage(Message msg) {

            VideoControlBarManager videoControlBarManager = activities.get();

            switch (msg.what) {
                case FADE_OUT:
                    hideControllers(videoControlBarManager);
                    break;
                case SHOW_PROGRESS:
                    if (videoControlBarManager != null && videoControlBarManager.mController != null && videoControlBarManager.mController.getVisibility() == View.VISIBLE
                            && videoControlBarManager.mPlayerControl != null && videoControlBarManager.mPlayerControl.isPlaying()) {

                        // The tick posts itself again only while the controller is visible and the
                        // player is playing, so it stops on its own after a fade out or a pause.
                        // The delay lines the next tick up with the next whole second of progress.
                        // For example, progress 12345 gives 1000 − 345 = 655 ms.
                        msg = obtainMessage(SHOW_PROGRESS);
                        int progress = videoControlBarManager.mSeekBar != null
                                ? videoControlBarManager.mSeekBar.getProgress()
                                : videoControlBarManager.mPlayerControl.getCurrentPosition();
                        sendMessageDelayed(msg, 1000 - (progress % 1000));
                    }
                    break;
            }
        }
    }

    class SeekBarManager implements MediaPlayer.OnSeekCompleteListener, SeekBar.OnSeekBarChangeListener {
        private static final String TAG = "SeekBarManager";

        /**
         * Last progress chosen by the user during a drag; onStopTrackingTouch seeks to it.
         */
        private int progressTracking;

        /**
         * True from the first user-made change until the touch ends; onForward reads it to skip
         * updating the bar.
         */
        public boolean seeking = false;

        /**
         * Notification that the progress level has changed. Clients can use the
         * fromUser parameter to distinguish user-initiated changes from those that occurred programmatically.
         *
         * @param seekBar The SeekBar whose progress has changed
         * @param progress The current progress level. This will be in the range 0..max where max was set by
         * {@link ProgressBar#setMax(int)}. (The default value for max is 100.)
         * @param fromUser True if the progress change was initiated by the user.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user changes below the duration are recorded for seeking. Each one also calls
            // show(), which restarts the fade-out timer so the bar stays up while dragging.
            if (mPlayerControl != null && fromUser && progress < mPlayerControl.getDuration()) {
                /*AVOID CONTROLLER DISSAPPEAR*/
                show();
                progressTracking = progress;
                seeking = true;
            }
            /*UPDATE LABEL*/
            if(mCurrentPosition != null && !mCurrentPosition.getText().toString().equals(NO_TIME)) {
                mCurrentPosition.setText(getFormattedTime(progress));
            }
            if(mTimeLeft != null && !mTimeLeft.getText().toString().equals(NO_TIME)) {
                mTimeLeft.setText(getFormattedTime(mPlayerControl.getDuration() - progress));
            }
        }

        /**
         * Notification that the user has started a touch gesture. Clients may want to use this
         * to disable advancing the seekbar.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStartTracking");
            // Starts from the bar's current position, so a touch with no movement seeks to where
            // the bar already was.
            progressTracking = seekBar.getProgress();
        }

        /**
         * Notification that the user has finished a touch gesture. Clients may want to use this
         * to re-enable advancing the seekBar.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStopTracking");
            if (mPlayerControl != null) {
                if(mLoadingView != null) {
                    // The loading view shown here is hidden by onSeekComplete, or by onForward
                    // once playback moves.
                    mLoadingView.showLoading();
                }

                // Seeks to the last recorded user progress. If the touch ended without a user
                // change, this is the bar's position at touch start.
                mPlayerControl.seekTo(progressTracking);
            }
            seeking = false;
        }

        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            if(mLoadingView != null) {
                mLoadingView.hideLoading();
            }
        }
    }

    /**
     * Shows the controller and schedules its fade out
     **/

    private void show() {
        if (mController != null) {
            /*VISIBILITY*/
            keepScreenOnControl.setVisibility(View.GONE);
            mController.setVisibilityWithAnimation(View.VISIBLE, DURATION);

            setNavVisibility(true);
            // Each call posts a SHOW_PROGRESS tick and cancels any pending FADE_OUT before posting
            // a new one. Repeated calls therefore keep the bar up until DEFAULT_TO ms after the
            // last call.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, DEFAULT_TO);
        }
    }

    private void hideControllers(VideoControlBarManager videoControlBarManager) {
        // Hides only while playing, so a bar shown for pause, completion or release stays visible
        // until playback resumes.
        if(videoControlBarManager != null && videoControlBarManager.mPlayerControl != null && videoControlBarManager.mPlayerControl.isPlaying()) {
            videoControlBarManager.mController.setVisibilityWithAnimation(View.GONE, DURATION);
            setNavVisibility(false);
            keepScreenOnControl.setVisibility(View.VISIBLE);
        }
    }

    private void setNavVisibility(boolean visible) {
        // Does nothing unless the options ask to hide the navigation bar or the status bar. Below
        // SDK_TYPE_NAV_VISIBILITY only the window fullscreen flag is switched, and only in
        // fullscreen mode. At or above it the flag is switched and decor view system UI flags are
        // set as well.
        if(mOptions.mHideNavigationBar || mOptions.mHideStatusBar){

            if(Build.VERSION.SDK_INT < SDK_TYPE_NAV_VISIBILITY && mOptions.mFullscreen) {
                /*HIDE STATUS BAR*/

                if (!visible) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }else if(Build.VERSION.SDK_INT >= SDK_TYPE_NAV_VISIBILITY){

                if(!visible){
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }else{
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                if(Build.VERSION.SDK_INT >= SDK_STATUS_BAR_COLOR){
                    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                }

                View decorView = activity.getWindow().getDecorView();

                // Hiding picks a flag set from the two options: both together use sticky immersive
                // with a hidden navigation bar, status bar alone uses immersive fullscreen, and
                // navigation bar alone hides only the navigation bar. Showing always resets to
                // SYSTEM_UI_FLAG_VISIBLE.
                if(!visible) {
                    if (mOptions.mHideNavigationBar && mOptions.mHideStatusBar) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    } else if (mOptions.mHideStatusBar) {
                        if (Build.VERSION.SDK_INT >= SDK_MIN_STABLE) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        } else {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
                        }

                    } else if (mOptions.mHideNavigationBar) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }else{
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }
    }
    
    private int getNavigationBarHeight() {
        int result = 0;
        // Reads the platform's dimension resource by name; when it is not found the id is 0 and
        // the method returns 0, adding nothing to the screen size.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Both listeners capture enable, so after a call with false every click is ignored until a
     * later call installs listeners with true.
     */
    private void enableActionClicks(final boolean enable){
        if(mController != null){
            View.OnClickListener showListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(enable) {
                        // A tap on the video toggles the bar: it hides it when the bar is visible
                        // and playing, and otherwise calls show(). This hide skips the
                        // keep-screen-on view that hideControllers switches.
                        if (mController.getVisibility() == View.VISIBLE && mPlayerControl != null && mPlayerControl.isPlaying()) {
                            mController.setVisibilityWithAnimation(View.GONE, DURATION);
                            setNavVisibility(false);
                        } else {
                            show();
                        }
                    }
                }
            };
            View.OnClickListener avoidListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(enable) {
                        show();
                    }
                }
            };

            /*CONTROLS*/
            mController.setOnClickListener(avoidListener);
            //SURFACE
            mVideoSurfaceContainer.setOnClickListener(showListener);
            //VIDEOPLAYERVIEW
            ((View)mVideoSurfaceContainer.getParent()).setOnClickListener(showListener);
        }
    }

    public LoadingView getLoadingView() {
        return mLoadingView;
    }
}
