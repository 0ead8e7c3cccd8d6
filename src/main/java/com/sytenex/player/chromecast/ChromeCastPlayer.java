/*
 * Singleton that forwards the player's video and audio controls to a VideoCastManager from
 * Utils.getCastManager. Each control maps to one cast call wrapped in a catch that logs the
 * failure and returns.
 */
package com.sytenex.player.chromecast;

import android.content.Context;
import android.util.Log;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.sytenex.apiclient.model.Audio;
import com.sytenex.apiclient.model.Video;
import com.sytenex.player.audioplay.AudioFragment;
import com.sytenex.player.customviews.CustomMediaController;
import com.sytenex.player.customviews.utils.Utils;

/**
 * Plays videos and audios on the connected cast receiver; the receiver application resolves the
 * stream of the content id. Without a session the requests fail and are logged.
 */
public class ChromeCastPlayer implements CustomMediaController.PlayVideoListener, AudioFragment.PlayRadioListener {

	private static final String TAG = "CHROMECAST_PLAYER";
	private static ChromeCastPlayer instance;

	private final VideoCastManager castManager;

	private ChromeCastPlayer(VideoCastManager castManager) {
		this.castManager = castManager;
	}

	/**
	 * Synchronized lazy creation; the first caller's context builds the manager, and if
	 * getCastManager throws, the instance stays null so a later call tries again.
	 */
	public static synchronized ChromeCastPlayer getInstance(Context context) throws CastException {
		if (instance == null) {
			instance = new ChromeCastPlayer(Utils.getCastManager(context));
		}
		return instance;
	}

	@Override
	public void playVideo(Video video, boolean isLocal, int currentTime) {
		load(video.getId(), video.getTitle(), video.getThumbnail(), currentTime);
	}

	@Override
	public void playAudio(Audio audio) {
		// Audio always starts at position 0, while a video starts at the currentTime it is given.
		load(audio.getId(), audio.getTitle(), audio.getThumbnail(), 0);
	}

	private void load(String id, String title, String image, int position) {
		try {
			castManager.loadMedia(id, title, image, true, position);
		} catch (Exception e) {
			Log.e(TAG, "load failed", e);
		}
	}

	@Override
	public void pauseVideo() {
		pause();
	}

	@Override
	public void pauseAudio() {
		pause();
	}

	private void pause() {
		try {
			castManager.pause();
		} catch (Exception e) {
			Log.e(TAG, "pause failed", e);
		}
	}

	@Override
	public void seekerVideo() {
		resumeAtRemotePosition();
	}

	@Override
	public void seekerAudio() {
		resumeAtRemotePosition();
	}

	private void resumeAtRemotePosition() {
		try {
			// Seeks to the position the receiver reports and plays, so both seek handlers resume
			// playback at the receiver's own current position.
			castManager.seekAndPlay((int) castManager.getCurrentMediaPosition());
		} catch (Exception e) {
			Log.e(TAG, "seek failed", e);
		}
	}
}
