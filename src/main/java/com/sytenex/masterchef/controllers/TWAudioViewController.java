/*
 * Plays an event's sound over a fixed image in portrait. The image and sound paths come from the
 * event's special-events config. When the event was opened for sharing, only the share menu is
 * shown and no player is made. Otherwise a prepared MediaPlayer starts on resume, pauses on pause
 * and is released on destroy.
 */
package com.sytenex.masterchef.controllers;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.sytenex.masterchef.R;

import java.util.HashMap;

public class TWAudioViewController extends ShareableEvent 
{

	String initialImage;
	String soundPath;

	MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//View de la actividad
		this.setContentView(R.layout.event_audio);

		// The "initialImage" and "soundFile" values are both used as file-system paths.
		HashMap<String, Object> config = dictionaryFromJSONtoSpecialEvents();

		this.initialImage = (String) config.get("initialImage");

		this.soundPath = (String) config.get("soundFile");

		ImageView audioImage = (ImageView) this.findViewById(R.id.audioImage);



		Bitmap bm = BitmapFactory.decodeFile(this.initialImage);
		audioImage.setImageBitmap(bm);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (invokeEvent.shareSelected) 
		{
			displayShareMenu();
		}
		else
		{
			// A local player is prepared here and stored in the field only afterwards. If setting
			// the source or preparing throws, it is released and null is stored, so the lifecycle
			// methods skip playback.
			MediaPlayer mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			Uri path = Uri.parse("file://" + this.soundPath);

			try 
			{
				mediaPlayer.setDataSource(this.getApplicationContext(), path);
				mediaPlayer.prepare();
			} 
			catch (Exception e) {
				mediaPlayer.release();
				mediaPlayer = null;
			}

			this.mediaPlayer = mediaPlayer;
		}		
	}

	@Override
	protected void onResume() 
	{
		// Playback starts or resumes only when a player exists, is not already playing and the
		// event is not in share mode.
		if (this.mediaPlayer != null && mediaPlayer.isPlaying() == false && invokeEvent.shareSelected == false)
		{
			this.mediaPlayer.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		if (this.mediaPlayer != null && mediaPlayer.isPlaying())
		{
			this.mediaPlayer.pause();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		// The player is released only when one was successfully prepared.
		if (this.mediaPlayer != null)
		{
			this.mediaPlayer.release();
		}

		super.onDestroy();
	}

}
