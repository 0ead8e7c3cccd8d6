/*
 * Plays one video URL from the launching intent in a full-screen VideoView, with a share button
 * and an HTML page as fallback. onCreate reads the video, share and HTML URLs and posts
 * playbackStarter, which runs VideoLoadTask. That task shows a wait dialog and attaches a
 * MediaController, then has iniciarVideo() swap videoUrl for the URL returned by
 * ZtnrFilter.getURLZtnr, and finally gives that URL to the VideoView and registers the activity as
 * its prepared, info and completion listener. Playback starts in onPrepared, buffering toggles the
 * dialog, and completion closes the activity. Error paths open htmlUrl with ACTION_VIEW.
 */
package com.sytenex.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.sytenex.stats.StatsManage;
import com.sytenex.utils.Alerts;
import com.sytenex.utils.Dates;
import com.sytenex.ztnr.encrypt.ZtnrFilter;
import com.sytenex.ztnr.utils.TokenDateException;
import com.sytenex.ztnr.utils.TokenException;

import java.io.IOException;

public class NativePlayerActivity extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener {
	/**
	 * Clave para obtener la url de htm
	 */
	public static final String HTML_KEY = "htmlUrl";
	/**
	 * Clave para obtener la url de compartido
	 */
	public static final String SHARE_KEY = "shareUrl";
	/**
	 * Clave para obtener la url del vídeo
	 */
	public static final String VIDEO_KEY = "videoUrl";

	/**
	 * Aliases of this for use inside anonymous classes; activity is what onResume hands to
	 * StatsManage.resumeActivity.
	 */
	private Context context = this;
	private Activity activity = this;
	/** botón de compartir */
	private ImageButton shareButton;
	/** Tarea para la carga de un vídeo */
	private VideoLoadTask loadTask;
	/** Control del vídeo */
	private VideoView videoView;
	/** Cuadro de espera */
	private ProgressDialog progressDialog;
	/** Tiempo que se muestra el botón de compartir */
	private final int delayMillis = 5000;
	/** Barra de progreso mientras se carga el vídeo */
	ProgressBar progressBar;
	/** controles con el vídeo */
	private MediaController mediaController;
	/** Url del vídeo */
	private String videoUrl;
	/** Url a compartir */
	private String shareUrl;
	/** Url html */
	private String htmlUrl;
	protected boolean checkingGeo = false;
	/**
	 * When true, the exception handler in iniciarVideo() shows the play error dialog on every API
	 * level; otherwise only its API checks decide.
	 */
	private boolean showErrorOnFail = false;
	/** indica si se ha tratado un error del vídeo */
	private static boolean errorHandled = false;
	/** indica si se cierra la actividad */
	private boolean finishing = false;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoview);
		// Called with the prefix and keys string arrays before any URL goes through
		// ZtnrFilter.getURLZtnr in iniciarVideo(); the returned client is not kept.
		ZtnrFilter.getZtnrClient(
				context.getResources().getStringArray(R.array.prefix), context
						.getResources().getStringArray(R.array.keys));
		// errorHandled is static, so it is cleared here to keep an earlier instance's error from
		// silencing this one's error listener.
		errorHandled = false;
		videoView = (VideoView) findViewById(R.id.videoView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		shareButton = (ImageButton) findViewById(R.id.shareButton);
		// Build.VERSION.SDK holds the API level as a string; hidden navigation is only requested
		// above level 11, and the touch task repeats the same test.
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		if (sdkVersion > 11) {
			videoView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		// Gives early callbacks a dialog to dismiss; VideoLoadTask.onPreExecute replaces it with a
		// configured one.
		progressDialog = new ProgressDialog(context);
		if (getIntent() != null && getIntent().getExtras() != null) {
			videoUrl = getIntent().getExtras().getString(VIDEO_KEY);
			shareUrl = getIntent().getExtras().getString(SHARE_KEY);
			htmlUrl = getIntent().getExtras().getString(HTML_KEY);
			// A missing or empty video URL goes straight to the error dialog, whose OK button
			// finishes and opens htmlUrl.
			if (videoUrl != null && !videoUrl.equalsIgnoreCase("")) {
				// Loading is posted through the Handler, so VideoLoadTask starts after onCreate
				// returns.
				iniciarVideo(true);
			} else {
				showErrorDialog(getString(R.string.loading_video_error));
			}
		} else {
			showErrorDialog(getString(R.string.loading_video_error));
		}
		// Al tocar el vídeo se muestra el botón de compartir durante unos
		// segundos
		videoView.setOnTouchListener(new View.OnTouchListener() {

			// While videoUrl is set, each touch shows the share button and starts a task that
			// sleeps delayMillis (5000 ms) off the main thread, then hides the button and hides
			// navigation again. Returning false leaves the event unconsumed, so the VideoView
			// still handles the touch.
			public boolean onTouch(View v, MotionEvent event) {
				if (videoUrl != null) {
					shareButton.setVisibility(View.VISIBLE);

					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							try {
								Thread.sleep(delayMillis);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) {
							if (sdkVersion > 11) {
								v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
							}
							shareButton.setVisibility(View.GONE);
						}
					}.execute();
				}
				return false;
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Envio del intent para compartir el vídeo
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_video_subject));
				// The shared text is share_video_text, a space and shareUrl; the chooser lets the
				// user pick the target app.
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						getString(R.string.share_video_text) + " " + shareUrl);
				startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Only the first error per load acts: it stops playback, shows a toast and
				// finishes only for MEDIA_ERROR_UNKNOWN, and opens htmlUrl in every case.
				if (!errorHandled) {
					errorHandled = true;
					videoView.stopPlayback();
					if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
						Toast.makeText(getApplicationContext(),
								R.string.play_error, Toast.LENGTH_SHORT).show();
						
						NativePlayerActivity.this.finish();
					}
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(htmlUrl));
					startActivity(i);
				}
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Looper.prepare gives this thread a message queue for StatsManage; Looper.loop then
		// blocks it processing messages until the looper is quit.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				StatsManage.resumeActivity(activity);
				Looper.loop();
			}
		}).start();
		videoView.start();
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses playback and drops the wait dialog before leaving the foreground; onResume starts
		// the video again.
		videoView.pause();
		progressDialog.dismiss();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				StatsManage.pauseActivity();
				Looper.loop();
			}
		}).start();
	};

	@Override
	protected void onStop() {
		super.onStop();
	};

	@Override
	protected void onRestart() {
		super.onRestart();
	};

	/**
	 * Built while the activity is constructed on the main thread, so posted runnables run on the
	 * main looper.
	 */
	Handler handler = new Handler();

	public void iniciarVideo(boolean showWaitingDialog) {
		handler.post(playbackStarter);
	}

	Runnable playbackStarter = new Runnable() {

		@Override
		public void run() {
			// AsyncTask.execute must be called on the main thread, which posting through the
			// Handler ensures.
			loadTask = (VideoLoadTask) new VideoLoadTask().execute();
		}
	};

	/**
	 * Loads in three steps: dialog and controller on the main thread, URL resolution in the
	 * background, then either the VideoView URI or a connection alert.
	 */
	final class VideoLoadTask extends AsyncTask<Void, Boolean, Boolean> {

		@SuppressLint("NewApi")
		@Override
		protected Boolean doInBackground(Void... params) {
			return loadVideo();
		}

		@Override
		@SuppressLint("NewApi")
		protected void onCancelled(Boolean result) {
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			//Si se captura la excepción mostramos alerta
			if (!result) {
				// False covers both a failed URL lookup and an exception; after a failed lookup
				// this alert follows the play_error dialog already shown by iniciarVideo().
				Alerts.showAlertDialog(NativePlayerActivity.this,
						getString(R.string.msg_error_conex));
			// si no ha habido excepción cargamos el video
			} else {
				videoView.requestFocus();
				// videoUrl now holds the URL returned by ZtnrFilter in iniciarVideo(), not the one
				// from the intent.
				videoView.setVideoURI(Uri.parse(videoUrl));
				// The activity's onPrepared, onCompletion and onInfo are only reached once
				// registered here.
				videoView.setOnPreparedListener(NativePlayerActivity.this);
				videoView.setOnCompletionListener(NativePlayerActivity.this);
				videoView.setOnInfoListener(NativePlayerActivity.this);
			}
			if( progressDialog != null ) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Cancelable with back but not by touching outside; it replaces the dialog from
				// onCreate.
				progressDialog = new ProgressDialog(NativePlayerActivity.this);
				progressDialog.setMessage(getString(R.string.cargando_video));
				progressDialog.closeOptionsMenu();
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// Bound both ways: the controller drives videoView, and videoView shows the
				// controller on touch.
				mediaController = new MediaController(
						NativePlayerActivity.this);
				mediaController.setMediaPlayer(videoView);
				videoView.setMediaController(mediaController);
			} catch (Exception e) {
				e.toString();
			}
		}

		/**
		 * Any exception from iniciarVideo() becomes false, so onPostExecute receives a non-null
		 * result.
		 */
		private Boolean loadVideo() {
			try {
				return iniciarVideo();
			} catch (Exception e) {
				return false;
			}
		}

	}

	/**
	 * Runs on VideoLoadTask's background thread. It reads the date token from preferences and,
	 * when none is stored and Dates.getDate returns true, reads it again before passing videoUrl
	 * and the token to ZtnrFilter.getURLZtnr. A non-empty result replaces videoUrl and gives true.
	 * An IOException leaves url empty, so like a null result it shows play_error and gives false.
	 */
	protected boolean iniciarVideo() throws TokenDateException, TokenException {
		try {
			boolean result = true;
			errorHandled = false;
			String url = "";
			//Comprobacion de ZTNR del video //
			try {
				String token = com.sytenex.utils.constants.CustomPreferences
						.getPreferencesDate(getApplicationContext());
				if (token == null) {
					if (Dates.getDate(getApplicationContext())) {
						token = com.sytenex.utils.constants.CustomPreferences
								.getPreferencesDate(getApplicationContext());
					}
				}
				url = ZtnrFilter.getURLZtnr(
						getApplicationContext(), videoUrl, true, null, token);
			} catch (IOException e) {
				// en caso de error cerramos el cuadro de espera
				progressDialog.dismiss();
			}
			// Si la url obtenida es correcta cargamos el video
			if (url != null && !url.equalsIgnoreCase("")) {

				videoUrl = url;
				// Si no se ha obtenido cargamos alerta
			} else {
				progressDialog.dismiss();
				showErrorDialog(getString(R.string.play_error));
				result = false;
			}
			return result;
		} catch (Exception e) {
			// Any other exception shows play_error only if showErrorOnFail is set, or if the API
			// level is above GINGERBREAD_MR1 (10) and not JELLY_BEAN (16). For example, level 16
			// shows nothing here and level 19 shows the dialog; both return false.
			if ((Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1
					&& Integer.parseInt(Build.VERSION.SDK) != Build.VERSION_CODES.JELLY_BEAN)
					|| showErrorOnFail) {
				showErrorDialog(getString(R.string.play_error));
			}
			try {
				return false;
			} catch (Exception ex) {
			}
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts playback once the source is ready; the getDuration result is discarded and
		// exceptions are swallowed.
		progressDialog.dismiss();
		try {
			videoView.getDuration();
			videoView.start();
		} catch (IllegalStateException e) {
			e.toString();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Dismisses the wait dialog, shows play_error and opens htmlUrl; returning true reports the
	 * error as handled.
	 */
	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		if( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.dismiss();
		}
		Toast.makeText(getApplicationContext(), R.string.play_error,
				Toast.LENGTH_SHORT).show();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(htmlUrl));
		startActivity(i);
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// The wait dialog follows MediaPlayer buffering: shown when it starts, dismissed when it
		// ends.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			progressDialog.show();
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			progressDialog.dismiss();
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		NativePlayerActivity.this.finish();
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finishing makes repeated back presses call finish() only once; the key still reaches
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && !finishing) {
			finishing = true;
			NativePlayerActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Modal message whose OK button finishes the activity and opens htmlUrl, the same fallback the
	 * error listeners use.
	 */
	private void showErrorDialog(String string) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(string);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						NativePlayerActivity.this.finish();

						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(htmlUrl));
						startActivity(i);
					}
				});
		builder.show();
	}

	@Override
	protected void onDestroy() {
		if(progressDialog != null){
			// Nulling after cancel lets the null checks in onError and onPostExecute skip the
			// dialog.
			progressDialog.cancel();
		}
		progressDialog = null;
		super.onDestroy();
	}
}
