/*
 * Hosts the video player as a fragment in a full-screen window, in one of two modes chosen from
 * the intent extras. With a VIDEO extra it shows that one Video; otherwise it plays from an
 * episode and paging extras plus a base URI. In both modes a background looper thread gets a
 * Player from Player.getInstance, lays the optional Boolean FORCE_* extras over its settings,
 * stores it in the player field and replaces the fragment tagged player. configureWindow registers
 * a connectivity receiver that onDestroy unregisters, and the media controller's lock holds back
 * the back and home keys.
 */
package com.sytenex.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;

import com.sytenex.apiclient.model.EpisodeDto;
import com.sytenex.apiclient.model.Video;
import com.sytenex.player.customviews.CustomMediaController;
import com.sytenex.player.customviews.utils.Utils;
import com.sytenex.player.exception.PlayerException;
import com.sytenex.player.stats.IntraVideoStats;
import com.sytenex.stats.StatsManage;
import com.sytenex.utils.Dates;
import com.sytenex.utils.network.NetworkReceiver;

import java.util.ArrayList;

/**
 * Vista con el player del vídeo
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PlayerActivity extends ActionBarActivity {

	/** uri base de los vídeos */
	public static final String URI_KEY = "uri";
	/** Obligar true or false de Subtitulos */
	public static final String FORCE_SUBTITLES_KEY = "FORCE_SUBTITLES";
	/** json de configuracion con los datos del player */
	public static final String PLAYER_URL_KEY = "playerUrl";
	/** forzar bloqueo del player */
	public static final String FORCE_LOCK_KEY = "FORCE_LOCK_KEY";
	/** usar el player con el estilo de la playlist */
	public static final String FORCE_PLAYLIST_KEY = "FORCE_PLAYLIST_KEY";

	/** usar el tipo de chromecast */
	public static final String FORCE_CHROMECAST_KEY = "FORCE_CHROMECAST_KEY";

	/** usar el tipo de Boton FullScreen */
	public static final String FORCE_BUTTON_FULLSCREEN_KEY = "FORCE_BFULLSCREEN_KEY";

	/** usar el FullScreen */
	public static final String FORCE_FULLSCREEN_KEY = "FORCE_FULLSCREEN_KEY";

	/** usar el nuevo estilo de Clan */
	public static final String NEW_STYLE_CLAN_KEY = "NEW_STYLE_CLAN_KEY";

	/** video a mostrar en la activity */
	public static final String CURRENT_VIDEO_KEY = "currentVideo";
	/** total de vídeos */
	public static final String TOTAL_VIDEOS_KEY = "totalVideos";
	/** posicion del video actual dentro de la lista de videos */
	public static final String CURRENT_POSITION_KEY = "currentPosition";
	/** id del video actual */
	public static final String CURRENT_VIDEO_ID_KEY = "currentVideoId";
	/** id del programa actual */
	public static final String CURRENT_PROGRAM_ID_KEY = "currentProgramId";
	/** Url del recurso a compartir */
	public static final String SHARE_KEY = "shareUrl";
	/** Url del recurso html5 */
	public static final String HTML_KEY = "htmlUrl";
	/** objeto Video a mostrar en el player */
	public static final String VIDEO_KEY = "VIDEO";

	/** instancia del controlador del player */
	private VideoPlayer videoPlayer = new VideoPlayer();
	/**
	 * Player JSON config URL: the PLAYER_URL_KEY extra, or the player_json_config resource when
	 * that extra is absent.
	 */
	private String playerUrl;
	/**
	 * Base URI extra with /videos.json appended; each page URL adds ?page=N.
	 */
	private String videosUrl;
	/**
	 * Recomputed in loadVideoFragment, where it ends as the number of pages.
	 */
	private int pageCount = 1;
	private int totalVideos;
	private int currentPosition;
	/**
	 * Set by the background thread in onCreate; while it is null, loadVideoFragment commits
	 * nothing.
	 */
	private Player player;
	/**
	 * Page size for the page arithmetic and for VideoPlayer.newInstance.
	 */
	private static final int VIDEOS_BY_PAGE = 20;
	/**
	 * Index of currentPosition within its page, set in loadVideoFragment.
	 */
	private int positionInPage;
	private EpisodeDto currentEpisode;
	private String currentVideoId;
	private String currentProgramId;
	/**
	 * One URL per page, rebuilt on each loadVideoFragment call.
	 */
	private ArrayList<String> pageUrls = new ArrayList<String>();
	private NetworkReceiver networkReceiver;
	private Video video;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_frame);
		Bundle extras = getIntent().getExtras();
		playerUrl = extras.containsKey(PlayerActivity.PLAYER_URL_KEY) ? getIntent()
				.getExtras().getString(PlayerActivity.PLAYER_URL_KEY)
				: getString(R.string.player_json_config);
		// Each FORCE_* flag stays null when its extra is missing, which leaves the matching Player
		// setting untouched; the casts expect Boolean extras.
		Boolean bPlaylist = null;
		Boolean bSubs = null;
		Boolean bLock = null;
		Boolean bChromecast = null;
		Boolean bAppFullScreen = null;
		Boolean bFullScreen = null;
		final Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			bPlaylist = (Boolean) intent.getExtras().get(
					PlayerActivity.FORCE_PLAYLIST_KEY);
			bSubs = (Boolean) intent.getExtras().get(
					PlayerActivity.FORCE_SUBTITLES_KEY);
			bLock = (Boolean) intent.getExtras().get(
					PlayerActivity.FORCE_LOCK_KEY);
			bChromecast = (Boolean) intent.getExtras().get(
					PlayerActivity.FORCE_CHROMECAST_KEY);
			bFullScreen = (Boolean) intent.getExtras().get(
					PlayerActivity.FORCE_FULLSCREEN_KEY);
			bAppFullScreen = (Boolean) intent.getExtras().get(
					PlayerActivity.FORCE_BUTTON_FULLSCREEN_KEY);
		}
		// A VIDEO extra selects single-video mode; otherwise the else branch reads paging extras.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().get("VIDEO") != null) {
			video = (Video) intent.getExtras().get("VIDEO");
			configureWindow();
			// Final copies so the background Runnable can capture them.
			final Boolean finalbSubs = bSubs;
			final Boolean finalbLock = bLock;
			final Boolean finalbChromecast = bChromecast;
			final Boolean finalbAppFullScreen = bAppFullScreen;
			final Boolean finalbFullScreen = bFullScreen;
			final Boolean finalbPlaylist = bPlaylist;
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Player setup and the fragment transaction run on a new thread given its own
					// Looper; Dates.getDate runs before Player.getInstance.
					Looper.prepare();
					Dates.getDate(getApplicationContext());
					Player player = Player
							.getInstance(
									playerUrl,
									getApplicationContext(),
									getApplicationContext().getResources()
											.getString(R.string.chromecast_id));
					// Starts with the action bar off; the branches below only ever set it to false
					// again.
					player.setbActionBar(false);

					if (finalbSubs != null) {
						player.setSubtitle(finalbSubs);
					}
					if (finalbLock != null) {
						player.setLocked(finalbLock);
					}
					if (finalbChromecast != null) {
						player.setVideoChromeCast(finalbChromecast);
					}
					if (finalbFullScreen != null) {
						player.setFullScreen(finalbFullScreen);
					}
					if (finalbAppFullScreen != null) {
						player.setbAppFullScreen(finalbAppFullScreen);
					}

					// An explicit playlist flag sets both the new style and the playlist, so false
					// turns both off. Without the flag, a Player that already shows the playlist
					// gets the new style and no action bar.
					if (finalbPlaylist != null) {
						player.setNewClanStyle(finalbPlaylist);
						player.setShowPlayList(finalbPlaylist);
						if (finalbPlaylist) {
							player.setbActionBar(false);
						}
					} else {
						if (player.isShowPlayList()) {
							player.setNewClanStyle(true);
							player.setbActionBar(false);
						}
					}
					// When Utils.isNotSupportedToolbar() is true, the playlist and action bar are
					// turned off whatever the extras said.
					if (Utils.isNotSupportedToolbar()) {
						player.setShowPlayList(false);
						player.setbActionBar(false);
					}

					// Published to the field only after every setting is applied.
					PlayerActivity.this.player = player;
					try {
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						// Any fragment tagged player is removed and the change goes on the back
						// stack, then the new VideoPlayer for this Video takes the frame.
						// commitAllowingStateLoss commits even after the activity state was saved.
						Fragment prev = getSupportFragmentManager()
								.findFragmentByTag("player");
						if (prev != null) {
							ft.remove(prev);
						}
						ft.addToBackStack(null);
						if (PlayerActivity.this.player != null) {
							VideoPlayer newPlayer = VideoPlayer.newInstance(
									PlayerActivity.this, video,
									PlayerActivity.this.player);
							ft.replace(R.id.frame, newPlayer, "player");
							ft.commitAllowingStateLoss();
						}
					} catch (PlayerException e1) {
						// A PlayerException leaves the frame without a player fragment.
						e1.toString();
					}
				}
			}).start();
		} else {
			// A missing count or position defaults to 0; a missing episode or id stays null.
			totalVideos = extras.containsKey(PlayerActivity.TOTAL_VIDEOS_KEY) ? extras
					.getInt(PlayerActivity.TOTAL_VIDEOS_KEY) : 0;
			currentPosition = extras
					.containsKey(PlayerActivity.CURRENT_POSITION_KEY) ? getIntent()
					.getExtras().getInt(PlayerActivity.CURRENT_POSITION_KEY)
					: 0;
			currentEpisode = extras
					.containsKey(PlayerActivity.CURRENT_VIDEO_KEY) ? (EpisodeDto) extras
					.getParcelable(PlayerActivity.CURRENT_VIDEO_KEY) : null;
			currentVideoId = extras
					.containsKey(PlayerActivity.CURRENT_VIDEO_ID_KEY) ? getIntent()
					.getExtras().getString(PlayerActivity.CURRENT_VIDEO_ID_KEY)
					: null;
			currentProgramId = extras
					.containsKey(PlayerActivity.CURRENT_PROGRAM_ID_KEY) ? getIntent()
					.getExtras().getString(
							PlayerActivity.CURRENT_PROGRAM_ID_KEY) : null;
			// currentVideoId falls back to the episode's id when that extra is missing.
			if (currentVideoId == null && currentEpisode != null
					&& currentEpisode.getId() != null) {
				currentVideoId = currentEpisode.getId();
			}
			configureWindow();
			videosUrl = getIntent().getStringExtra(PlayerActivity.URI_KEY);
			videosUrl += "/videos.json";
			final Boolean finalbSubs = bSubs;
			final Boolean finalbLock = bLock;
			final Boolean finalbChromecast = bChromecast;
			final Boolean finalbAppFullScreen = bAppFullScreen;
			final Boolean finalbFullScreen = bFullScreen;
			final Boolean finalbPlaylist = bPlaylist;
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					Dates.getDate(getApplicationContext());
					Player player = Player
							.getInstance(
									playerUrl,
									getApplicationContext(),
									getApplicationContext().getResources()
											.getString(R.string.chromecast_id));
					player.setbActionBar(false);
					if (finalbSubs != null) {
						player.setSubtitle(finalbSubs);
					}
					if (finalbLock != null) {
						player.setLocked(finalbLock);
					}
					if (finalbChromecast != null) {
						player.setVideoChromeCast(finalbChromecast);
					}
					if (finalbFullScreen != null) {
						player.setFullScreen(finalbFullScreen);
					}
					if (finalbAppFullScreen != null) {
						player.setbAppFullScreen(finalbAppFullScreen);
					}

					// Language is es unless the episode carries its own.
					String lang = "es";
					if (currentEpisode != null
							&& currentEpisode.getLanguage() != null) {
						lang = currentEpisode.getLanguage();
					}
					if (lang != null) {
						player.setLanguage(lang);
					}
					if (finalbPlaylist != null) {
						player.setNewClanStyle(finalbPlaylist);
						player.setShowPlayList(finalbPlaylist);
						if (finalbPlaylist) {
							player.setbActionBar(false);
						}
					} else {
						if (player.isShowPlayList()) {
							player.setNewClanStyle(true);
							player.setbActionBar(false);
						}
					}
					if (Utils.isNotSupportedToolbar()) {
						player.setShowPlayList(false);
						player.setbActionBar(false);
					}

					PlayerActivity.this.player = player;
					try {
						// Unlike single-video mode, the fragment comes from loadVideoFragment,
						// which also works out paging.
						loadVideoFragment();
					} catch (PlayerException e1) {
						e1.toString();
					}
				}
			}).start();
		}
	}

	/**
	 * Makes the window full screen, starts a receiver for connectivity changes, and hides the
	 * support action bar; a NullPointerException when there is none is swallowed.
	 */
	private void configureWindow() {
		WindowManager.LayoutParams winParams = getWindow().getAttributes();
		winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(winParams);
		IntentFilter netFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkReceiver();
		registerReceiver(networkReceiver, netFilter);
		try {
			if (this instanceof ActionBarActivity) {
				getSupportActionBar().hide();
			}
		} catch (NullPointerException e) {
			e.toString();
		}
	}

	/**
	 * The bundle is left empty and super is not called, so no window or fragment state is saved
	 * and the player fragment is rebuilt from the intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Reloads the fragment on restore; if player is still null, nothing is committed.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			loadVideoFragment();
		} catch (PlayerException e1) {
			e1.toString();
		}
	}

	/**
	 * Example with currentPosition 45 and totalVideos 45: pageCount = 45/20+1 = 3, so
	 * positionInPage = 45 - 2*20 = 5. pageCount is then reset from the total, 45/20+1 = 3, which
	 * gives URLs ?page=1 to ?page=3.
	 */
	private void loadVideoFragment() throws PlayerException {
		// Called for its effect before the fragment is built; the returned instance is not kept.
		IntraVideoStats.getInstance(getApplication());
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"player");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		if (player != null) {
			pageCount = (currentPosition / VIDEOS_BY_PAGE) + 1;
			positionInPage = currentPosition
					- ((pageCount - 1) * VIDEOS_BY_PAGE);
			pageCount = (totalVideos / VIDEOS_BY_PAGE) + 1;
			pageUrls.clear();
			pageUrls = new ArrayList<String>(pageCount);
			for (int i = 0; i < pageCount; i++) {
				pageUrls.add(videosUrl + "?page=" + Integer.toString(i + 1));
			}
			// Below Honeycomb with an episode, the playlist is off and only that episode plays,
			// converted to an API Video. Otherwise VideoPlayer gets the consumer and app id string
			// resources plus position, page size, total and ids to page through the videos.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && currentEpisode != null) {
				player.setShowPlayList(false);
				com.sytenex.apiclient.model.Video v = com.sytenex.apiclient.utils.Utils
						.convertVideoDTOtoVideoApi(currentEpisode);
				videoPlayer = VideoPlayer.newInstance(getApplicationContext(),
						v, player);
			} else {
				videoPlayer = VideoPlayer.newInstance(getApplicationContext(),
						getString(R.string.consumer_key),
						getString(R.string.consumer_secret),
						getString(R.string.app_facebook_id), player,
						currentPosition, VIDEOS_BY_PAGE, totalVideos, currentProgramId, currentVideoId);
			}
			// The activity goes to VideoPlayer's static setter, while the instance above was built
			// with the application context.
			VideoPlayer.setContext(this);
			ft.replace(R.id.frame, videoPlayer, "player");
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Back closes the activity directly instead of popping the fragment added to the back stack.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Reports the close to StatsManage and unregisters the receiver from configureWindow if
		// one was created.
		StatsManage.appClose();
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The videoPlayer field starts as a plain VideoPlayer until loadVideoFragment replaces it;
		// the toggle is only synced when the action bar is enabled and a toggle exists.
		if (this.player != null
				&& this.player.isbActionBar()
				&& videoPlayer.getToggle() != null) {
			videoPlayer.getToggle().syncState();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (this.player != null
				&& this.player.isbActionBar()
				&& videoPlayer.getToggle() != null) {
			// Menu items go to the toggle first and stop there when it handles them.
			if (videoPlayer.getToggle().onOptionsItemSelected(item)) {
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			// While CustomMediaController reports a lock, back and home return true without
			// reaching super, so back does not get to onBackPressed; other keys always go to
			// super.
			if (!CustomMediaController.isLocked()) {
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Passing the result to super lets the fragment manager deliver results for requests
		// started from fragments.
		super.onActivityResult(requestCode, resultCode, data);

	}

}
