/*
 * Shows a simulated incoming call built from the event's config map: an image decoded from
 * "initialImage", the caller "name", a bundled ringtone, and buttons to accept, reject, finish or
 * repeat. Accepting swaps the button rows. It then starts a one-second timer that shows the
 * elapsed call time on the UI thread, and it replaces the ringtone player with one playing
 * "soundFile". The single mediaPlayer field holds whichever sound is current, so the lifecycle
 * methods pause, resume and release that one. onDestroy stops the timer and any pending handler
 * posts.
 */
package com.sytenex.masterchef.controllers;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TWCallViewController extends ShareableEvent {

	String				initialImage;
	String				soundPath;
	String				name;
	/**
	 * Holds the ringtone until the call is accepted, then the call sound; null if the call sound
	 * could not be prepared.
	 */
	MediaPlayer mediaPlayer;
	private Timer timer;
	/**
	 * Seconds elapsed since the call was accepted; changed only inside runnables posted to
	 * myHandler, so only on the main thread.
	 */
	private int				currentTime	= 0;

	/**
	 * Created with the activity, so it posts to the main thread; timer ticks use it to reach the
	 * views.
	 */
	private final Handler	myHandler	= new Handler();

	// ******************************************************************************************
	// ** Ciclo de vida
	// ******************************************************************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_call);
		setButtonActions();
		// For a call event the map carries "soundFile" and "name" only when config.json sets them;
		// missing keys leave these fields null.
		HashMap<String, Object> config = dictionaryFromJSONtoSpecialEvents();
		initialImage = (String) config.get("initialImage");
		soundPath = (String) config.get("soundFile");
		name = (String) config.get("name");

		ImageView callImage = (ImageView) findViewById(R.id.callImage);
		Bitmap bm = BitmapFactory.decodeFile(initialImage);
		callImage.setImageBitmap(bm);
		// The ringtone is only prepared here; onResume is what starts it.
		mediaPlayer = MediaPlayer.create(this, R.raw.tono);

		TextView nameText = (TextView) findViewById(R.id.callNameText);
		nameText.setText(name);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// With sharing selected, the share menu is shown and onResume does not start the ringtone.
		if (invokeEvent.shareSelected) {
			displayShareMenu();
		}
	}

	private void setButtonActions() {
		// The accept handler is attached to the view whose id is cameraPreview.
		View acceptText = (View) findViewById(R.id.cameraPreview);
		acceptText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAccept(v);
			}
		});
		View rejectText = (View) findViewById(R.id.rejectText);
		rejectText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReject(v);
			}
		});
		View finalizeText = (View) findViewById(R.id.finalizeText);
		finalizeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFinalize(v);
			}
		});
		View repeatText = (View) findViewById(R.id.repeatText);
		repeatText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRepeat(v);
			}
		});
	}

	// ******************************************************************************************
	// ** Botones
	// ******************************************************************************************

	public void onAccept(View view) {
		findViewById(R.id.accpetRejectButtons).setVisibility(View.GONE);
		findViewById(R.id.finalizeRepeatButtons).setVisibility(View.VISIBLE);

		// setRingTone releases the ringtone player before it loads the call sound, so the ringtone
		// stops as the timer starts.
		startTimer();
		setRingTone();
	}

	public void onReject(View view) {
		// Closing goes through the base class, which clears the SDK pause flag and finishes the
		// activity.
		super.onButtonClose(view);
	}

	public void onFinalize(View view) {
		super.onButtonClose(view);
	}

	public void onRepeat(View view) {
		// Repeat only shows a short toast.
		Toast.makeText(this, "repeat", Toast.LENGTH_SHORT).show();
	}

	/******************************************************************
	 * Timer
	 ******************************************************************/

	public void startTimer() {

		if (timer == null)
			timer = new Timer();
		// Runs the task immediately and then every 1000 ms on the Timer's own background thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				updateTime();
			}
		}, 0, 1000);
	}

	private void updateTime() {
		// Posting moves both the counter update and the view access off the timer thread onto the
		// main thread.
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				// The first tick shows 00:01; after 75 ticks, 75 / 60 = 1 and 75 % 60 = 15 give
				// "01:15".
				currentTime++;
				int minutes = currentTime / 60;
				int seconds = currentTime % 60;
				Locale locale = getResources().getConfiguration().locale;
				String timeString = String.format(locale, "%02d:%02d", minutes, seconds);
				TextView callInfo = (TextView) findViewById(R.id.callInfoText);
				callInfo.setText(timeString);
			}
		});
	}

	/******************************************************************
	 * Sonido
	 ******************************************************************/

	private void setRingTone() {

		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		MediaPlayer mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// soundPath is an absolute file path built from the event folder; if it was absent, the
		// URI is unusable and setDataSource fails into the catch below.
		Uri soundUri = Uri.parse("file://" + soundPath);
		try {
			mMediaPlayer.setDataSource(getApplicationContext(), soundUri);
			mMediaPlayer.prepare();
		}
		catch (Exception e) {
			// On failure the player is dropped and the field left null, so the call carries on
			// silently with the timer running and the lifecycle methods skip playback.
			mMediaPlayer.release();
			mediaPlayer = null;
			return;
		}

		mediaPlayer = mMediaPlayer;
		mediaPlayer.start();
	}

	/******************************************************************
	 * AppState
	 ******************************************************************/
	@Override
	protected void onResume() {
		// Starts the ringtone on the first resume and restarts whichever sound was paused by
		// onPause, unless the share menu is in use.
		if (mediaPlayer != null && !mediaPlayer.isPlaying() && !invokeEvent.shareSelected) {
			mediaPlayer.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Libero el reproductor
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (timer != null) {
			timer.cancel();
		}
		// Drops queued tick runnables so none touches views after destruction.
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
