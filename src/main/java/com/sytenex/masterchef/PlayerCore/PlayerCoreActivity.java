/*
 * Plays one video from a list full screen, drawing a MediaPlayer onto a TextureView with a fading
 * overlay of controls, optional SubRip captions, picture-in-picture and a cast button. Playback
 * starts only once the texture surface exists: onSurfaceTextureAvailable reads the intent extras,
 * may swap the subtitles URL on a worker thread, then calls playVideo on the UI thread. playVideo
 * either passes a direct URL to onResolved or asks ZtnerHelper to resolve the id, and onResolved
 * prepares the player asynchronously. onPrepared starts playback and a one-second progress loop,
 * and onCompletion either counts down to the next playlist item or closes the activity. Errors,
 * geo blocks and a cast connection all end in dialogs or finalizePlayer, which clears the static
 * reference set in onCreate and finishes.
 */
package com.sytenex.masterchef.PlayerCore;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Lifecycle;
import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.qintong.library.InsLoadingView;
import com.sytenex.masterchef.PlayerCore.subtitle.CaptionsView;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.base.BaseVideoActivity;
import com.sytenex.masterchef.chromecast.interfaces.ICastSessionListener;
import com.sytenex.masterchef.helpers.ZtnerHelper;
import com.sytenex.masterchef.storage.Constants;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity registers itself for every player, surface, seek bar, captions, URL-resolver and
 * cast callback, so all of them read and write the same fields below.
 */
public class PlayerCoreActivity extends BaseVideoActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, View.OnSystemUiVisibilityChangeListener, CaptionsView.CaptionsViewLoadListener,
        MediaPlayer.OnBufferingUpdateListener, ZtnerHelper.ZtnrListener, MediaPlayer.OnVideoSizeChangedListener, ICastSessionListener {

    /**
     * Intent extra keys read by getParameterExtras: the video extra is required and must
     * deserialize to a non-null VideoCore, the playlist is optional, and the boolean defaults to
     * false.
     */
    public static final String PARAMETER_VIDEO_CORE_EXTRA="player_core.parameter_video_core";
    public static final String PARAMETER_PLAY_LIST="player_core.parameter_playlist";
    public static final String PARAMETER_SAVE_KEEP_WATCHING="player_core.parameter_save_keep_watching";

    private AppCompatSeekBar mSeekBar;
    public ImageView mNextVideoImage;
    public TextView mNextVideoTitle;
    public TextView mNextVideoSubtitle;
    public TextView mNextVideoSeconds;
    public View mNextVideoLayout;

    /**
     * Current item and its playlist; both stay null until the first surface is available and are
     * replaced on each playVideo call.
     */
    private VideoCore mLastVideoCore;
    private List<VideoCore> mLastPlayList;
    private Surface mSurface;
    private InsLoadingView mProgressBar;
    private View mButtonsLayout;
    private View mControlsLayout;
    private MediaPlayer mMediaPlayer;
    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mTime;
    private TextView mDuration;
    private View mPlayerBg;
    /**
     * Becomes false at the start of each playVideo and on every handled error, and true only in
     * onPrepared; resumeVideo, clickPipButton and onCompletion act only while it is true.
     */
    private boolean isMediaPlayerIsPrepared=false;
    private ImageView mBtnBack;
    private ImageView mBtnNext;
    /**
     * Set in onPause and cleared in onResume so that a prepare finishing while the activity is in
     * the background does not start playback.
     */
    private boolean isActivityOnPause=false;
    /**
     * Tracks whether the overlay is shown; clickRootLayout toggles it and uses it to decide
     * whether to start or cancel the hide timer.
     */
    private boolean isViewsVisibility=false;
    private CountDownTimer mHideViewsTimer;
    private ImageView mBtnPlayPause;
    private ImageView mBtnSkeepForeward;
    private ImageView mBtnSkeepBack;
    private Handler mProgressHandler;
    private Runnable mProgressRunnable;
    private int mCurrentPosition;
    private TextureView mTextureView;
    /**
     * Landscape-ordered size of the texture view from setInitialSize, used as the view size when
     * the video size changes.
     */
    private int mInitialTextureWidth;
    private int mInitialTextureHeight;
    private Runnable mBackCountRunnable;
    private CaptionsView mCaptionsView;
    private ImageView mBtnSubtitles;
    /**
     * Last URL handed to the player, kept so onError can query its response code.
     */
    private String mLastUrlResolved;
    /**
     * Seconds left in the next-video countdown; configureNextVideo sets it and the countdown
     * runnable decrements it.
     */
    private int mBackCountSecond;
    private Handler mBackCountHandler;
    private View mTopViewsLayout;
    /**
     * Checked by the countdown runnable and the error dialogs so that work posted before teardown
     * does nothing once the activity is closing.
     */
    private boolean mIsDestroyed=false;
    private boolean mSaveKeepWatching;
    private ImageView mPipButton;
    /**
     * Action and request code shared by clickPipButton and updatePip, so both build the same
     * broadcast PendingIntent, and by the receiver registered on entering picture-in-picture.
     */
    private static final String PIP_ACTION_MEDIA_CONTROL="media_control";
    private static final int PIP_REQUEST_PLAY_PAUSE=1;
    private BroadcastReceiver mPipReceiver;
    /**
     * Set by the cast state listener; true for any state other than no devices available.
     */
    private boolean mIsCastDeviceAvailable;
    private CastStateListener mCastStateListener;
    private MediaRouteButton mCastButton;
    /**
     * Previous system UI flags, compared with the new flags to detect the navigation bar coming
     * back.
     */
    private int mLastSystemUIVisibility;
    /**
     * Posts mEnterLeanback to hide the system bars again after they reappear.
     */
    private final Handler mLeanBackHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference to the open player; finalizePlayer sets it back to null.
        Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN = this;
        setKeepScreen(true);
        setHideViewsCountDownTimer();
        enableFullScreen(true);
        //Activamos el listener para volver a ocultar las barras del sistema
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        // Views must be looked up first, because the cast listener touches mCastButton and
        // initMediaPlayerAndComponents uses the texture view, captions view and seek bar.
        referenceViews();
        // Only builds the listener; onResume registers it and onPause removes it.
        initCastStateListener();
        setupCastListener(this);
        initMediaPlayerAndComponents();
    }

    private void initCastStateListener() {
        mCastStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                mIsCastDeviceAvailable = newState != CastState.NO_DEVICES_AVAILABLE;
                // mCastButton may still be null if the state arrives before referenceViews has
                // run, hence the check.
                if (mCastButton != null) mCastButton.setVisibility(!mIsCastDeviceAvailable ? View.GONE : View.VISIBLE);
            }
        };
    }

    private void setKeepScreen(boolean keepScreen) {
        if(keepScreen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//así no se apaga la pantalla al quedarse esta activity en segundo plano
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//así se permite que se apague la pantalla después de pause a esta activity
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_core_activity;
    }

    /**
     * Returns true only when the video extra is present and non-null. Any exception while reading,
     * such as a failed cast of the serialized playlist, returns false, and the caller then shows
     * the exit-only error dialog.
     */
    private boolean getParameterExtras(){
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                if (extras.containsKey(PARAMETER_VIDEO_CORE_EXTRA))
                    mLastVideoCore = (VideoCore) getIntent().getSerializableExtra(PARAMETER_VIDEO_CORE_EXTRA);
                if (extras.containsKey(PARAMETER_PLAY_LIST))
                    mLastPlayList = (List<VideoCore>) getIntent().getSerializableExtra(PARAMETER_PLAY_LIST);
                if (extras.containsKey(PARAMETER_SAVE_KEEP_WATCHING))
                    mSaveKeepWatching = getIntent().getBooleanExtra(PARAMETER_SAVE_KEEP_WATCHING,false);
                return (mLastVideoCore!=null);
            }
        }catch (Exception ignored){
            return false;
        }
        return false;
    }

    /**
     * Hides the controls and shows an overlay for the item one past the current one, then counts
     * down and advances. Any exception, such as a null playlist or an index past the end, closes
     * the player instead.
     */
    public void configureNextVideo(){
        try {
            setViewsVisibility(false,true);
            VideoCore nextVideoCore = mLastPlayList.get(getPositionOfVideoInPlaylist(mLastVideoCore) + 1);
            mNextVideoLayout.setVisibility(View.VISIBLE);
            mNextVideoLayout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
            mNextVideoTitle.setText(nextVideoCore.getTitle());
            mNextVideoSubtitle.setText(nextVideoCore.getSubtitle());
            if(nextVideoCore.getImageVideoUrl()!=null){
                Glide.with(this).load(nextVideoCore.getImageVideoUrl()).dontAnimate().placeholder(R.mipmap.ic_launcher_round).into(mNextVideoImage);
            }else{
                Glide.with(this).load(R.mipmap.ic_launcher_round).dontAnimate().into(mNextVideoImage);
            }
            mNextVideoSeconds.setText(String.valueOf("3 " + getString(R.string.seconds)));
            // The label starts at 3 and the runnable predecrements each second: after one second
            // it shows 3, then 2, then 1, and at the fourth tick the count reaches 0 and the next
            // video starts, about four seconds after the overlay appears.
            mBackCountSecond = 4;
            mBackCountHandler = new Handler();
            mBackCountRunnable = new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A countdown tick that lands after teardown is dropped, so it cannot
                            // click next on a finished activity.
                            if(!mIsDestroyed){
                                mNextVideoSeconds.setText(String.valueOf(--mBackCountSecond + " " + getString(R.string.seconds)));
                                if (mBackCountSecond > 0) {
                                    mBackCountHandler.postDelayed(mBackCountRunnable, 1000);
                                } else {
                                    mNextVideoLayout.setVisibility(View.GONE);
                                    mNextVideoLayout.startAnimation(AnimationUtils.loadAnimation(PlayerCoreActivity.this, R.anim.fade_out));
                                    // Fires the next button's click handler just as a tap would.
                                    mBtnNext.performClick();
                                }
                            }
                        }
                    });
                }
            };
            mBackCountHandler.postDelayed(mBackCountRunnable, 1000);
        }catch (Exception ignored){
            finalizePlayer();
        }
    }

    /**
     * Hides the status and navigation bars while laying content out under them, so the video does
     * not resize when the bars come and go. On KitKat and later the sticky immersive flag makes
     * bars that are swiped in hide again on their own; disabling keeps the layout flags so the
     * content still does not shift.
     */
    protected void enableFullScreen(boolean enable){
        if (enable) {
            // Set the content to appear under the system bars so that the content
            // doesn't resize when the system bars hide and show.
            int newUiOptions =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Builds the progress loop, the MediaPlayer and its listeners, and links the captions view to
     * the player; it must run after referenceViews.
     */
    private void initMediaPlayerAndComponents(){
        //handler para cargar la información del progreso
        mProgressHandler=new Handler();
        mProgressRunnable=new Runnable() {
            @Override
            public void run() {
                //Mientras el mediaplayer reproduce actualizo los elementos de info del progreso del contenido reproducido
                if(mMediaPlayer!=null && mMediaPlayer.isPlaying()){
                    mCurrentPosition = mMediaPlayer.getCurrentPosition();
                    // Position minus duration is negative, for example 60000 - 600000 = -540000
                    // ms, which getVideoFormattedMillis shows as 00:09:00 after its absolute
                    // values, so the label reads "- 00:09:00".
                    mDuration.setText(String.valueOf("- " + getVideoFormattedMillis(mMediaPlayer.getCurrentPosition() - mMediaPlayer.getDuration())));
                    mTime.setText(getVideoFormattedMillis(mMediaPlayer.getCurrentPosition()));
                    mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
                    // The maximum is refreshed on every tick because the duration is only known
                    // once the player is prepared.
                    mSeekBar.setMax(mMediaPlayer.getDuration());
                }
                // Re-posts itself every second whether or not the player is playing. Only
                // initProgressInfoHandler(false) in pauseVideo or onDestroy stops the loop.
                initProgressInfoHandler(true);
            }
        };

        getWindow().setFormat(PixelFormat.UNKNOWN);
        // The texture listener is what eventually starts playback, through
        // onSurfaceTextureAvailable.
        mTextureView.setSurfaceTextureListener(this);
        mMediaPlayer=new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mCaptionsView.setPlayer(mMediaPlayer);
        mCaptionsView.setCaptionsViewLoadListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Scales the texture view content to fit the view while keeping the video aspect, then centers
     * it. For a 1920x1080 view and a 640x480 video the ratio is 0.75, so 1080 > 1440 fails, the
     * height stays 1080, the width becomes 1440, and the x offset is (1920 - 1440) / 2 = 240,
     * giving bars on the sides.
     */
    private void adjustAspectRatio(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        double aspectRatio = (double) videoHeight / videoWidth;

        int newWidth, newHeight;
        double actualViewHeight = viewHeight;
        double actualViewWidth = viewWidth;
        // A taller view than the scaled video height means width is the limit; equal heights, as
        // with a 16:9 video in a 16:9 view, take the else branch and give a scale of 1 on both
        // axes.
        if (actualViewHeight > (int) (actualViewWidth * aspectRatio)) {
            // limited by narrow width; restrict height
            newWidth = viewWidth;
            newHeight = (int) (viewWidth * aspectRatio);
        } else {
            // limited by short height; restrict width
            newHeight = viewHeight;
            newWidth = (int) (viewHeight / aspectRatio);
        }
        int xoff = (viewWidth - newWidth) / 2;
        int yoff = (viewHeight - newHeight) / 2;

        Matrix txform = new Matrix();
        mTextureView.getTransform(txform);
        // setScale replaces whatever getTransform copied into the matrix, so the final transform
        // is just this scale followed by the centering translation.
        txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);

        txform.postTranslate(xoff, yoff);
        mTextureView.setTransform(txform);
    }

    private void referenceViews() {
        mPipButton = findViewById(R.id.pipButton);
        mBtnSubtitles = findViewById(R.id.btn_subtitles);
        mCaptionsView = findViewById(R.id.subs_box);
        mPlayerBg = findViewById(R.id.player_bg);
        mCastButton = findViewById(R.id.castButton);
        // The cast icon is taken from the MediaRouter theme and tinted white before
        // CastButtonFactory connects the button to the cast framework.
        Drawable mediaRouteButtonDrawable = getMediaRouteButtonDrawable(this);
        DrawableCompat.setTint(mediaRouteButtonDrawable, Color.parseColor("#FFFFFF"));
        mCastButton.setRemoteIndicatorDrawable(mediaRouteButtonDrawable);
        CastButtonFactory.setUpMediaRouteButton(this, mCastButton);
        mBtnSkeepBack = findViewById(R.id.btn_skeep_back);
        mBtnSkeepForeward = findViewById(R.id.btn_skeep_foreward);
        mBtnNext = findViewById(R.id.btn_next);
        mBtnBack = findViewById(R.id.btn_back);
        mTextureView = findViewById(R.id.textureView);
        mProgressBar = findViewById(R.id.progress);
        mProgressBar.setStartColor(ColorEditionHelper.getPrimaryEditionColor(this));
        mProgressBar.setEndColor(ColorEditionHelper.getSecundaryEditionColor(this));
        mTitle = findViewById(R.id.title);
        mSubtitle = findViewById(R.id.subtitle);
        mTime = findViewById(R.id.time);
        mDuration = findViewById(R.id.duration);
        mBtnPlayPause = findViewById(R.id.btn_play_pause);
        mSeekBar = findViewById(R.id.seekbar);
        mButtonsLayout = findViewById(R.id.buttons_layout);
        mControlsLayout = findViewById(R.id.controls_layout);
        mTopViewsLayout = findViewById(R.id.top_views_layout);
        mNextVideoImage = findViewById(R.id.player_next_video_img);
        mNextVideoLayout = findViewById(R.id.player_next_video_layout);
        mNextVideoSeconds = findViewById(R.id.player_next_video_seconds);
        mNextVideoTitle = findViewById(R.id.player_next_video_title);
        mNextVideoSubtitle = findViewById(R.id.player_next_video_subtitle);
    }

    /**
     * Reads the external-route drawable from the MediaRouteButton styleable under the MediaRouter
     * theme; the TypedArray is recycled once the drawable has been taken out, as TypedArray
     * requires.
     */
    private Drawable getMediaRouteButtonDrawable(Context context) {
        TypedArray styledAttributes;

        final ContextThemeWrapper mediaRouteThemeContext = new ContextThemeWrapper(context,
                R.style.Theme_MediaRouter);
        styledAttributes = mediaRouteThemeContext.obtainStyledAttributes(null,
                androidx.mediarouter.R.styleable.MediaRouteButton,
                R.attr.mediaRouteButtonStyle, 0);

        // Drawable del indicador remoto dentro del styleable MediaRouteButton
        final Drawable buttonDrawable = styledAttributes.getDrawable(androidx.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        styledAttributes.recycle();

        return buttonDrawable;
    }

    public void clickBtnScreenBack(View view) {
        finalizePlayer();
    }

    /**
     * The button tag holds the captions state as a boolean. When off, this only requests loading;
     * the tag turns true in onCaptionLoadSuccess. When on, captions are cleared and the state
     * returns to off at once. A null tag does nothing.
     */
    public void clickBtnSubtitles(View view) {
        if (mBtnSubtitles.getTag() != null) {
            boolean tag = Boolean.parseBoolean(String.valueOf(mBtnSubtitles.getTag()));
            if (!tag) {
                if (mLastVideoCore != null && mLastVideoCore.getSubtitlesUrl() != null)
                    mCaptionsView.setCaptionsSource(Uri.parse(mLastVideoCore.getSubtitlesUrl()), CaptionsView.CMime.SUBRIP);
            } else {
                mCaptionsView.setCaptionsSource(null, null);
                mBtnSubtitles.setTag(false);
                mBtnSubtitles.setImageResource(R.drawable.btn_subtitles_off);
            }
        }
    }

    /**
     * Works only on Android N and later with a prepared player. On O and later the window gets one
     * remote action whose icon and label show pause while playing and play while paused; tapping
     * it broadcasts PIP_ACTION_MEDIA_CONTROL to mPipReceiver.
     */
    public void clickPipButton(View view) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N && mMediaPlayer!=null && isMediaPlayerIsPrepared){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PictureInPictureParams.Builder advancedPictureInPictureBuilder = new PictureInPictureParams.Builder();
                List<RemoteAction> actionList = new ArrayList<>();
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,PIP_REQUEST_PLAY_PAUSE,new Intent(PIP_ACTION_MEDIA_CONTROL),0);
                Icon icon = Icon.createWithResource(this, mMediaPlayer.isPlaying()? R.drawable.btn_pause: R.drawable.btn_play);
                RemoteAction mediaPlayerRemoteAction = new RemoteAction(icon, mMediaPlayer.isPlaying()? getString(R.string.pause) : getString(R.string.play),mMediaPlayer.isPlaying()? getString(R.string.pause) : getString(R.string.play),pendingIntent);
                actionList.add(mediaPlayerRemoteAction);
                advancedPictureInPictureBuilder.setActions(actionList);
                enterPictureInPictureMode(advancedPictureInPictureBuilder.build());
            }else{
                enterPictureInPictureMode();
            }
        }
    }

    /**
     * Rebuilds the single picture-in-picture action from the current playing state so its icon
     * matches after a toggle or completion; on versions below O this does nothing.
     */
    private void updatePip(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PictureInPictureParams.Builder advancedPictureInPictureBuilder = new PictureInPictureParams.Builder();
            List<RemoteAction> actionList = new ArrayList<>();
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this,PIP_REQUEST_PLAY_PAUSE,new Intent(PIP_ACTION_MEDIA_CONTROL),0);
            Icon icon = Icon.createWithResource(this, mMediaPlayer.isPlaying()? R.drawable.btn_pause: R.drawable.btn_play);
            RemoteAction mediaPlayerRemoteAction = new RemoteAction(icon, mMediaPlayer.isPlaying()? getString(R.string.pause) : getString(R.string.play),mMediaPlayer.isPlaying()? getString(R.string.pause) : getString(R.string.play),pendingIntent);
            actionList.add(mediaPlayerRemoteAction);
            advancedPictureInPictureBuilder.setActions(actionList);
            setPictureInPictureParams(advancedPictureInPictureBuilder.build());
        }
    }

    /**
     * Taps are ignored while the loading indicator is visible. Showing the overlay starts the
     * two-second hide timer and hiding it cancels the timer, so the timer is started before the
     * flag flips.
     */
    public void clickRootLayout(View view){
        if(View.GONE==mProgressBar.getVisibility()){
            if(mHideViewsTimer!=null){
                if(!isViewsVisibility)
                    mHideViewsTimer.start();
                else
                    mHideViewsTimer.cancel();
            }
            setViewsVisibility(!isViewsVisibility, true);
        }
    }

    private void setHideViewsCountDownTimer(){
        // Two seconds with unused half-second ticks; when it finishes the overlay fades out.
        mHideViewsTimer=new CountDownTimer(2000,500) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                setViewsVisibility(false,true);
            }
        };
    }

    /**
     * The pending countdown is removed first so that it cannot trigger a second advance after this
     * manual one.
     */
    public void clickNextVideoToPlay(View view) {
        if(mBackCountHandler!=null)
            mBackCountHandler.removeCallbacks(mBackCountRunnable);
        mNextVideoLayout.setVisibility(View.GONE);
        mNextVideoLayout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_out));
        mBtnNext.performClick();
    }

    public void clickCancelNextVideoToPlay(View view) {
        finalizePlayer();
    }

    /**
     * Jumps 30000 ms back or forward from the current position, resuming first if paused and
     * restarting the hide timer so the overlay stays up. From 10000 ms a jump back passes -20000
     * to seekTo.
     */
    public void clickBtnSkeepForewardAndBack(View view){
        if(mMediaPlayer!=null){
            if(!mMediaPlayer.isPlaying())
                resumeVideo();
            if(mHideViewsTimer!=null){
                mHideViewsTimer.cancel();
                mHideViewsTimer.start();
            }
            if(R.id.btn_skeep_back==view.getId())
                mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition()-30000);
            else
                mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition()+30000);
        }
    }

    public void clickBtnPlayPause(View view) {
        if(mMediaPlayer!=null){
            if(mMediaPlayer.isPlaying()){
                pauseVideo();
            }else{
                resumeVideo();
            }
        }
    }

    /**
     * Scans the whole list with a case-insensitive id match, keeping the last match, and targets
     * the item before or after it. A target outside the list, such as -1 when going back from the
     * first item, is ignored.
     */
    public void clickBtnBackNext(View view) {
        if (mLastVideoCore != null && mLastPlayList != null) {
            int finalPositionToPlay = -1;
            for (int i = 0; i < mLastPlayList.size(); i++) {
                if (mLastVideoCore.getVideoId().equalsIgnoreCase(mLastPlayList.get(i).getVideoId())) {
                    if (R.id.btn_back == view.getId())
                        finalPositionToPlay = i - 1;
                    else
                        finalPositionToPlay = i + 1;
                }
            }
            if (finalPositionToPlay >= 0 && finalPositionToPlay < mLastPlayList.size())
                playVideo(mLastPlayList.get(finalPositionToPlay), mLastPlayList);
        }
    }

    /**
     * The loading indicator is shown while a video prepares; its visibility also gates
     * clickRootLayout.
     */
    private void setProgressVisibility(boolean visible){
        mProgressBar.setVisibility(visible? View.VISIBLE : View.GONE);
        mProgressBar.startAnimation(AnimationUtils.loadAnimation(this, visible? R.anim.fade_in : R.anim.fade_out));
    }

    /**
     * The seek controls are touched only for non-live videos, and the picture-in-picture button
     * only when the device reports that feature.
     */
    private void setViewsVisibility(boolean visible,boolean withAnimation){
        if(mLastVideoCore !=null && !mLastVideoCore.isLive()){
            mControlsLayout.setVisibility(visible? View.VISIBLE : View.GONE);
            if(withAnimation)
                mControlsLayout.startAnimation(AnimationUtils.loadAnimation(this,visible? R.anim.fade_in: R.anim.fade_out));
        }
        mPlayerBg.setVisibility(visible? View.VISIBLE: View.GONE);
        if(withAnimation)
            mPlayerBg.startAnimation(AnimationUtils.loadAnimation(this, visible? R.anim.fade_in: R.anim.fade_out));
        mCastButton.setVisibility(visible? View.VISIBLE: View.GONE);
        if(withAnimation)
            mCastButton.startAnimation(AnimationUtils.loadAnimation(this, visible? R.anim.fade_in: R.anim.fade_out));
        mButtonsLayout.setVisibility(visible? View.VISIBLE : View.GONE);
        mButtonsLayout.startAnimation(AnimationUtils.loadAnimation(this,visible? R.anim.fade_in: R.anim.fade_out));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)){
            mPipButton.setVisibility(visible? View.VISIBLE: View.GONE);
            if(withAnimation)
                mPipButton.startAnimation(AnimationUtils.loadAnimation(this, visible? R.anim.fade_in: R.anim.fade_out));
        }
        mTopViewsLayout.setVisibility(visible? View.VISIBLE : View.GONE);
        if(withAnimation)
            mTopViewsLayout.startAnimation(AnimationUtils.loadAnimation(this, visible? R.anim.fade_in: R.anim.fade_out));
        mPlayerBg.setVisibility(visible? View.VISIBLE : View.GONE);
        if(withAnimation)
            mPlayerBg.startAnimation(AnimationUtils.loadAnimation(this, visible? R.anim.fade_in: R.anim.fade_out));
        isViewsVisibility = visible;
    }

    /**
     * Resets the UI for a new item and starts loading it. The thumbnail is drawn into the loading
     * view, the subtitles button resets to off, and next and back hide at the list ends: in a
     * five-item list position 4 hides next and position 0 hides back. If the item is not in the
     * list, position is -1 and both stay visible.
     */
    public void playVideo(VideoCore videoCore, List<VideoCore> videoCoreList){
        isMediaPlayerIsPrepared=false;
        mLastVideoCore=videoCore;
        mLastPlayList = videoCoreList;
        if(mLastVideoCore.getImageVideoUrl()!=null){
            Glide.with(this).load(mLastVideoCore.getImageVideoUrl()).placeholder(R.mipmap.ic_launcher).dontAnimate().into(mProgressBar);
        }else{
            Glide.with(this).load(R.mipmap.ic_launcher_round).dontAnimate().into(mProgressBar);
        }
        setViewsVisibility(false, true);
        setProgressVisibility(true);
        mTitle.setText(mLastVideoCore.getTitle());
        mSubtitle.setText(mLastVideoCore.getSubtitle());
        mBtnSubtitles.setVisibility(mLastVideoCore.getSubtitlesUrl()!=null? View.VISIBLE : View.INVISIBLE);
        mBtnSubtitles.setImageResource(R.drawable.btn_subtitles_off);
        mBtnSubtitles.setTag(false);
        mBtnPlayPause.setImageResource(R.drawable.btn_pause);
        if(mLastPlayList!=null){
            int position=getPositionOfVideoInPlaylist(mLastVideoCore);
            if((mLastPlayList.size()-1) == position){
                mBtnNext.setVisibility(View.INVISIBLE);
            }else{
                mBtnNext.setVisibility(View.VISIBLE);
            }
            if(position==0){
                mBtnBack.setVisibility(View.INVISIBLE);
            }else{
                mBtnBack.setVisibility(View.VISIBLE);
            }
        }else{
            mBtnBack.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
        }
        // Live streams drop all seek and navigation controls; this runs after the playlist checks
        // so it overrides them.
        if(mLastVideoCore.isLive()){
            mBtnBack.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
            mBtnSkeepForeward.setVisibility(View.GONE);
            mBtnSkeepBack.setVisibility(View.GONE);
            mControlsLayout.setVisibility(View.GONE);
        }
        // A direct URL is played at once; otherwise ZtnerHelper resolves the id and answers
        // through onResolved or onResolvingError.
        if(mLastVideoCore.getVideoUrl() !=null){
            onResolved(mLastVideoCore.getVideoUrl());
        }else{
            ZtnerHelper.getInstance(this, this).resolveVideoUrl(mLastVideoCore.getVideoId());
        }
    }

    /**
     * Ignored until the player is prepared, so a tap during loading cannot start it; playback
     * restarts the progress loop.
     */
    public void resumeVideo(){
        if(mMediaPlayer!=null && !mMediaPlayer.isPlaying() && isMediaPlayerIsPrepared){
            mMediaPlayer.start();
            mBtnPlayPause.setImageResource(R.drawable.btn_pause);
            initProgressInfoHandler(true);
        }
    }

    /**
     * Stopping the progress loop here is the only way it ends apart from onDestroy.
     */
    public void pauseVideo(){
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mBtnPlayPause.setImageResource(R.drawable.btn_play);
            initProgressInfoHandler(false);
        }
    }

    /**
     * Posted to the UI thread because onError calls it from a worker thread. The retry dialog
     * replays the same item and playlist through playVideo; the exit-only variant is used when the
     * intent carried no video.
     */
    private void showErrorMessage(final boolean isRetryError){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mIsDestroyed){
                    mMediaPlayer.setOnErrorListener(null);
                }else{
                    if(isRetryError){
                        new AlertDialog.Builder(PlayerCoreActivity.this)
                                .setTitle(R.string.alert)
                                .setMessage(R.string.multimedia_error)
                                .setCancelable(false)
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        playVideo(mLastVideoCore, mLastPlayList);
                                    }
                                })
                                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finalizePlayer();
                                    }
                                })
                                .show();
                    }else{
                        new AlertDialog.Builder(PlayerCoreActivity.this)
                                .setTitle(R.string.alert)
                                .setMessage(R.string.multimedia_error)
                                .setCancelable(false)
                                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finalizePlayer();
                                    }
                                })
                                .show();
                    }
                }
            }
        });
    }

    /**
     * The message depends on whether the current item is live; the only choice closes the player.
     */
    private void showGeoErrorMessage(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mIsDestroyed){
                    mMediaPlayer.setOnErrorListener(null);
                }else{
                    new AlertDialog.Builder(PlayerCoreActivity.this)
                            .setTitle(R.string.alert)
                            .setMessage(mLastVideoCore!=null && mLastVideoCore.isLive()? R.string.error_geo_play_content_live : R.string.error_geo_play_content)
                            .setCancelable(false)
                            .setPositiveButton(R.string.video_exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finalizePlayer();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Shown from onCaptionLoadFailed; the accept button only dismisses the dialog.
     */
    private void showSubtitlesErrorMessage(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert)
                .setMessage(R.string.video_subtitles_error)
                .setCancelable(false)
                .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * true posts one progress tick after a second and false removes all pending ticks; exceptions
     * are ignored.
     */
    private void initProgressInfoHandler(boolean isInit){
        try {
            if (isInit) {
                mProgressHandler.postDelayed(mProgressRunnable, 1000);
            } else {
                mProgressHandler.removeCallbacks(mProgressRunnable);
            }
        }catch (Exception ignored){}
    }

    /**
     * Playback starts only if the activity is in the foreground; otherwise onResume starts it
     * through resumeVideo once the prepared flag is set.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        isMediaPlayerIsPrepared=true;
        setProgressVisibility(false);
        initProgressInfoHandler(true);
        if(!isActivityOnPause){
            mp.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if(-38==what) return false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(403==CallsRtve.getCodeVideoResolved(mLastUrlResolved)){
                    isMediaPlayerIsPrepared=false;
                    showGeoErrorMessage();
                }else{
                    isMediaPlayerIsPrepared=false;
                    showErrorMessage(true);
                }
            }
        }).start();
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
        setInitialSize(width, height);
        Surface oldSurface = mSurface;
        mSurface = new Surface(surface);
        mMediaPlayer.setSurface(mSurface);
        if (oldSurface != null) oldSurface.release();
        if (mLastVideoCore != null) return;
        if(getParameterExtras()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if ((mLastVideoCore.getSubtitlesUrl() != null)) {
                        // The subtitles lookup runs off the UI thread, and its src replaces the
                        // stored URL only when it is non-empty; playVideo is then posted back to
                        // the UI thread.
                        MediaRtve mediaRtve = CallsRtve.getSubtitles(mLastVideoCore.getSubtitlesUrl());
                        if (mediaRtve != null && mediaRtve.getSrc() != null && !mediaRtve.getSrc().isEmpty())
                            mLastVideoCore.setSubtitlesUrl(mediaRtve.getSrc());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playVideo(mLastVideoCore, mLastPlayList);
                        }
                    });
                }
            }).start();
        }else{
            showErrorMessage(false);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The new view size is paired with the current video size, so the picture is refitted
        // after the view changes size.
        adjustAspectRatio(width, height, mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves the SurfaceTexture unreleased by TextureView, which under its
        // contract makes the owner responsible for releasing it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Stores the larger side as width, so a 1080x1920 callback is kept as 1920x1080.
     */
    private void setInitialSize(int width,int height){
        if(width>height){
            mInitialTextureWidth=width;
            mInitialTextureHeight=height;
        }else{
            mInitialTextureWidth=height;
            mInitialTextureHeight=width;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        adjustAspectRatio(mInitialTextureWidth, mInitialTextureHeight, width, height);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Playback keeps running in picture-in-picture on N and later and pauses in every other case.
     * Cast listeners are removed here and added again in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnPause=true;
        mIsDestroyed=false;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            if(!isInPictureInPictureMode()){
                pauseVideo();
            }
        }else{
            pauseVideo();
        }
        mCastContext.removeCastStateListener(mCastStateListener);
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    /**
     * finalizePlayer resets the player before release, and the progress loop is stopped so no tick
     * reaches a released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finalizePlayer();
        initProgressInfoHandler(false);
        mMediaPlayer.release();
        mIsDestroyed=true;
    }

    /**
     * super is not called; finalizePlayer finishes the activity itself after resetting the player.
     */
    @Override
    public void onBackPressed() {
        finalizePlayer();
        mIsDestroyed=true;
    }

    /**
     * Playback resumes only when no cast session is connected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsDestroyed=false;
        isActivityOnPause=false;
        mCastContext.addCastStateListener(mCastStateListener);
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        if (!(mCastSession != null && mCastSession.isConnected())) {
            resumeVideo();
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss using the absolute value of each field, so negative values
     * read like positive ones. For -125000 the fields are 0 hours, -2 minutes and -125 + 120 = -5
     * seconds, giving 00:02:05.
     */
    private String getVideoFormattedMillis(long millis){
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                Math.abs(TimeUnit.MILLISECONDS.toHours(millis)),
                Math.abs(TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))),
                Math.abs(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the progress loop's own setProgress calls have fromUser false and
        // are ignored.
        if(fromUser){
            mMediaPlayer.seekTo(progress);
            mTime.setText(getVideoFormattedMillis(mMediaPlayer.getCurrentPosition()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if(mHideViewsTimer!=null){
            mHideViewsTimer.cancel();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(mHideViewsTimer!=null){
            mHideViewsTimer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completions are ignored while the player is not prepared, as after an error. In
        // picture-in-picture the player moves back one second and the action switches to play
        // instead of advancing; otherwise the next item counts down, or the player closes at the
        // end of the list or without a playlist.
        if(isMediaPlayerIsPrepared){
            mBtnPlayPause.setImageResource(R.drawable.btn_play);
            boolean keepPlaying=true;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N && isInPictureInPictureMode()){
                keepPlaying=false;
                mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition()-1000);
                updatePip();
            }
            if(keepPlaying){
                if(mLastPlayList!=null && mLastVideoCore!=null){
                    int position=getPositionOfVideoInPlaylist(mLastVideoCore);
                    if((mLastPlayList.size()-1) != position){
                        configureNextVideo();
                    }else{
                        finalizePlayer();
                    }
                }else{
                    finalizePlayer();
                }
            }
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Acts only when the hide-navigation flag goes from set to cleared, meaning the bars have
        // come back; enableFullScreen hides them again three seconds later.
        if((mLastSystemUIVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            resetHideTimer();
        }
        mLastSystemUIVisibility = visibility;
    }

    private void resetHideTimer(){
        // Removing the pending runnable first means repeated reappearances restart the
        // three-second delay rather than stacking it.
        mLeanBackHandler.removeCallbacks(mEnterLeanback);
        mLeanBackHandler.postDelayed(mEnterLeanback, 3000);
    }

    private final Runnable mEnterLeanback = new Runnable() {
        @Override
        public void run() {
            enableFullScreen(true);
        }
    };

    @Override
    public void onCaptionLoadSuccess(String file, int mime) {
        // Marks captions as on, which the next subtitles tap reads to turn them off.
        mBtnSubtitles.setTag(true);
        mBtnSubtitles.setImageResource(R.drawable.btn_subtitles);
    }

    @Override
    public void onCaptionLoadFailed(Throwable error, String file, int mime) {
        // Leaves captions marked as off so the next tap tries loading again.
        showSubtitlesErrorMessage();
        mBtnSubtitles.setTag(false);
        mBtnSubtitles.setImageResource(R.drawable.btn_subtitles_off);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if(mSeekBar!=null){
            // Converts the buffered percentage to seek bar units, which are milliseconds once the
            // maximum is set: a 600000 max at 25 percent gives 150000.
            int newPercent= (int) (mSeekBar.getMax()*(percent/100f));
            mSeekBar.setSecondaryProgress(newPercent);
        }
    }

    /**
     * Returns the index of the first item whose id equals the given one exactly, or -1 for a null
     * or empty list, a null item or id, or no match.
     */
    private int getPositionOfVideoInPlaylist(VideoCore videoCore){
        if (mLastPlayList != null && !mLastPlayList.isEmpty() && videoCore != null && videoCore.getVideoId() != null) {
            for (int i = 0; i < mLastPlayList.size(); i++) {
                if (mLastPlayList.get(i).getVideoId() != null && mLastPlayList.get(i).getVideoId().equals(videoCore.getVideoId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Exceptions from the reset are ignored so the keep-screen flag is always cleared and finish
     * always runs.
     */
    public void finalizePlayer(){
        try {
            Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN = null;
            if(mBackCountHandler!=null)
                mBackCountHandler.removeCallbacks(mBackCountRunnable);
            mMediaPlayer.reset();
        }catch (Exception ignored){}
        setKeepScreen(false);
        finish();
    }

    @Override
    public void onResolved(String urlResolved) {
        try {
            mLastUrlResolved=urlResolved;
            mMediaPlayer.reset();
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setDataSource(urlResolved);
            mMediaPlayer.prepareAsync();
        }catch (Exception ignored){
            showErrorMessage(true);
        }
    }

    @Override
    public void onResolvingError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorMessage(true);
            }
        });
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // On entering picture-in-picture the overlay is hidden without animation. On O and later a
        // receiver for PIP_ACTION_MEDIA_CONTROL toggles playback and refreshes the window action
        // to match the new state.
        if(isInPictureInPictureMode){
            setViewsVisibility(false,false);
            //Creamos el receiver a utilizar para los controles del reproductor pasada la version O de android
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPipReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            updatePip();
                        } else {
                            mMediaPlayer.start();
                            updatePip();
                        }
                    }
                };
                registerReceiver(mPipReceiver, new IntentFilter(PIP_ACTION_MEDIA_CONTROL));
            }
        }else{
            // The receiver exists only on API 26+ after entering picture-in-picture, so
            // unregistering is limited to the same versions. A dismissed window, whose activity is
            // already stopped, closes the player; otherwise the activity is brought forward
            // through the application context, which needs FLAG_ACTIVITY_NEW_TASK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                unregisterReceiver(mPipReceiver);
                mPipReceiver = null;
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) finalizePlayer();
                else getApplication().startActivity(new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    @Override
    public void onApplicationConnected(CastSession castSession) {
        setResult(RESULT_OK);
        finalizePlayer();
    }
}
