/*
 * Full-screen activity that plays one Video passed in its launching Intent under the VIDEO key,
 * reading player settings from the playerUrl extra or, when that is absent, from the bundled
 * config string resource. onCreate hides the system bars and keeps the screen on, then
 * showVideoPlayer swaps a VideoPlayer fragment tagged "player" into the frame container. While
 * resumed, the activity registers the shared cast consumer with the cast manager and raises its UI
 * counter, and onPause undoes both, so the two calls must stay paired. While a cast session is
 * connected, the hardware volume keys change the remote volume by volumeStep instead of the device
 * volume.
 */
package com.sytenex.player;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.sample.castcompanionlibrary.utils.LogUtils;
import com.sytenex.apiclient.model.Video;
import com.sytenex.player.chromecast.ChromeCastFragment;
import com.sytenex.player.customviews.utils.Utils;
import com.sytenex.player.exception.PlayerException;
import com.sytenex.stats.StatsManage;

public class VideoActivity extends ActionBarActivity implements ChromeCastFragment.OnRemoveListener{

	private String playerConfigUrl;
	private Video video;
	/**
	 * Fraction passed to the cast manager on each volume key press; onResume sets it, and volume
	 * down negates it.
	 */
	private float volumeStep;
	
	/**
	 * Intent extra keys read in onCreate; a playerUrl extra overrides the default player config
	 * location.
	 */
	public static final String PLAYER_URL_KEY = "playerUrl";
	public static final String VIDEO_KEY = "VIDEO";
	
	@Override
	public View onCreatePanelView(int featureId) {
		return super.onCreatePanelView(featureId);
	}
	
	
	/**
	 * Removes any fragment tagged "player" and puts in a new VideoPlayer built on the shared
	 * Player, set up for cast and full screen, and adds the step to the back stack. If
	 * VideoPlayer.newInstance throws PlayerException, the transaction is never committed and no
	 * player appears.
	 */
	private void showVideoPlayer(Video video){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("player");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		Player mp = Player.getInstance(playerConfigUrl, getApplicationContext());
		mp.setVideoChromeCast(true);
		mp.setbAppFullScreen(false);
		mp.setFullScreen(true);
		if(mp != null) {
			try {
			VideoPlayer mPlayer = VideoPlayer.newInstance(this, video, mp);
			ft.replace(R.id.frame, mPlayer, "player");
			ft.commit();
			} catch (PlayerException e) {
				e.toString();
			}
		}
	}
	
	
	
/************************************************LIFE CYCLE METHODS*********************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Configura ActionBar
		try{
			//Ocultar barra notificaciones
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// ocultar action bar
			getSupportActionBar().hide();
		}catch(NullPointerException e){}
		setContentView(R.layout.activity_video);
		// API levels from Honeycomb up to, but not including, Ice Cream Sandwich get only the
		// low-profile flag; newer levels also hide the navigation and status bars and lay content
		// out behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		//Desactivar protector pantalla
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// If the extra is missing, for example when launched with no extras at all, the
		// player_json_config string resource is used.
		playerConfigUrl = getIntent().getExtras()!=null && getIntent().getExtras().containsKey(PLAYER_URL_KEY)?getIntent().getExtras().getString(PLAYER_URL_KEY):getString(R.string.player_json_config);
		Intent intent = getIntent();
		if(intent!=null){
			if(intent.getExtras()!=null){
				// Nothing is shown unless the VIDEO extra holds a value; that value must be a
				// Video, or the cast throws ClassCastException.
				if(intent.getExtras().get(VIDEO_KEY) != null){
					video = (Video) intent.getExtras().get(VIDEO_KEY);
					showVideoPlayer(video);
				}
			}
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "Video" rather than VIDEO_KEY so that onRestoreInstanceState can rebuild the
		// player; a null video is skipped on restore.
		outState.putParcelable("Video", video);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		// Restaura video
		if(savedInstanceState.get("Video") != null){
			// showVideoPlayer first removes the existing tagged fragment, so restoring does not
			// stack a second player.
			showVideoPlayer((Video)savedInstanceState.get("Video"));	
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Finishes the activity directly rather than popping the back stack entry that
		// showVideoPlayer added.
		finish();
	}
	

	@Override 
	protected void onPause() {
	    // Reverses the registration made in onResume so the shared cast consumer gets no callbacks
	    // while this activity is paused.
	    Utils.getCastManager(getApplicationContext()).decrementUiCounter();
	    Utils.getCastManager(getApplicationContext()).removeVideoCastConsumer(Utils.getCastConsumer());
	    StatsManage.pauseActivity();
	    super.onPause();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Each press moves the remote volume by 0.5: up passes 0.5 and down passes -0.5.
	    volumeStep = 0.5f;
        if (volumeStep == Float.MIN_VALUE) {
            volumeStep = 0.05f;
        }
        if(Utils.getCastManager(getApplicationContext())!=null){
        	Utils.getCastManager(getApplicationContext()).addVideoCastConsumer(Utils.getCastConsumer());
        	Utils.getCastManager(getApplicationContext()).incrementUiCounter();
        }
        StatsManage.resumeActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    // Volume keys are taken over only while a cast session is connected; any other key, or no
	    // connection, gets default handling.
	    if (Utils.getCastManager(getApplicationContext()) != null && Utils.getCastManager(getApplicationContext()).isConnected()) {
	    	if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
	    		adjustVolume(volumeStep);
	    	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	    		adjustVolume(-volumeStep);
            } else {
            	return super.onKeyDown(keyCode, event);
            }
	    	// 2: playback status "playing"
	    	if(Utils.getCastManager(getApplicationContext()).getPlaybackStatus()==2)
	    		return super.onKeyDown(keyCode, event);
            // Returning true consumes the key, so the device volume does not change as well; under
            // playback status 2 the event also goes to super after the remote change.
            handled = true;
	    }else
            return super.onKeyDown(keyCode, event);
	    return handled;
	}
	
	/**
	 * Forwards delta to the cast manager's incrementVolume; failures from that call are logged,
	 * not thrown, so a key press does not end the activity.
	 */
	private void adjustVolume(double delta) {
		if(Utils.getCastManager(getApplicationContext())!=null)
			try {
				Utils.getCastManager(getApplicationContext()).incrementVolume(delta);
			} catch (Exception e) {
				LogUtils.LOGE("VIDEO_ACTIVITY", "onVolumeChange() Failed to change volume", e);
			}
	}

	/**
	 * Required by ChromeCastFragment.OnRemoveListener; this activity does nothing when notified.
	 */
	@Override
	public void remove() {}
}
