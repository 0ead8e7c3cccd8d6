/*
 * Embeds a player view for a playlist: newInstance stores the playlist, size, configuration,
 * credentials, listener and start position in fields, and onCreateView builds the view from them
 * and starts playing at that position. The view is kept in playerView, so pauseVideo, iniciaVideo
 * and pararVideo act only after onCreateView has run and do nothing before it. Leaving the screen
 * pauses playback through onPause.
 */
package com.sytenex.player.customviews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytenex.apiclient.model.Video;
import com.sytenex.player.Player;
import com.sytenex.player.customviews.vitamio.CustomPlayerVitamio;

import java.util.ArrayList;

/**
 * Hosts the embedded player (CustomPlayer, or CustomPlayerVitamio when the configuration asks
 * for it) and plays the playlist from the given position.
 */
public class DialogPlayerFragment extends Fragment {

	private ArrayList<Video> videos;
	private int[] size;
	private Player player;
	private boolean vitamio;
	private String key, secret, fb;
	private ChangeListener changeListener;
	private int position;
	private CustomPlayerBase playerView;

	/**
	 * size is {width, height} in pixels, or null to fill the container.
	 */
	public static DialogPlayerFragment newInstance(int stackLevel, ArrayList<Video> videos, int[] size, Player player, boolean vitamio,
			String key, String secret, String fb, ChangeListener changeListener, int position) {
		DialogPlayerFragment fragment = new DialogPlayerFragment();
		fragment.videos = videos;
		fragment.size = size;
		fragment.player = player;
		fragment.vitamio = vitamio;
		fragment.key = key;
		fragment.secret = secret;
		fragment.fb = fb;
		fragment.changeListener = changeListener;
		fragment.position = position;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The flag picks the engine; both kinds are held as CustomPlayerBase, so the rest of the
		// class works the same with either.
		playerView = vitamio ? new CustomPlayerVitamio(getActivity(), null) : new CustomPlayer(getActivity(), null);
		playerView.setInitParams(player, key, secret, fb, changeListener);
		if (size != null) {
			playerView.setSize(size[1], size[0]);
		}
		playerView.iniciaPlayList(videos, null, position);
		return playerView;
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseVideo();
	}

	public void pauseVideo() {
		// Pausing happens only while playing, so onPause leaves a stopped or finished player as it
		// is.
		if (playerView != null && playerView.isPlaying()) {
			playerView.pause();
		}
	}

	public void iniciaVideo(int position) {
		if (playerView != null) {
			playerView.playVideo(null, 0, position);
		}
	}

	public void pararVideo() {
		if (playerView != null) {
			playerView.stop();
		}
	}
}
