/*
 * Embeds a Vitamio-backed video view and a CustomMediaController in a player widget, and acts as
 * that controller's MediaPlayerControl by passing play, pause, seek, position and buffer calls on
 * to the VitamioView. initView inflates the layout and wires the controller once, at construction.
 * setInitParams then registers this object as the controller's player. playVideo starts either a
 * playlist entry or a single path, and most playback actions also report a numeric code through
 * sendStatPlay. Full-screen and sizing code casts the stored context to ActionBarActivity, so the
 * widget must live in such an activity.
 */
package com.sytenex.player.customviews.vitamio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.sytenex.apiclient.model.Video;
import com.sytenex.player.Player;
import com.sytenex.player.R;
import com.sytenex.player.customviews.ChangeListener;
import com.sytenex.player.customviews.CustomMediaController;
import com.sytenex.player.customviews.CustomPlayerBase;
import com.sytenex.player.customviews.utils.Constants;
import com.sytenex.player.customviews.utils.Utils;

import java.util.List;

@SuppressLint("NewApi")
public class CustomPlayerVitamio extends CustomPlayerBase implements CustomMediaController.MediaPlayerControl, View.OnTouchListener, View.OnClickListener {
	private static String TAG = "CUSTOM_PLAYER";
	private CustomMediaController controller;
	private Context mContext;
	/**
	 * Holds the last value passed to toggleFullScreen; isFullScreen returns it.
	 */
	private boolean bFullScreen;
	
	/**
	 * Set only when a window hide paused running playback, so a later show restarts only playback
	 * this widget paused itself.
	 */
	boolean mPaused;

	boolean mMenusOpen;
	boolean mNavVisible;

	int mLastSystemUiVis;

	boolean mAddedMenuListener;
	/**
	 * Notified first in toggleFullScreen, and only when non-null.
	 */
	CustomMediaController.ToggleFullScreen mFullListener;
	
	private VitamioView mVideoView;
	
	/**
	 * Hides the navigation through the inherited setNavVisibility.
	 */
	Runnable mNavHider = new Runnable() {
		@Override public void run() {
			setNavVisibility(false);
		}
	};

	public CustomPlayerVitamio(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Both constructors go through initView, so the video view and controller exist before any
		// other method runs.
		initView(context);
	}

	public CustomPlayerVitamio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	@Override
	public void playVideo(String path, int msec, int posicionPlayList) {
		// -1 means "no playlist position": the path and offset are then used; otherwise they are
		// ignored.
		if(posicionPlayList != -1)
			iniciarVideoByPosition(posicionPlayList);
		else 
			iniciarVideo(path, msec);
	}
	
	private void iniciarVideo(String path, int msec){
		mVideoView.setVisibility(View.VISIBLE);
		// Running playback is stopped before the new source is loaded.
		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}

		if (path.contains(".json")) {
			int fin = path.indexOf(".json");
			String[] id = path.substring(0, fin).split("/");
			String id_final = id[id.length - 1];
			mVideoView.iniciarVideo(id_final, true, null, msec);
		} else if (path.startsWith("http") && msec == 0) {
			mVideoView.iniciarVideo(path, false);
		} else if (path.startsWith("http") && msec != 0) {
			mVideoView.iniciarVideo(path, false, null, msec);
		} else if (!path.startsWith("http")) {
			mVideoView.iniciarVideo(path, true, null, msec);
		}
		
		// Installed again on each start, replacing the earlier listener; returning false leaves
		// the touch event unconsumed.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showController();
				return false;
			}
		});
		
	}
	
	private void iniciarVideoByPosition(int posicionPlayList) {
		mVideoView.setVisibility(View.VISIBLE);
		
		// The stop statistic is only sent when something was actually playing.
		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
			try{
				mVideoView.sendStatPlay(2);
			}catch(NullPointerException e){};
		}
		mVideoView.playPositionPlayList(posicionPlayList);
	}
	
	
	private void initView(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// attachToRoot is true, so the inflated children become children of this view, which the
		// findViewById calls below rely on.
		layoutInflater.inflate(R.layout.player_view_vitamio, this, true);
		mVideoView = (VitamioView) findViewById(R.id.videoView);
		controller = new CustomMediaController(context);
		controller.setAnchorView((RelativeLayout) findViewById(R.id.player_control));
		controller.setEnabled(true);		
		mContext = context;
		// The base class receives the same controller instance that is anchored here.
		super.setController(controller);
	}
	
	@Override
	public void stop(){
		// Stops the view and reports the stop before the base class cleanup runs.
		mVideoView.stopPlayback();
		mVideoView.sendStatPlay(2);
		super.stop();
	}

	@Override
	public void isChromecast(boolean isChromecast) {
	}
	
	@Override
	public void toggleFullScreen(boolean full){
		if(mFullListener != null)
			mFullListener.isFullScreen(full); 
		bFullScreen = full;
		
		// Full screen forces landscape and makes the video fill both dimensions. The Handler binds
		// to the calling thread's Looper and hides navigation 1500 ms later, after the rotation
		// has settled.
		if (full) {
			((ActionBarActivity)mContext).setRequestedOrientation(
	                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);			
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mVideoView.setLayoutParams(rlp);
			mVideoView.sendStatPlay(4);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					setNavVisibility(false);
				}
			}, 1500L);
		} else {
			((ActionBarActivity)mContext).setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Leaving full screen forces portrait and lets the video's height wrap its content.
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			mVideoView.setLayoutParams(rlp);
			mVideoView.sendStatPlay(5);
		}
	}
	
	@Override
	public void setInitParams(Player mp, String secretKeyDRM, String mac, String idDispositivo, ChangeListener change) {
		super.setInitParams(Utils.mP, secretKeyDRM, mac, idDispositivo, change);
		// Registers this object as the player the controller drives; prev/next listeners are set
		// to null.
		controller.setMediaPlayer(this);
		controller.setPrevNextListeners(null, null);
	}
	
	@Override
	public void onClick(View v) {
		// The next/prev buttons delegate playlist movement to the video view.
		if(v.getId() == R.id.next){
			mVideoView.playNext();
		}else if(v.getId() == R.id.prev){
			mVideoView.playBefore();
		}
	}

    /**
	 * Asigna la calidad de reproducción del vídeo
	 * @param qualityValue calidad a aplicar
	 */
	@Override
	public void setQuality(String qualityValue) {
		mVideoView.setQuality(qualityValue);
	}

	@Override
	public void setSize(int height, int width) {
		// Note the argument order: height first, then width. The outer params are FrameLayout ones
		// and the inner ones RelativeLayout ones. Any exception, such as a failed cast, is printed
		// and swallowed, which can leave sizing partly applied.
		try {					
			setLayoutParams(new FrameLayout.LayoutParams(width, height));
			mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
			mVideoView.setSize(height,width);
			invalidate();
			forceLayout();
            // The controller's full-screen state follows the current orientation, not bFullScreen.
            controller.setfullScreen( ((ActionBarActivity)mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            if(!Constants.playing)
                controller.hide();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

    /*Solo para Vitamio*/
	public void iniciaPlayList(List<Video> playList, String info){
		// Starts a playlist without a start position; the protected overload below takes one.
		mVideoView.iniciarListaDeVideos(playList,info);
	}
	
	@Override
	public void resume() {
		// Does nothing when already playing. Seeking to the current position sends the seek
		// statistic before start sends its own.
		if(mVideoView != null && !mVideoView.isPlaying()){
			int currentPosition = getCurrentPosition();
			seekTo(currentPosition);
			mVideoView.start();
            controller.updatePausePlay();
			mVideoView.sendStatPlay(0);
		}
	}

	@Override
	public boolean canPause() {
		// Pause and seeking both ways are always allowed to the controller.
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		return mVideoView.getBufferPercentage();
	}

	@Override
	public int getCurrentPosition() {
		// The view's position is narrowed to int milliseconds.
		return (int) mVideoView.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return (int) mVideoView.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
	    super.onWindowVisibilityChanged(visibility);
	    // Playback paused because the window was hidden resumes when it is shown again.
		if (visibility != View.VISIBLE && isPlaying()){
			pause();
			mPaused = true;
		}else if (visibility == View.VISIBLE && mPaused){
			mPaused = false;
			start();
		}   
	}

	@Override
	public void pause() {
		// Pausing also shows navigation and refreshes the controller's play/pause state.
		mVideoView.pause();
		controller.updatePausePlay();
		setNavVisibility(true);
		mVideoView.sendStatPlay(1);
	}

	@Override
	public void seekTo(int msecond) {
		// Every seek, including the one inside resume, reports a statistic.
		mVideoView.seekTo(msecond);
		mVideoView.sendStatPlay(3);

	}

	@Override
	public void start() {
		
		mVideoView.start();
		mVideoView.sendStatPlay(0);
	}
	
	@Override
	public boolean isFullScreen() {
		return bFullScreen;
	}

	@Override
	public Video getActualVideo() {
		return null;
	}

	@Override
	public void setSubtitle(boolean mostrarSubtitulos) {
	}

	@Override
	protected int getCurrentTime() {
		return (int) mVideoView.getCurrentPosition();
	}

	@Override
	protected void hide(boolean mostrar, String encodeKey) {
		// INVISIBLE, not GONE, so the video keeps its layout space while hidden.
		if(mostrar)
			mVideoView.setVisibility(View.VISIBLE);
		else
			mVideoView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected VideoView getVideoView() {
		return null;
	}

	@Override
	protected void iniciaPlayList(List<Video> playList, String infoPlayer, int posicion) {
		// The position selects the playlist entry to start with.
		mVideoView.iniciarListaDeVideos(playList,infoPlayer,posicion);
	}
}
