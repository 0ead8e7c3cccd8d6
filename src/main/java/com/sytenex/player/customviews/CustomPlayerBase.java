/*
 * Abstract RelativeLayout base for the player. It holds the controller reference, the full-screen
 * listener and the handling of the system status and navigation bars. Subclasses provide playback
 * and must call setController before showController, setInitParams or stop are used, because each
 * of these dereferences it. Touches, menu changes and system UI changes all go through
 * setNavVisibility, which in landscape posts mNavHider to hide the bars again after 3000 ms.
 * Devices whose Build.MODEL contains GT-P follow a separate path.
 */
package com.sytenex.player.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import com.sytenex.apiclient.model.Video;
import com.sytenex.player.Player;
import com.sytenex.player.customviews.utils.Utils;

import java.util.List;

/**
 * Base class for the embedded player view
 */
public abstract class CustomPlayerBase extends RelativeLayout implements
		 View.OnTouchListener, ActionBar.OnMenuVisibilityListener {
	/**
	 * Set by setListeners and notified by a subclass's toggleFullScreen.
	 */
	CustomMediaController.ToggleFullScreen mFullListener;
	protected NetworkImageView cover;
	private CustomMediaController controller;
	Context mContext;
	private boolean bHide;
	/**
	 * Read and written by subclasses to record a pause caused by the window being hidden.
	 */
	boolean mPaused;
	boolean mNavVisible;
	boolean mMenusOpen;
	boolean mAddedMenuListener;
	int mLastSystemUiVis;

	/**
	 * Posted by setNavVisibility so bars that were shown are hidden again after 3000 ms.
	 */
	Runnable mNavHider = new Runnable() {
		@Override
		public void run() {
			setNavVisibility(false);
		}
	};

	public CustomPlayerBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);

	}

	@SuppressLint("NewApi")
	private void initView(Context context) {
		mContext = context;
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			this.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {

				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

						setNavVisibility(true);
						showController();
					} else {
						setNavVisibility(false);
					}
				}
			});
		}
		setFocusable(true);
		requestFocus();
	}

	public CustomPlayerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setController(CustomMediaController controller) {
		this.controller = controller;
	}

	/**
	 * Only the full-screen listener is stored; the NativeVideoListener argument is ignored.
	 */
	public void setListeners(
			CustomVideoView.NativeVideoListener listener, CustomMediaController.ToggleFullScreen mFullScreen) {
		this.mFullListener = mFullScreen;

	}

	public boolean canFullScreen() {
		return true;
	}

	protected abstract void playVideo(String url,int mills, int position);

	
	protected abstract void pause();

	@Override
	public void onMenuVisibilityChanged(boolean isVisible) {
		mMenusOpen = isVisible;
		setNavVisibility(true);
	}

	


	/**
	 * Requires setController first. A full-screen player clears the controller's full-screen flag;
	 * otherwise the controller recalculates it. Controller data is initialised only when key,
	 * secret and fb are all non-null and Utils.mP reports a connection.
	 */
	public void setInitParams(Player player,String key,String secret,String fb,ChangeListener changeListener){
		
		if(player.isFullScreen()){  
				controller.setfullScreen(false);
		}else{
			controller.updateFullScreen();
		
		}
		controller.updateMute();
		if(key!=null  && secret!=null  && fb!=null &&Utils.mP.isConnected()){
			controller.initData(key, secret, fb);
		}		
	
		
	}

	@SuppressLint("NewApi")
	public void setNavVisibility(boolean visible) {

	
		if (Utils.mP.isbAppFullScreen()) {
			if (((ActionBarActivity) mContext).getResources()
					.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& !Build.MODEL.contains("GT-P")) {
				if (visible) {
					Handler h = getHandler();
					if (h != null) {
						h.removeCallbacks(mNavHider);
						if (!mMenusOpen) {
							h.postDelayed(mNavHider, 3000);
						}
					}
				}
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
					if (visible) {
						showSystemUI();
					} else {
						hideSystemUI();
					}
				}
			} else {
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
					showSystemUI();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void hideSystemUI() {
		int newVis = SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		if (Build.MODEL.contains("GT-P")) {
			bHide=true;
		}
		newVis |= SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN
				| SYSTEM_UI_FLAG_IMMERSIVE | SYSTEM_UI_FLAG_IMMERSIVE_STICKY ;
		setSystemUiVisibility(newVis);
	}

	@SuppressLint("NewApi")
	private void showSystemUI() {
		int newVis = SYSTEM_UI_FLAG_LAYOUT_STABLE ;
		
		if(Build.MODEL.contains("GT-P")){
			newVis |= SYSTEM_UI_FLAG_VISIBLE;
            bHide=true;
		}

		newVis |= SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | SYSTEM_UI_FLAG_IMMERSIVE | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		setSystemUiVisibility(newVis);
	}




	
	protected abstract void resume();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		showController();
		setNavVisibility(true);
		return false;
	}

	protected abstract int getCurrentTime();

	protected abstract void hide(boolean show, String url);

	protected abstract VideoView getVideoView();
	public void setVolume(double volume) {
	}

	protected abstract void iniciaPlayList(List<Video> playList,String date,int pos);

	protected abstract boolean isPlaying();
	
	/**
	 * On most models a hidden controller is shown along with the bars, and a visible one is left
	 * as it is. On GT-P models bHide decides between showing bars and controller or hiding both,
	 * and a visible controller is hidden together with the bars.
	 */
	public void showController(){
		if (!controller.isShowing()) {
			if (Build.MODEL.contains("GT-P")) {
				if (bHide) {
					showSystemUI();
					controller.show();
					controller.requestFocus();
				} else {
					hideSystemUI();
					controller.hide();
				}
			} else {
				controller.show();
				controller.requestFocus();
				setNavVisibility(true);
			}
		} else if (controller.isShowing()) {
			if (Build.MODEL.contains("GT-P")) {
				hideSystemUI();
				controller.hide();
			}
		}
	}

	protected abstract void setSize(int height, int width);
/**
 * Mutes or unmutes the whole STREAM_MUSIC stream through AudioManager, not only this player.
 */
public void setMute(boolean bMute){
	AudioManager manager=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	manager.setStreamMute(AudioManager.STREAM_MUSIC, bMute);
}
	/**
	 * Only refreshes the play/pause button; the subclass stops playback first and then calls this.
	 */
	public void stop() {
	
		controller.updatePausePlay();
	}
	
	public CustomMediaController getController(){
		return this.controller;
	}
}
