/*
 * Builds and drives an on-screen playback bar that is placed inside an anchor ViewGroup and sends
 * user actions to a MediaPlayerControl, or to a cast listener and the cast manager when a cast
 * session is connected. setAnchorView inflates the layout, and initControllerView finds and wires
 * the buttons. setMediaPlayer then attaches the player and runs initView, which reads the shared
 * Player configuration, hides buttons and may start cast support, so setAnchorView has to come
 * first. show() adds the bar to the anchor and queues SHOW_PROGRESS and FADE_OUT messages on a
 * static handler, which refreshes progress about once a second and hides the bar after the
 * timeout. The lock flag, the cast playing flag, the context and the configuration are static, so
 * every instance and the handler share them.
 */
package com.sytenex.player.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.MediaRouteButton;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.sytenex.apiclient.model.Video;
import com.sytenex.login.views.FvButton;
import com.sytenex.player.Player;
import com.sytenex.player.R;
import com.sytenex.player.chromecast.ChromeCastPlayer;
import com.sytenex.player.customviews.utils.AppConnectedListener;
import com.sytenex.player.customviews.utils.StatsListener;
import com.sytenex.player.customviews.utils.Utils;
import com.sytenex.player.customviews.utils.VolleySingleton;
import com.sytenex.player.stats.IntraVideoStats;
import com.sytenex.utils.Dates;
import com.sytenex.utils.Screens;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/*
 * A view containing controls for a MediaPlayer. Typically contains the
 * buttons like "Play/Pause", "Rewind", "Fast Forward" and a progress
 * slider. It takes care of synchronizing the controls with the state
 * of the MediaPlayer.
 * <p>
 * The way to use this class is to instate the view from XML and provide the
 * correct implementation of the MediaPlayerControl interface via a call to
 * {@link CustomMediaController#setMediaPlayer}.
 * <p>
 * If you want more fine-grained control over showing and hiding,
 * you can call {@link #show()} and {@link #hide()} at the appropriate time(s).
 * <p>
 * You can also add the CustomMediaController to an arbitrary viewgroup by
 * specifying the anchor as described in {@link #setAnchorView}.
 * 
 */

/*
 * This class also contains MediaRouteButton and all the logic related to media
 * casting. This new feature is based on CastCompanionLibrary developed by
 * Google.
 */
@SuppressLint("NewApi")
public class CustomMediaController extends FrameLayout implements
	StatsListener, AppConnectedListener {

    private static final String TAG = "MEDIA_CONTROLLER";
    /**
     * Playback target set by setMediaPlayer; it stays null before that call, and most update and
     * listener methods return early on null.
     */
    private MediaPlayerControl mPlayer;

    protected static final double MAX_VOLUME_LEVEL = 20;
    private static final double VOLUME_INCREMENT = 0.05;
    /**
     * Whether remote cast playback is treated as running. doPauseResume and applicationConnected
     * set it, and the handler reads it to keep ticking progress while the local player reports not
     * playing.
     */
    private static boolean bPlaying;
    public static final float DEFAULT_VOLUME_INCREMENT = 0.05f;
    /**
     * Written only in initChromecast, where it is set to 0.5.
     */
    private float mVolumeIncrement;
    private MediaRouteButton mMediaRouteButton;
    /**
     * Local mute state, flipped by mMuteListener after the new value has been sent to the player,
     * and read through isMute() by updateMute.
     */
    private boolean bMute;
    /**
     * Static player configuration, taken from Utils.mP or, failing that, Player.getInstance in
     * initView; the static handler reads it on every FADE_OUT.
     */
    private static Player mConfiguration;
    /**
     * Static lock flag toggled by lock(). While it is true, most listeners, setProgress and key
     * handling ignore input. Both constructors reset it to false, and isLocked() exposes it
     * without an instance.
     */
    private static boolean bLock;
    private boolean bInfo;
    private boolean bSubtitle;
    /**
     * Static context of the most recently constructed controller, used by the static handler. It
     * is cast to Activity and ActionBarActivity in several places, so it must be an activity of
     * that kind.
     */
    private static Context mContext;
    private ProgressBar mProgress;
    private TextView mEndTime, mCurrentTime;
    /**
     * True from the moment show() adds the bar to the anchor until hide() runs; show() attaches
     * the bar only while this is false.
     */
    private boolean mShowing;
    /**
     * True while the seek bar is being touched; setProgress returns 0 and the handler stops
     * rescheduling progress during a drag.
     */
    private boolean mDragging;
    /**
     * Default auto-hide delay in milliseconds, used by show() and every listener.
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * Message codes for MessageHandler: FADE_OUT hides the bar, and SHOW_PROGRESS refreshes the
     * seek bar and schedules the next refresh.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SEEK_FORWARD = 1;
    private static final int SEEK_BACK = 2;
    private static final int SEEK_INCREMENT = 10;
    /**
     * Applied to the fast-forward and rewind buttons only when mFromXml is false; otherwise the
     * layout decides their visibility.
     */
    private boolean mUseFastForward;
    private boolean mFromXml;
    /**
     * Set true only when both prev and next listeners are non-null; it is never reset.
     */
    private boolean mListenersSet;
    private View.OnClickListener mNextListener, mPrevListener;
    /**
     * Reused buffer behind mFormatter; stringForTime clears it before each format so results do
     * not pile up.
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;
    private ImageButton mPauseButton;
    private ImageButton mFfwdButton;
    private ImageButton mRewButton;
    private ImageButton mNextButton;
    private ImageButton mPrevButton;
    private ImageButton mFullscreenButton;
    private ImageButton mLockerButton;
    private ImageButton mQualityButton;
    private ImageButton mMuteButton;
    private ImageButton mSubtitleButton;
    private ImageButton mInfoButton;
    private LinearLayout mLyList;
    private ListView mQualityList;
    private FvButton mFv;
    private String mKey, mSecret, mFbId;
    /**
     * Cast player singleton obtained in the constructors; it stays null if the lookup throws
     * CastException.
     */
    PlayVideoListener mListener;
    /**
     * Video id from setStatsData, used in stat labels and parsed as a long when quality changes.
     */
    private String idActual;
    private String mVideoKind;
    private String mVideoProgram;
    private String mStreamKind;

    /**
     * LOCAL or REMOTE, set by initChromecast and applicationConnected.
     */
    private PlaybackLocation mLocation;

    /**
     * Container the bar is added to and removed from; show() and hide() do nothing while it is
     * null.
     */
    private ViewGroup mAnchor;
    /**
     * Inflated control layout; the update methods and onFinishInflate check it before touching
     * widgets.
     */
    private View mRoot;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new MessageHandler(this);
    private PopupWindow popupWindow;
    private LinearLayout rlSocial;

    /**
     * 
     * onClick listeners
     * 
     */

    private View.OnClickListener mMediaRouteListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    // Tapping the route button makes the cast manager show its mini controllers.
	    Utils.getCastManager(mContext.getApplicationContext())
		    .updateMiniControllersVisibility(true);
	}
    };
    /**
     * Name of the private SharedPreferences file and the key under which saveVideoPosition stores
     * the playback position.
     */
    private final String VIDEO_PREFERENCES = "VIDEO_PREFERENCES",
	    VIDEO_STATE = "VIDEO_STATE";

    /**
     * 
     * Constructor
     * 
     */

    public CustomMediaController(Context context, AttributeSet attrs) {
	// XML constructor: mFromXml is true, so the fast-forward and rewind buttons keep the
	// visibility the layout gives them.
	super(context, attrs);
	mContext = context;
	bLock = false;
	mUseFastForward = true;
	mFromXml = true;
	bMute = false;

	// If the cast player cannot be created, the error is printed and mListener stays null.
	try {
	    mListener = ChromeCastPlayer.getInstance(mContext
		    .getApplicationContext());
	} catch (CastException e) {
	    e.printStackTrace();
	}
    }

    /**
     * mFromXml stays false here, so initControllerView shows or hides fast-forward and rewind
     * according to useFastForward.
     */
    public CustomMediaController(Context context, boolean useFastForward) {
	super(context);
	mContext = context;
	bLock = false;
	mUseFastForward = useFastForward;
	bMute = false;

	try {
	    mListener = ChromeCastPlayer.getInstance(mContext
		    .getApplicationContext());

	} catch (CastException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Delegates to the two-argument constructor and then sets mFromXml to true, so the layout's
     * visibility for fast-forward and rewind wins; the cast player is looked up a second time.
     */
    public CustomMediaController(Context context) {
	this(context, true);
	mContext = context;
	mUseFastForward = true;
	mFromXml = true;
	bMute = false;

	try {
	    mListener = ChromeCastPlayer.getInstance(mContext
		    .getApplicationContext());
	} catch (CastException e) {
	    e.printStackTrace();
	}
    }

    /**
     * 
     * Chrome Cast Support
     * 
     */

    @Override
    public void onFinishInflate() {
	// Widgets are wired here only when makeControllerView has already produced mRoot.
	if (mRoot != null)
	    initControllerView(mRoot);
    }

    /**
     * Requires mContext to be an Activity. It checks for Play services, creates the cast manager,
     * then initializes cast data bound to the route button; the boolean result decides whether
     * playback is treated as REMOTE or LOCAL.
     */
    private void initChromecast() {

	Activity activity = (Activity) mContext;

	// - Check for google play services
	VideoCastManager.checkGooglePlayServices(activity);
	// - Create cast manager
	Utils.getCastManager(mContext.getApplicationContext());
	// - Create and initialize cast consumer
	boolean bCchromecast = Utils.initChromCastData(
		mContext.getApplicationContext(), this, mMediaRouteButton);
	// - Update media controller location
	if (bCchromecast) {
	    mLocation = PlaybackLocation.REMOTE;
	} else {
	    mLocation = PlaybackLocation.LOCAL;
	}

	Utils.getCastConsumer();

	mVolumeIncrement = .5f;
	if (mVolumeIncrement == Float.MIN_VALUE) {
	    mVolumeIncrement = DEFAULT_VOLUME_INCREMENT;
	}
    }

    /**
     * 
     * Custom play
     * 
     */

    // Dentro de la inicialización del video
    public void setMediaPlayer(MediaPlayerControl player) {
	// Refreshes the icons and then calls initView, which dereferences buttons found by
	// initControllerView, so setAnchorView must have run before this call.
	mPlayer = player;
	updatePausePlay();
	updateFullScreen();
	updateMute();
	initView();
    }

    private void initView() {
	// Prefers the configuration already held in Utils.mP and falls back to Player.getInstance with
	// an empty key.
	if (Utils.mP != null)
	    mConfiguration = Utils.mP;
	else
	    mConfiguration = Player.getInstance("",
		    mContext.getApplicationContext());

	// The quality button is hidden unconditionally here, whatever the configuration says.
	mQualityButton.setVisibility(View.GONE);

	// Fullscreen is offered only when the player is not already fullscreen and the configured
	// orientation is landscape.
	if (mConfiguration.isFullScreen()
		|| mConfiguration.getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
	    mFullscreenButton.setVisibility(View.GONE);
	}
	if (!mConfiguration.isLocked() && mLockerButton != null)
	    mLockerButton.setVisibility(View.GONE);
	if (!mConfiguration.isSubtitle())
	    mSubtitleButton.setVisibility(View.GONE);
	if (!mConfiguration.isConnected())
	    mFv.setVisibility(View.GONE);
	if (!mConfiguration.isInfo())
	    mInfoButton.setVisibility(View.GONE);
	// The route button is wired and cast support started only when the configuration enables
	// casting and no action bar is used; otherwise the button is hidden.
	if (mConfiguration != null && mConfiguration.isVideoChromeCast()
		&& !mConfiguration.isbActionBar()) {
	    if (mMediaRouteButton != null) {
		mMediaRouteButton.setOnClickListener(mMediaRouteListener);
		initChromecast();
	    }
	} else {
	    mMediaRouteButton.setVisibility(View.GONE);
	}
    }

    /**
     * Set the view that acts as the anchor for the control view. This can for
     * example be a VideoView, or your Activity's main view.
     * 
     * @param view
     *            The view to which to anchor the controller when it is visible.
     */
    public void setAnchorView(ViewGroup view) {
	// Gives the anchor RelativeLayout parameters aligned to the bottom of R.id.videoView, which
	// only take effect when the anchor sits in a RelativeLayout, and then fills this frame with a
	// freshly inflated control layout.
	mAnchor = view;
	FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
		Gravity.BOTTOM);
	RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(
		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	rel.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoView);
	rel.setMargins(0, 0, 0, 0);
	mAnchor.setLayoutParams(rel);

	// Clearing first keeps repeated calls from stacking several control layouts in this frame.
	removeAllViews();
	View v = makeControllerView();
	addView(v, frameParams);
    }

    /**
     * Create the view that holds the widgets that control playback.
     * Derived classes can override this to create their own.
     * @return The controller view.
     */
    protected View makeControllerView() {

	// Inflates with no parent; the layout parameters come from addView in setAnchorView.
	LayoutInflater inflate = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	mRoot = inflate.inflate(R.layout.media_controller_rtve, null);

	initControllerView(mRoot);

	return mRoot;
    }

    private void initControllerView(View v) {
	// May be null at this point, which is why show() retries Utils.mP and initView resolves it
	// again.
	mConfiguration = Utils.mP;
	mMediaRouteButton = (MediaRouteButton) v
		.findViewById(R.id.media_route_button);
	if (mMediaRouteButton != null) {
	    mMediaRouteButton.requestFocus();
	    mMediaRouteButton.setOnClickListener(mMediaRouteListener);
	}

	mPauseButton = (ImageButton) v.findViewById(R.id.pause);
	if (mPauseButton != null) {
	    mPauseButton.requestFocus();
	    updatePausePlay();
	    mPauseButton.setOnClickListener(mPauseListener);
	}

	mFullscreenButton = (ImageButton) v.findViewById(R.id.fullscreen);
	if (mFullscreenButton != null) {
	    mFullscreenButton.requestFocus();
	    // Hides the fullscreen button when no fullscreen listener exists.
	    if (mFullscreenListener == null) {
		mFullscreenButton.setVisibility(View.GONE);
	    }
	    mFullscreenButton.setOnClickListener(mFullscreenListener);
	}

	mFfwdButton = (ImageButton) v.findViewById(R.id.ffwd);
	if (mFfwdButton != null) {
	    mFfwdButton.setOnClickListener(mFfwdListener);
	    if (!mFromXml) {
		mFfwdButton.setVisibility(mUseFastForward ? View.VISIBLE
			: View.GONE);
	    }
	}

	mRewButton = (ImageButton) v.findViewById(R.id.rew);
	if (mRewButton != null) {
	    mRewButton.setOnClickListener(mRewListener);
	    if (!mFromXml) {
		mRewButton.setVisibility(mUseFastForward ? View.VISIBLE
			: View.GONE);
	    }
	}

	// The progress bar
	mProgress = (ProgressBar) v.findViewById(R.id.mediacontroller_progress);
	if (mProgress != null) {
	    if (mProgress instanceof SeekBar) {
		SeekBar seeker = (SeekBar) mProgress;
		seeker.setOnSeekBarChangeListener(mSeekListener);
	    }
	    // The bar runs from 0 to 1000, in thousandths of the duration; setProgress maps position
	    // and buffer percentage onto that scale.
	    mProgress.setMax(1000);
	}

	mEndTime = (TextView) v.findViewById(R.id.time);
	mCurrentTime = (TextView) v.findViewById(R.id.time_current);
	mFormatBuilder = new StringBuilder();
	// Formats into mFormatBuilder using the device's default locale.
	mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

	mQualityButton = (ImageButton) v.findViewById(R.id.quality);
	if (mQualityButton != null) {
	    mQualityButton.requestFocus();
	    mQualityButton.setOnClickListener(mQualityListener);
	}

	mLockerButton = (ImageButton) v.findViewById(R.id.locker);
	if (mLockerButton != null) {
	    mLockerButton.requestFocus();
	    // The lock responds to a long press, not a tap, so a single touch does not toggle it.
	    mLockerButton.setOnLongClickListener(mLockerListener);
	}

	mInfoButton = (ImageButton) v.findViewById(R.id.info);
	if (mInfoButton != null) {
	    mInfoButton.requestFocus();
	    mInfoButton.setOnClickListener(mInfoListener);
	}

	mSubtitleButton = (ImageButton) v.findViewById(R.id.subtitle);
	if (mSubtitleButton != null) {
	    mSubtitleButton.requestFocus();
	    mSubtitleButton.setOnClickListener(mSubtitleListener);
	}

	mFv = (FvButton) v.findViewById(R.id.fvBtn);
	// The social button stays hidden until initData supplies credentials.
	mFv.setVisibility(View.GONE);

	mQualityList = (ListView) v.findViewById(android.R.id.list);
	mLyList = (LinearLayout) v.findViewById(R.id.lyList);
    }

    /**
     * Hands the key, secret and id to the FvButton and then makes it visible; it needs the layout
     * to have been inflated.
     */
    public void initData(final String sKey, String sSecret, String sFb) {
	mKey = sKey;
	mSecret = sSecret;
	mFbId = sFb;
	mFv.initData(mKey, mSecret, mFbId);
	mFv.setVisibility(View.VISIBLE);
    }

    /**
     * Show the controller on screen. It will go away automatically after 3
     * seconds of inactivity.
     */
    public void show() {
	// Shows the bar with the 3000 ms auto-hide delay.
	show(sDefaultTimeout);
    }

    /**
     * Disable pause or seek buttons if the stream cannot be paused or seeked.
     */
    private void disableUnsupportedButtons() {
	// Only disables controls and never re-enables them; setEnabled calls it last so unsupported
	// controls stay off after a bulk enable.
	if (mPlayer == null) {
	    return;
	}

	try {
	    if (mPauseButton != null && !mPlayer.canPause()) {
		mPauseButton.setEnabled(false);
	    }
	    if (mRewButton != null && !mPlayer.canSeekBackward()) {
		mRewButton.setEnabled(false);
	    }
	    if (mFfwdButton != null && !mPlayer.canSeekForward()) {
		mFfwdButton.setEnabled(false);
	    }
	    if (mFullscreenButton != null && !mPlayer.canFullScreen()) {
		mFullscreenButton.setVisibility(View.GONE);
	    }

	} catch (IncompatibleClassChangeError ex) {
	    // We were given an old version of the interface, that doesn't have
	    // the canPause/canSeekXYZ methods. This is OK, it just means we
	    // assume the media can be paused and seeked, and so we don't disable
	    // the buttons.
	}
    }

    /**
     * Show the controller on screen. It will go away automatically after
     * 'timeout' milliseconds of inactivity.
     * 
     * @param timeout
     *            The timeout in milliseconds. Use 0 to show the controller
     *            until hide() is called.
     */
    public void show(int timeout) {
	// The bar is attached only once. Later calls skip this block and just refresh the icons and
	// reschedule the messages.
	if (!mShowing && mAnchor != null) {

	    if (mConfiguration == null)
		mConfiguration = Utils.mP;
	    try {
		// With an action bar configured, the bar is shown only when the controls are unlocked and
		// the screen is neither small nor normal. Any exception, such as a context that is not an
		// ActionBarActivity, is swallowed.
		if (mConfiguration != null && mConfiguration.isbActionBar()) {
		    if (((ActionBarActivity) mContext).getSupportActionBar() != null
			    && !bLock) {
			if (!Screens.isSmall(mContext)
				&& !Screens.isNormal(mContext)) {
			    ((ActionBarActivity) mContext).getSupportActionBar()
				    .show();
			}
		    }
		}
	    } catch (Exception ex) {

	    }
	    // Progress is refreshed before attaching, so the times are current when the bar appears.
	    setProgress();
	    if (mPauseButton != null) {
		mPauseButton.requestFocus();
	    }

	    FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
		    ViewGroup.LayoutParams.MATCH_PARENT,
		    ViewGroup.LayoutParams.WRAP_CONTENT);
	    mAnchor.addView(this, tlp);
	    mShowing = true;
	}
	// These refreshes and the message scheduling run on every call, including when the bar is
	// already showing.
	updatePausePlay();
	updateFullScreen();
	updateMute();
	disableUnsupportedButtons();
	// cambios animaciones aparicion y desaparicion de controles
	mHandler.sendEmptyMessage(SHOW_PROGRESS);
	// A nonzero timeout replaces any pending FADE_OUT, so the bar hides that many milliseconds
	// after the latest interaction; with 0, no new fade is queued.
	Message msg = mHandler.obtainMessage(FADE_OUT);
	if (timeout != 0) {
	    mHandler.removeMessages(FADE_OUT);
	    mHandler.sendMessageDelayed(msg, timeout);
	}
    }

    // Cambia la pantalla vista, en caso de rotacion adapta el layout
    public void setfullScreen(boolean isFullScreen) {
	// Picks the anchor's top margin from orientation, permanent menu key, tablet size and
	// Build.MODEL. In landscape on newer APIs, a tablet without a menu key gets status plus
	// navigation bar height, a device with a menu key gets minus the navigation bar height, and
	// others get the status bar height. In portrait, the action bar is shown, and only a tablet
	// without a menu key gets a status bar margin.
	RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(
		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	rel.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoView);
	boolean bMenu = false;

	// hasPermanentMenuKey is only queried above API level GINGERBREAD_MR1; on older levels bMenu
	// stays false.
	if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
	    bMenu = ViewConfiguration.get(mContext).hasPermanentMenuKey();
	}
	if (((ActionBarActivity) mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
		if (!bMenu
			&& !android.os.Build.MODEL.equals("Nexus 7")
			&& Screens.isTableta(mContext))
		    rel.setMargins(
			    0,
			    Screens.getStatusBarHeight(mContext)
				    + Screens.getNavigationBarHeight(mContext),
			    0, 0);
		else if (bMenu)
		    rel.setMargins(0, -Screens.getNavigationBarHeight(mContext),
			    0, 0);
		else
		    rel.setMargins(0, Screens.getStatusBarHeight(mContext), 0,
			    0);
	    } else {
		rel.setMargins(0, 0, 0, 0);
	    }
	} else if (((ActionBarActivity) mContext).getResources()
		.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    if (mConfiguration != null && mConfiguration.isbActionBar()) {
		if (((ActionBarActivity) mContext).getSupportActionBar() != null)
		    ((ActionBarActivity) mContext).getSupportActionBar().show();
	    }
	    if (!bMenu && !android.os.Build.MODEL.equals("Nexus 7")
		    && Screens.isTableta(mContext)) {
		rel.setMargins(0, Screens.getStatusBarHeight(mContext), 0, 0);
	    } else {
		rel.setMargins(0, 0, 0, 0);
	    }
	}

	mAnchor.setLayoutParams(rel);
    }

    public boolean isShowing() {
	return mShowing;
    }

    /**
     * Remove the controller from the screen.
     */
    public void hide() {
	// Nothing happens before setAnchorView has set an anchor.
	if (mAnchor == null) {
	    return;
	}

	mShowing = false;
	// Removing a view that is not attached may throw IllegalArgumentException, which is ignored.
	try {
	    mAnchor.removeView(this);
	    mHandler.removeMessages(SHOW_PROGRESS);
	} catch (IllegalArgumentException ex) {

	}

	// In landscape, a fixed set of system UI visibility flags is applied to the decor view again
	// after hiding.
	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    ((Activity) mContext).getWindow().getDecorView()
		    .setSystemUiVisibility(
			    7686 );
    }

    /**
     * Integer division gives whole seconds. For example, 3725000 ms gives 3725 s, which is 1 h, 2
     * min and 5 s, so "1:02:05"; 65000 ms has no hours and gives "01:05".
     */
    private String stringForTime(int timeMs) {
	int totalSeconds = timeMs / 1000;

	int seconds = totalSeconds % 60;
	int minutes = (totalSeconds / 60) % 60;
	int hours = totalSeconds / 3600;

	mFormatBuilder.setLength(0);
	if (hours > 0) {
	    return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
		    .toString();
	} else {
	    return mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}
    }

    @SuppressWarnings("null")
    private int setProgress() {
	if (mPlayer == null || mDragging || bLock) {
	    return 0;
	}

	int position = 0;

	// Seteo de la barra de reproducción en funcion si se esta
	// reproduciendo localmente o con un dispositivo externo (chromecast)
	if (Utils.getCastManager(mContext.getApplicationContext())
		.isConnected()) {

	    // Si la el video esta listo a disfrutar
	    if (mPlayer.getDuration() > 0) {
		try {
		    position = (int) Utils.getCastManager(
			    mContext.getApplicationContext())
			    .getCurrentMediaPosition();
		} catch (TransientNetworkDisconnectionException e) {

		} catch (NoConnectionException e) {

		} catch (Exception e) {
		}
	    }
	} else {
	    position = mPlayer.getCurrentPosition();
	}
	int duration = mPlayer.getDuration();
	if (mProgress != null) {
	    // The thumb moves only when the duration is positive. For example, 30000 ms of 120000
	    // gives 250 of 1000. The product is computed as a long because 1000 × position passes the
	    // int range once the position exceeds about 2147483 ms.
	    if (duration > 0) {
		// use long to avoid overflow
		long pos = 1000L * position / duration;
		mProgress.setProgress((int) pos);
	    }
	    // Buffer percentage 0–100 is scaled by 10 to match the 0–1000 range, so 40% becomes 400.
	    int percent = mPlayer.getBufferPercentage();
	    mProgress.setSecondaryProgress(percent * 10);
	}

	if (mEndTime != null)
	    mEndTime.setText(stringForTime(duration));
	if (mCurrentTime != null)
	    mCurrentTime.setText(stringForTime(position));

	return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// Any touch on the bar restarts the auto-hide timer and consumes the event.
	show(sDefaultTimeout);
	return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
	show(sDefaultTimeout);
	// Returning false lets the trackball event continue past this view.
	return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	// While locked, every key is consumed and the only effect is a toast.
	if (bLock)
	    Toast.makeText(mContext, "Back button pressed", Toast.LENGTH_LONG)
		    .show();
	else {
	    if (mPlayer == null) {
		return true;
	    }

	    boolean uniqueDown = false;
	    int keyCode = event.getKeyCode();
	    // Only the first down event counts, so key-up events and auto-repeat while held do not
	    // toggle playback over and over.
	    if (event.getRepeatCount() == 0
		    && event.getAction() == KeyEvent.ACTION_DOWN) {
		uniqueDown = true;
	    }
	    if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
		    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
		    || keyCode == KeyEvent.KEYCODE_SPACE) {
		if (uniqueDown) {
		    doPauseResume(false);
		    show(sDefaultTimeout);
		    if (mPauseButton != null) {
			mPauseButton.requestFocus();
		    }
		}
		return true;
	    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
		if (uniqueDown && !mPlayer.isPlaying()) {
		    mPlayer.start();
		    updatePausePlay();
		    show(sDefaultTimeout);
		}
		return true;
	    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
		    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
		if (uniqueDown && mPlayer.isPlaying()) {
		    mPlayer.pause();
		    updatePausePlay();
		    show(sDefaultTimeout);
		}
		return true;
	    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
		// Mute is passed on without showing the bar or resetting its timer.
		return super.dispatchKeyEvent(event);
	    } else if (keyCode == KeyEvent.KEYCODE_BACK
		    || keyCode == KeyEvent.KEYCODE_MENU) {
		// Back and menu hide the bar and are consumed, so they do not reach the activity while
		// this view handles keys.
		if (uniqueDown) {
		    hide();
		}
		return true;
	    }
	    // Any other key shows the bar and then goes through normal dispatch.
	    if (!bLock) {
		show(sDefaultTimeout);
		return super.dispatchKeyEvent(event);
	    }
	}
	return true;
    }

    /**
     * Shows the pause icon while the local player reports playing, and the play icon otherwise.
     */
    public void updatePausePlay() {
	if (mRoot == null || mPauseButton == null || mPlayer == null)
	    return;
	mPauseButton
		.setBackgroundResource(mPlayer.isPlaying() ? R.drawable.icono_pause2_a
			: R.drawable.icono_play2_a);
    }

    /**
     * Even while locked, a tap still shows the bar and restarts its timer; only the pause toggle
     * is skipped.
     */
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
	public void onClick(View v) {
	    if (!bLock)
		doPauseResume(false);
	    show(sDefaultTimeout);
	}
    };

    private View.OnClickListener mFullscreenListener = new View.OnClickListener() {
	public void onClick(View v) {
	    if (!bLock)
		doToggleFullscreen();
	    show(sDefaultTimeout);
	}
    };
    
    /**
     * Sends the flipped state to the player first and then flips bMute, so both agree after each
     * tap.
     */
    private View.OnClickListener mMuteListener = new View.OnClickListener() {
	public void onClick(View v) {
	    if (!bLock) {
		mPlayer.setMute(!bMute);
		bMute = !bMute ? true : false;
	    }
	    show(sDefaultTimeout);
	}
    };

    private View.OnClickListener mSubtitleListener = new View.OnClickListener() {
	public void onClick(View v) {
	    if (!bLock) {
		// Same flip as mute; onSubtitleClicked then redraws the subtitle icon from the new state.
		mPlayer.setSubtitle(!bSubtitle);
		bSubtitle = !bSubtitle ? true : false;
	    }
	    onSubtitleClicked();
	    show(sDefaultTimeout);
	}
    };

    private View.OnClickListener mQualityListener = new View.OnClickListener() {
	public void onClick(View v) {
	    if (!bLock)
		showList();
	}
    };

    /**
     * After toggling the lock, the bar hides after 1000 ms instead of the default 3000.
     */
    private View.OnLongClickListener mLockerListener = new View.OnLongClickListener() {

	@Override
	public boolean onLongClick(View v) {
	    lock();
	    Message msg = mHandler.obtainMessage(FADE_OUT);
	    mHandler.removeMessages(FADE_OUT);
	    mHandler.sendMessageDelayed(msg, 1000);
	    return true;
	}
    };

    /**
     * 
     * Quality selection
     * 
     */
    protected void showList() {
	// Shows the quality list built from R.array.calidad, with row 1 preselected. A tap checks the
	// row, and 1000 ms later the list is hidden, the matching string is passed to setQuality and a
	// quality-change stat is sent.
	mLyList.setVisibility(VISIBLE);
	mQualityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	mQualityList.setItemChecked(1, true);

	mQualityList.setAdapter(new ArrayAdapter<String>(mContext,
		R.layout.item_quality, mContext.getResources()
			.getStringArray(R.array.calidad)));
	mQualityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    public void onItemClick(AdapterView<?> parent, View view, final int position,
		    long id) {
		mQualityList.setItemChecked(position, true);
		mHandler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		mLyList.setVisibility(GONE);
		mPlayer.setQuality(mContext.getResources().getStringArray(
			R.array.calidad)[position]);
		// If idActual is null or not numeric, parseLong throws and the stat is sent with id 0.
		try {
		    IntraVideoStats.sendVideoErrorStats(mContext
			    .getString(R.string.stat_error_change_quality), Long
			    .parseLong(idActual));
		} catch (Exception m_exception) {
		    IntraVideoStats.sendVideoErrorStats(mContext
			    .getString(R.string.stat_error_change_quality), 0L);
		}
		    }
		}, 1000);
	    }
	});
    }

    /**
     * Toggles the lock. Locking pins the current orientation so rotation cannot change the layout,
     * and hides next, prev, fullscreen and the social button. Unlocking returns to sensor
     * orientation and restores those buttons by listener presence and configuration. Next and prev
     * must have been looked up through setPrevNextListeners.
     */
    public void lock() {
	bLock = !bLock;
	if (bLock) {
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		((ActionBarActivity) mContext)
			.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		((ActionBarActivity) mContext)
			.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    mNextButton.setVisibility(View.INVISIBLE);
	    mPrevButton.setVisibility(View.INVISIBLE);
	    mFullscreenButton.setVisibility(View.INVISIBLE);
	    if (mConfiguration.isConnected())
		mFv.setVisibility(View.INVISIBLE);
	} else {
	    ((ActionBarActivity) mContext)
		    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	    mNextButton.setVisibility(mNextListener != null ? View.VISIBLE : View.GONE);
	    mPrevButton.setVisibility(mPrevListener != null ? View.VISIBLE : View.GONE);
	    if (!mConfiguration.isFullScreen()
		    && mConfiguration.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
		mFullscreenButton.setVisibility(View.VISIBLE);
	    }
	    if (mConfiguration.isConnected())
		mFv.setVisibility(View.VISIBLE);
	}
	updateLockIcon();
    }

    /**
     * Static handler that reads the static mContext and mConfiguration and reaches the view
     * through a weak reference, dropping messages once the view is gone.
     */
    private static class MessageHandler extends Handler {
	private final WeakReference<CustomMediaController> mView;
	CustomMediaController view;

	MessageHandler(CustomMediaController view) {
	    mView = new WeakReference<CustomMediaController>(view);
	}

	@Override
	public void handleMessage(Message msg) {
	    view = mView.get();
	    if (view == null)
		return;
	    int pos;
	    switch (msg.what) {
	    case FADE_OUT:
		// With an action bar configured, the fade hides the action bar in landscape and shows it
		// in portrait; failures are swallowed.
		if (CustomMediaController.mConfiguration.isbActionBar()) {
		    try {
			if (((ActionBarActivity) mContext).getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			    if (((ActionBarActivity) mContext)
				    .getSupportActionBar() != null)
				((ActionBarActivity) mContext)
					.getSupportActionBar().hide();
			} else {
			    if (((ActionBarActivity) mContext)
				    .getSupportActionBar() != null)
				((ActionBarActivity) mContext)
					.getSupportActionBar().show();
			}

		    } catch (Exception Ex) {

		    }
		}
		// While a cast session is connected, the bar is not hidden, so the controls stay on
		// screen.
		if (!Utils.getCastManager(mContext.getApplicationContext())
			.isConnected())
		    view.hide();
		break;
	    case SHOW_PROGRESS:
		pos = view.setProgress();
		// Ticks repeat while the bar is shown, no drag is in progress, and either the local player
		// plays or remote playback is marked running.
		if (!view.mDragging && view.mShowing
			&& (view.mPlayer.isPlaying() || bPlaying)) {
		    msg = obtainMessage(SHOW_PROGRESS);
		    // Aligns the next tick to the next whole second of playback; at 12345 ms the delay is
		    // 655 ms, so the refresh lands near 13000.
		    sendMessageDelayed(msg, 1000 - (pos % 1000));
		}
		break;
	    }
	}
    }

    /**
     * Lock icon follows bLock; nothing happens before the layout and the player exist.
     */
    public void updateLockIcon() {
	if (mRoot == null || mLockerButton == null || mPlayer == null)
	    return;
	mLockerButton
		.setBackgroundResource(bLock ? R.drawable.icono_bloqueo_a
			: R.drawable.icono_bloqueo_b);
    }

    /**
     * Icon follows the static CustomPlayer.bFullScreen flag; nothing is changed while locked.
     */
    public void updateFullScreen() {
	if (mRoot == null || mFullscreenButton == null || mPlayer == null
		|| bLock) {
	    return;
	}

	String aux = String.format(mContext.getString(R.string.label_ga),
		mStreamKind, mVideoKind, idActual);

	mFullscreenButton
		.setBackgroundResource(CustomPlayer.bFullScreen ? R.drawable.icono_rotar_b
			: R.drawable.icono_rotar_a);
    }
    /**
     * Redraws the mute icon from bMute; it returns early while the layout, button or player is
     * missing, or while locked.
     */
    public void updateMute() {
	if (mRoot == null || mMuteButton == null || mPlayer == null
		|| bLock) {
	    return;
	}

	mMuteButton.setBackgroundResource(isMute() ? R.drawable.ic_action_volume_muted
			: R.drawable.ic_action_volume_on);
    }

    /**
     * Marks the button selected and swaps its icon to match bSubtitle; skipped while locked.
     */
    private void onSubtitleClicked() {
	if (mRoot == null || mSubtitleButton == null || mPlayer == null
		|| bLock) {
	    return;
	}
	mSubtitleButton.setSelected(bSubtitle);

	mSubtitleButton
		.setBackgroundResource(bSubtitle ? R.drawable.icono_subtitulos_b
			: R.drawable.icono_subtitulos_a);
    }
    /**
     * isCc true means a switch to casting. A playing local player is seeked to 5 ms and paused,
     * and is told it is now casting.
     */
    public void doPauseResume(boolean isCc) {
	if (mPlayer == null)
	    return;

	if (mPlayer.isPlaying() && isCc) {
	    mPlayer.seekTo(5);
	    mPlayer.pause();
	    bPlaying = false;
	    mPlayer.isChromecast(true);
	}
	// When nothing plays locally or remotely: with a cast connection, the current video and local
	// position go to the cast listener and bPlaying becomes true; without one, local playback
	// starts.
	if (!mPlayer.isPlaying() && !bPlaying) {
	    if (Utils.getCastManager(mContext.getApplicationContext())
		    .isConnected()) {
		Video mVideo = mPlayer.getActualVideo();
		if (mVideo != null) {
		    mListener.playVideo(mVideo, false, mPlayer
			    .getCurrentPosition());
		    bPlaying = true;
		} else {
		    Toast.makeText(mContext, "Video null", Toast.LENGTH_SHORT)
			    .show();
		}

		// With casting, the icon is set directly after 150 ms because the local player's state
		// does not reflect remote playback.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

		    @Override
		    public void run() {
			mPauseButton
				.setBackgroundResource(R.drawable.icono_pause2_a);
		    }
		}, 150);
	    } else
		mPlayer.start();
	} else {
	    // Otherwise playback is paused locally and, when connected, remotely too; bPlaying is
	    // cleared and the play icon is set after 150 ms.
	    if (mPlayer.isPlaying())
		mPlayer.pause();
	    if (Utils.getCastManager(mContext.getApplicationContext())
		    .isConnected()) {
		mListener.pauseVideo();
		bPlaying = false;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

		    @Override
		    public void run() {
			mPauseButton
				.setBackgroundResource(R.drawable.icono_play2_a);
		    }
		}, 150);
	    }
	}
	// The icon is derived from local state only when no cast session is connected.
	if (!Utils.getCastManager(mContext.getApplicationContext())
		.isConnected())
	    updatePausePlay();
    }

    /**
     * Acts only when unlocked and the configured orientation is landscape. It passes whether the
     * current orientation is landscape to both the player and setfullScreen.
     */
    public void doToggleFullscreen() {
	if (mPlayer != null && !bLock && mConfiguration.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
	    mPlayer
		    .toggleFullScreen(((ActionBarActivity) mContext).getResources()
			    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	    setfullScreen(((ActionBarActivity) mContext).getResources()
		    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

	}
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

	public void onStartTrackingTouch(SeekBar bar) {
	    if (!bLock) {
		// An hour-long timeout keeps the bar up during the drag, and stopping the progress loop
		// keeps it from fighting the thumb.
		show(3600000);

		mDragging = true;
		mHandler.removeMessages(SHOW_PROGRESS);
	    }
	}

	public void onProgressChanged(SeekBar bar, int progress,
		boolean fromuser) {
	    if (mPlayer == null || bLock)
		return;

	    // Only user drags seek. The position is duration × progress / 1000, so progress 250 of a
	    // 120000 ms video gives 30000 ms; progress 0 leaves the position at 0 and no seek happens.
	    if (fromuser) {
		long duration = mPlayer.getDuration();
		long newposition = 0;

		if (duration > 0 && progress > 0) {
		    newposition = (duration * progress) / 1000L;
		    if (mCurrentTime != null) {
			// The current-time label is updated only once the player reports a position above 0.
			if (mPlayer.getCurrentPosition() > 0 && duration > 0) {
			    mCurrentTime.setText(stringForTime((int) newposition));
			}
		    }

		}

		// Each change seeks at once: locally through the player, or through seekAndPlay on the
		// cast manager when connected, where errors are only printed.
		if (newposition > 0) {
		    if (!Utils.getCastManager(
			    mContext.getApplicationContext()).isConnected()) {
			mPlayer.seekTo((int) newposition);
		    } else {
			try {

			    Utils.getCastManager(mContext.getApplicationContext())
				    .seekAndPlay((int) newposition);
			} catch (TransientNetworkDisconnectionException e) {
			    e.printStackTrace();
			} catch (NoConnectionException e) {
			    e.printStackTrace();
			} catch (Exception e) {
			    e.toString();
			}
		    }
		}
	    }
	}

	// Ends the drag, refreshes the display and sends a stat built from label_ga with the stream
	// kind, video kind, id and current position.
	public void onStopTrackingTouch(SeekBar bar) {
	    if (!bLock) {
		mDragging = false;
		setProgress();
		updatePausePlay();
		show(sDefaultTimeout);

		String aux = String.format(
			mContext.getString(R.string.label_ga), mStreamKind,
			mVideoKind, idActual);

		if(mPlayer != null)
		    IntraVideoStats.sendStat(aux, mPlayer.getCurrentPosition(), 2);

		// Ensure that progress is properly updated in the future,
		// the call to show() does not guarantee this because it is a
		// no-op if we are already showing.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
	    }
	}
    };

    @Override
    public void setEnabled(boolean enabled) {
	if (mPauseButton != null) {
	    mPauseButton.setEnabled(enabled);
	}
	if (mFfwdButton != null) {
	    mFfwdButton.setEnabled(enabled);
	}
	if (mRewButton != null) {
	    mRewButton.setEnabled(enabled);
	}
	if (mNextButton != null) {
	    mNextButton.setEnabled(enabled && mNextListener != null);
	}
	if (mPrevButton != null) {
	    mPrevButton.setEnabled(enabled && mPrevListener != null);
	}
	if (mProgress != null) {
	    mProgress.setEnabled(enabled);
	}
	disableUnsupportedButtons();
	super.setEnabled(enabled);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
	super.onInitializeAccessibilityEvent(event);
	// The class name lets accessibility services recognise this view.
	event.setClassName(CustomMediaController.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(
	    AccessibilityNodeInfo info) {
	super.onInitializeAccessibilityNodeInfo(info);
	info.setClassName(CustomMediaController.class.getName());
    }

    /**
     * Steps back 10000 ms and passes the result to seekTo without clamping, so at 4000 ms it
     * requests -6000.
     */
    private View.OnClickListener mRewListener = new View.OnClickListener() {
	public void onClick(View v) {
	    if (mPlayer == null || bLock)
		return;

	    int pos = mPlayer.getCurrentPosition();
	    pos -= 10000; // milliseconds
	    mPlayer.seekTo(pos);
	    setProgress();

	    show(sDefaultTimeout);
	}
    };

    /**
     * Steps forward 10000 ms with no clamp to the duration.
     */
    private View.OnClickListener mFfwdListener = new View.OnClickListener() {
	public void onClick(View v) {
	    if (mPlayer == null || bLock)
		return;
	    int pos = mPlayer.getCurrentPosition();
	    pos += 10000; // milliseconds
	    mPlayer.seekTo(pos);
	    setProgress();
	    show(sDefaultTimeout);
	}
    };

    /**
     * Opens the details popup for the player's current video.
     */
    private View.OnClickListener mInfoListener = new View.OnClickListener() {
	public void onClick(View v) {
	    if (mPlayer == null || bLock)
		return;
	    displayPopup(mContext, mPlayer.getActualVideo());
	    show(sDefaultTimeout);
	}
    };
    /**
     * Toggles rlSocial between visible and invisible.
     */
    private View.OnClickListener mSocialListener = new View.OnClickListener() {
	public void onClick(View v) {
	    if (mPlayer == null || bLock)
		return;

	    if (rlSocial.getVisibility() == INVISIBLE)
		rlSocial.setVisibility(VISIBLE);
	    else
		rlSocial.setVisibility(INVISIBLE);

	    show(sDefaultTimeout);
	}
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (bLock)
	    return true;
	else
	    return super.onKeyDown(keyCode, event);
    }

    /**
     * The next and prev buttons are looked up only here, and only when the layout exists, so calls
     * made before setAnchorView leave them unset. Each button is visible only when its listener is
     * non-null.
     */
    public void setPrevNextListeners(View.OnClickListener next,
	    View.OnClickListener prev) {
	mNextListener = next;
	mPrevListener = prev;

	if (mNextListener != null && mPrevListener != null)
	    mListenersSet = true;

	if (mRoot != null) {
	    mNextButton = (ImageButton) mRoot.findViewById(R.id.next);
	    if (mNextButton != null && mNextListener != null) {
		mNextButton.setVisibility(View.VISIBLE);
	    } else if (mNextButton != null) {
		mNextButton.setVisibility(View.GONE);
	    }

	    mPrevButton = (ImageButton) mRoot.findViewById(R.id.prev);
	    if (mPrevButton != null && mPrevListener != null) {
		mPrevButton.setVisibility(View.VISIBLE);
	    } else if (mPrevButton != null) {
		mPrevButton.setVisibility(View.GONE);
	    }
	    installPrevNextListeners();
	}
    }

    /**
     * A null listener also disables its button.
     */
    private void installPrevNextListeners() {
	if (mNextButton != null) {
	    mNextButton.setOnClickListener(mNextListener);
	    mNextButton.setEnabled(mNextListener != null);
	}

	if (mPrevButton != null) {
	    mPrevButton.setOnClickListener(mPrevListener);
	    mPrevButton.setEnabled(mPrevListener != null);

	}
    }

    /**
     * Positions and durations are in milliseconds, and getBufferPercentage is read as 0–100
     * because setProgress scales it by 10.
     */
    public interface MediaPlayerControl {
	void start();

	void pause();

	int getDuration();

	int getCurrentPosition();

	void seekTo(int pos);

	boolean isPlaying();

	int getBufferPercentage();

	boolean canPause();

	boolean canSeekBackward();

	boolean canSeekForward();

	void setQuality(String quality);

	boolean isFullScreen();

	boolean canFullScreen();

	void toggleFullScreen(boolean isFullScreen);

	void isChromecast(boolean isCast);

	void setMute(boolean bMute);

	void setSubtitle(boolean bSubtitle);

	Video getActualVideo();
    }

    /**
     * Static, so it can be read without a controller instance.
     */
    public static boolean isLocked() {
	return bLock;
    }

    private boolean isMute() {
	return bMute;
    }

    /**
     * Stores the id and kinds used in stat labels. A tag containing the fixed API path prefix is
     * stripped of it, and the rest becomes the FvButton tag.
     */
    @Override
    public void setStatsData(String id, String kind, String streamKind,
	    String tag) {
	idActual = id;
	mVideoKind = kind;
	mStreamKind = streamKind;
	if (tag != null && tag.contains("http://www.broadcaster.example/api/programas/")) {
	    mVideoProgram = tag.replaceAll(
		    "http://www.broadcaster.example/api/programas/", "");
	    mFv.setTag(mVideoProgram);
	}
    }

    public interface ToggleFullScreen {
	void isFullScreen(boolean isFullScreen);
    }

    // It displays the popup.
    public void displayPopup(Context ctx, Video now) {
	// It inflates the popup_info layout
	popupWindow = new PopupWindow(ctx);
	// Inflates the info layout, which is then wrapped in a focusable popup that wraps its content
	// and closes on outside touch.
	LayoutInflater inflater = (LayoutInflater) ctx
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	final View layout1 = inflater.inflate(R.layout.popup_info, null, true);

	// It creates the popup window wrapping its content.
	popupWindow = new PopupWindow(layout1, LayoutParams.WRAP_CONTENT,
		LayoutParams.WRAP_CONTENT, true);
	popupWindow.setOutsideTouchable(true);
	popupWindow.setAnimationStyle(android.R.style.Animation);
	// Fills the thumbnail through the Volley image loader, plus title, duration taken from the
	// first quality, publication date and HTML description; the video must have at least one
	// quality.
	NetworkImageView mNetworkImage = (NetworkImageView) layout1
		.findViewById(R.id.thumb);
	mNetworkImage.setImageUrl(now.getThumbnail(), VolleySingleton
		.getInstance(ctx).getImageLoader());
	((TextView) layout1.findViewById(R.id.title)).setText(now.getTitle());
	((TextView) layout1.findViewById(R.id.duration))
		.setText("Duraci\u00f3n: "
			+ Dates.getTime((int) now.getQualities().get(0)
				.getDuration()));
	((TextView) layout1.findViewById(R.id.emissionDate))
		.setText("Fecha de publicaci\u00f3n: "+ now.getPublicationDate());
	((TextView) layout1.findViewById(R.id.description)).setText(Html.fromHtml(now.getDescription()));
	((Button) layout1.findViewById(R.id.dismiss)).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		popupWindow.dismiss();
	    }
	});
	// Centred on screen; the dismiss button closes it.
	popupWindow.showAtLocation(layout1, Gravity.CENTER, 0, 0);

    }

    /**
     * Shows or hides the subtitle button; it needs the layout to have been inflated.
     */
    public void setSubtitleVisible(boolean b) {
	mSubtitleButton.setVisibility(b ? View.VISIBLE : View.GONE);

    }

    /**
     * Cast playback callbacks; doPauseResume calls playVideo with isLocal false and the local
     * position in ms.
     */
    public interface PlayVideoListener {

	public void playVideo(Video video, boolean isLocal, int isCurrentTime);

	public void pauseVideo();

	public void seekerVideo();
    }

    public enum PlaybackLocation {
	LOCAL, REMOTE;
    }

    /**
     * 
     * 
     * 
     * Chrome Custom Media Router
     * 
     */

    @Override
    public void applicationConnected(boolean bCast) {
	// Setting bPlaying first makes the simulated pause click take the pause branch of
	// doPauseResume, which pauses local playback and, when connected, the remote one. Exceptions,
	// such as a missing player, are swallowed.
	if (bCast) {
	    Log.i(TAG, "Applicaci\u00f3n conectada");
	    mLocation = PlaybackLocation.REMOTE;
	    try {
		bPlaying = true;
		mPauseButton.performClick();
		mPlayer.isChromecast(true);
	    } catch (Exception e) {
	    }
	} else {
	    // On disconnect, mPlayer is dereferenced with no null guard.
	    mLocation = PlaybackLocation.LOCAL;
	    mPlayer.isChromecast(false);
	}
    }

    public void isDirecto(boolean b) {
	Log.i(TAG, "es directo "+b);
	// The route button is hidden when the argument is true and shown otherwise.
	if (mMediaRouteButton != null) {
	    mMediaRouteButton.setVisibility(b ? View.GONE : View.VISIBLE);
	}
    }

    public void saveVideoPosition() {
	SharedPreferences settings = mContext.getSharedPreferences(
		VIDEO_PREFERENCES, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = settings.edit();
	// If the player throws IllegalStateException, the trace is printed and nothing is committed.
	try {
	    Log.i(TAG, "Save video position " + mPlayer.getCurrentPosition()
		    + " duration " + mPlayer.getDuration());
	    // A position at or past the duration is saved as 0, so a finished video restarts from the
	    // beginning. commit() writes synchronously.
	    if (mPlayer.getCurrentPosition() < mPlayer.getDuration()) {
		editor.putInt(VIDEO_STATE, mPlayer.getCurrentPosition());
	    } else {
		editor.putInt(VIDEO_STATE, 0);
	    }
	    editor.commit();
	} catch (IllegalStateException ex) {
	    ex.printStackTrace();
	}
    }

}
