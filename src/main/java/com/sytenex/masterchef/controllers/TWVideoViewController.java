/*
 * Sets up a video view with media controls and picks a local path or a URI as its source. It
 * closes the screen when playback completes and restarts playback on each resume.
 */
package com.sytenex.masterchef.controllers;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

import com.sytenex.masterchef.R;

/**
 * Plays the event's video: the stored file, or the file's URL while it is loaded in streaming.
 * The screen closes when the video ends.
 */
public class TWVideoViewController extends ShareableEvent {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isVideoEvent = true;
		setContentView(R.layout.event_video_player);

		videoView = (VideoView) findViewById(R.id.videoEventView);
		videoView.setMediaController(new MediaController(this));
		File file = new File(invokeEvent.eventContentFile.getFullPath());
		// The stored copy is used only when the file exists and streaming isn't requested.
		// Otherwise the file tag is parsed as the URI to play.
		if (file.exists() && !invokeEvent.loadInStreamming) {
			videoView.setVideoPath(file.getAbsolutePath());
		} else {
			videoView.setVideoURI(Uri.parse(invokeEvent.eventContentFile.fileTag));
		}
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onButtonClose(null);
			}
		});

		if (invokeEvent.shareSelected) {
			displayShareMenu();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While sharing is selected, resuming doesn't start the video, so it doesn't play behind
		// the share menu opened in onCreate.
		if (!invokeEvent.shareSelected) {
			videoView.start();
		}
	}

	@Override
	protected void onPause() {
		// Pausing before the super call stops playback as soon as the screen leaves the
		// foreground.
		videoView.pause();
		super.onPause();
	}
}
