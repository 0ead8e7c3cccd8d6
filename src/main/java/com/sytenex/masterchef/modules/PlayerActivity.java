/*
 * Hosts a video player fragment for the video whose id comes from the launching intent. onCreate
 * registers a connectivity receiver and starts a worker thread that calls Dates.getDate, obtains
 * the shared Player configuration from a fixed JSON URL, then switches to the UI thread to run
 * showPlayer, which swaps a VideoPlayer fragment into the frame view. The pl and mPlayer fields
 * are shared by showPlayer, onPostCreate and onOptionsItemSelected, and the last two check pl
 * before touching the player's drawer toggle. The activity also sends media-key presses to a
 * playback service, ties the GPManager session to onStart and onStop, and routes activity results
 * to the social-login managers by request code.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.sytenex.login.social.FacebookManager;
import com.sytenex.login.social.GPManager;
import com.sytenex.login.social.RtveManager;
import com.sytenex.login.social.TwitterManager;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.player.Player;
import com.sytenex.player.VideoPlayer;
import com.sytenex.stats.StatsManage;
import com.sytenex.utils.Dates;
import com.sytenex.utils.network.NetworkReceiver;

import io.vov.vitamio.utils.Log;

import java.util.Locale;

/**
 * NewApi lint checks are suppressed for the whole class; hideActionBar picks between the support
 * and framework action bar by SDK level.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PlayerActivity extends Module{
	/** The Constant TAG. */
	private final static String TAG = "PLAYER_ACTIVITY";

	/** The Constant PLAYER_URL. */
	private static final String PLAYER_URL = "http://www.rtve.es/m/moviles/moduloPlayer_default.json";

	/** The video id. */
	private String videoId = "2285294";

	/** The m player. */
	private VideoPlayer mPlayer;

	/** The receiver. */
	private NetworkReceiver receiver;

	/** The m shared preferences. */
	private SharedPreferences mSharedPreferences;

	/** The pl. */
	private Player pl;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InterAppTionSDK.shouldPauseInteraction=false;
		Log.d(TAG+toString(), "instancia: " + toString());
		setContentView(R.layout.player_activity);
		// If the intent has no videoId extra this becomes null, and String.format in showPlayer
		// then writes the text null into the video URL.
		videoId = getIntent().getStringExtra("videoId");
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new NetworkReceiver();
		// Registered for every created instance and unregistered in onDestroy, so the register and
		// unregister calls stay paired.
		registerReceiver(receiver, filter);
		mSharedPreferences = getSharedPreferences("LOGIN_PREF",Context.MODE_PRIVATE);

		// Loading the date and the player configuration runs off the UI thread; only the fragment
		// transaction is posted back to it.
		Thread Fecha=new Thread(new Runnable(){
			@Override
			public void run() {
				// Gives this worker thread a Looper so code run on it may create Handlers;
				// Looper.loop is never called, so no messages are processed here.
				Looper.prepare();
				Dates.getDate(getApplicationContext());
				// pl is assigned before the UI hop is posted, so showPlayer sees the result of
				// this call.
				pl = inicPlayer(PLAYER_URL);
				// The player fragment is committed on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showPlayer();
					}
				});

			}
		});
		Fecha.start();  

	}

	/**
	 * Hide action bar.
	 */
	@SuppressWarnings("unused")
	private void hideActionBar() {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		// Below HONEYCOMB only the support action bar exists, so the framework getActionBar call
		// is reserved for newer levels.
		if (currentApiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
			getSupportActionBar().hide();
		} else {
			getActionBar().hide();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Rebuilds the player after a restore; showPlayer removes any fragment already tagged
		// player, so no second copy is stacked.
		showPlayer();
	}

	/**
	 * Show player.
	 */
	public void showPlayer(){
		// Fetched again through Player.getInstance, so this method also works when called directly
		// from onRestoreInstanceState without the worker thread.
		pl = inicPlayer(PLAYER_URL);
		mPlayer = new VideoPlayer();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev =getSupportFragmentManager().findFragmentByTag("player");
		// The old player fragment is removed in the same transaction that adds the new one, and
		// the transaction goes on the back stack.
		if (prev != null) ft.remove(prev);
		ft.addToBackStack(null);

		// When no Player configuration is available the transaction is never committed, so the
		// screen keeps whatever fragment it had.
		if(pl!=null){
			// The video id replaces %s in the API address, giving one JSON URL per video.
			String url = String.format(Locale.getDefault(), "http://www.rtve.es/api/videos/%s.json", videoId);
			mPlayer = VideoPlayer.newInstance(getString(R.string.consumer_key),getString(R.string.consumer_secret) , getString(R.string.app_facebook_id), pl, url,0);
			ft.replace(R.id.frame, mPlayer, "player");
			// Allows the commit even after the activity state has been saved, which can happen
			// because this runs from a posted background callback; the change is then not part of
			// the saved state.
			ft.commitAllowingStateLoss();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Finishes outright instead of popping the back-stack entry that showPlayer added.
		finish();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatsManage.appClose();

		// Guarded because onDestroy can run for an instance whose onCreate never reached
		// registration.
		if (receiver != null) unregisterReceiver(receiver);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPostCreate(android.os.Bundle)
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The toggle is synced only when a Player exists, its action-bar flag is set, and the
		// fragment exposes a toggle.
		if(pl!=null){ 
			if(pl.isbActionBar()){
				if(mPlayer.getToggle()!=null){
					mPlayer.getToggle().syncState();
				}

			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(pl!=null){
			if(pl.isbActionBar()){ 
				if(mPlayer.getToggle()!=null){
					// The player's toggle gets the first chance at the item; anything it does not
					// consume falls through to the default handling.
					if (mPlayer.getToggle().onOptionsItemSelected(item)) {
						return true;
					}
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
			// Both the headset button and the play/pause key start the playback service with the
			// toggle action, and returning true consumes the key.
			Intent i = new Intent("com.sytenex.player.action.TOGGLE_PLAYBACK");
			startService(i);
			return true;
		}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Inits the data.
	 */
	private void initData() {
		TwitterManager.newInstance().initTwitter(this, getString(R.string.consumer_key), getString(R.string.consumer_secret), mSharedPreferences);
		FacebookManager.newInstance().initFb(this, mSharedPreferences);
		RtveManager.newInstance().initInstance(this,null,mSharedPreferences);
		GPManager.newInstance().initInstance(this,null,mSharedPreferences);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// A refresh is attempted only for an existing session, matching the disconnect in onStop.
		if(GPManager.newInstance().isGPLoggedInAlready()){
			GPManager.newInstance().refreshToken();
		}

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(GPManager.newInstance().isGPLoggedInAlready()){
			GPManager.newInstance().disconnect();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data ) {
		// Request code 1 expects the oauth_verifier extra, the same key WebActivity puts in its
		// result, and passes it to TwitterManager only on RESULT_OK.
		if(requestCode == 1) {
			if(resultCode == Activity.RESULT_OK){
				String oauth_verifier = (String) data.getExtras().get("oauth_verifier");
				TwitterManager.newInstance().authorize(oauth_verifier);
			}
		}else if(requestCode == 9000){
			// Request code 9000 is forwarded to GPManager only on RESULT_OK; a cancelled result is
			// ignored.
			if( resultCode == Activity.RESULT_OK ){
				GPManager.newInstance().authorize(requestCode,resultCode);
			}
		}else{
			// Every other request code, whatever its result code, goes to FacebookManager, for
			// example code 64206 with RESULT_CANCELED.
			FacebookManager.newInstance().authorize(requestCode,resultCode,data);
		}
		// The superclass is called after routing for every request code, so fragments still
		// receive their results.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Inic player.
	 * 
	 * @param urlPlayer
	 *            the url player
	 * @return the player
	 */
	private Player inicPlayer(String urlPlayer) {
		// Passes the application context rather than the activity to the shared Player lookup.
		return Player.getInstance(urlPlayer, getApplicationContext());
	}
}
