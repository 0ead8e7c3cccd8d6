/*
 * Resolves a video id, or the current entry of a shared playlist, into a playable URL on a
 * background task and plays it in the platform VideoView, reporting playback events as statistics.
 * Every load path sets urlVideo or the static list, then posts myRunner, which starts a new Play
 * task. Play calls the private iniciarVideo(): in tokenized mode it signs the id through
 * ZtnrFilter and follows a 302 through Redirect, then calls finishAsync, which sets the URI on the
 * UI thread. onPrepared seeks, starts and reports, while onError and onCompletion drive retries
 * and playlist advance. The static list and index, the retry counter shared with Redirect, and the
 * videoIniciado and mResume flags are the state these steps share. setListener must supply the
 * controller before a load starts, because Play, onError and the lifecycle methods call it
 * directly.
 */
package com.sytenex.player.customviews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.sytenex.apiclient.model.Video;
import com.sytenex.player.R;
import com.sytenex.player.VideoPlayer;
import com.sytenex.player.customviews.utils.ParserSubtitles;
import com.sytenex.player.customviews.utils.StatsListener;
import com.sytenex.player.customviews.utils.SubtitleListener;
import com.sytenex.player.customviews.utils.Utils;
import com.sytenex.player.stats.IntraVideoStats;
import com.sytenex.utils.Alerts;
import com.sytenex.utils.Dates;
import com.sytenex.utils.connection.CustomHttpClient;
import com.sytenex.utils.constants.CustomPreferences;
import com.sytenex.ztnr.encrypt.ZtnrFilter;
import com.sytenex.ztnr.utils.TokenDateException;
import com.sytenex.ztnr.utils.TokenException;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Registers itself for click, completion and error in the constructors, for prepared in
 * finishAsync and for size changes in onPrepared; the playListener side receives Play's result
 * through pl.
 */
public class CustomVideoView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, playListener{

	private String TAG = "CUSTOM_VIDEOVIEW";

	/**
	 * Optional host callbacks; every call site checks it for null first.
	 */
	private NativeVideoListener mListener;

	/**
	 * Preference file and key only read here, by getLastVideoPosition, which falls back to 0 when
	 * the key is absent.
	 */
	private final String VIDEO_PREFERENCES= "VIDEO_PREFERENCES";
	private final String VIDEO_STATE = "VIDEO_STATE";

	/**
	 * Static, so it is shared by every instance; setUrlVideo nulls it and setmListaUrlVideos
	 * replaces it, and most stat and title code indexes it with mPosition.
	 */
	public static List<Video> mListaUrlVideos;

	/**
	 * Retry counter shared by onError retries and Redirect attempts; load entry points and a
	 * successful prepare reset it to 0.
	 */
	private int mRetry;
	/**
	 * True while a geo check is running, so onError does not start a second one.
	 */
	private boolean checkingGeo = false;

	private MediaPlayer m;

	/**
	 * Load start time in ms; onPrepared turns the difference into the PLAY_DELAY stat in seconds.
	 */
	private long start;
	/**
	 * onMeasure always uses these two values; the one-argument constructor sets 360x180, and the
	 * layout constructor leaves them at 0 until changeVideoSize.
	 */
	public  int 	forcedHeight;
	public  int 	forcedWidth;
	/**
	 * Id used for stats and reloads; retryvideo and setQuality copy it back into urlVideo so the
	 * next Play signs it again.
	 */
	private String idActual;
	private Context mCtx;
	/**
	 * Date handed to ZtnrFilter.getURLZtnr when a URL is signed.
	 */
	private String fecha;
	/**
	 * Holds an id before Play runs and the resolved, playable URL after it.
	 */
	private String urlVideo;
	private Handler myHandler ;
	public static int 	mPosition = 0;
	/**
	 * Static; when nonzero, Play stores the resolved URL in this list entry instead of the one at
	 * mPosition.
	 */
	private static int 	videoPos;
	private CustomMediaController mController;
	private StatsListener mLFv;
	private SubtitleListener mSubListener;
	/**
	 * When false, the private iniciarVideo returns true without touching urlVideo, so the value is
	 * played as given.
	 */
	private boolean isZtnr;


	private ProgressDialog pd;

	private Timer mTimer;

	/**
	 * Counts prepares that started playback; it is only incremented.
	 */
	private int repet = 0;

	public interface NativeVideoListener {
		public void onPrepareListener();
		public void onCompletionListener();
		public void onErrorListener();
		public void onVideoSizeChanged();
		public void onClickView();
	}
	
	/**
	 * Constructor used for layout inflation; the forced size stays 0x0 until changeVideoSize is
	 * called.
	 */
	public CustomVideoView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mCtx=ctx;

		myHandler = new Handler();
		// Sets up the ZtnrFilter client with the prefix and key arrays from resources, so it
		// exists before getURLZtnr is called.
		ZtnrFilter.getZtnrClient(mCtx.getResources().getStringArray(R.array.prefix), mCtx.getResources().getStringArray(R.array.keys));
		this.setOnClickListener(this);
		this.setOnCompletionListener(this);
		this.setOnErrorListener(this);
		// Play reports back through pl, so the result reaches this view's finishAsync.
		this.pl = this;
	}

	public CustomVideoView(Context ctx) {
		super(ctx);
		mCtx=ctx;

		forcedHeight = 180;
		forcedWidth  = 360;
		myHandler = new Handler();

		ZtnrFilter.getZtnrClient(mCtx.getResources().getStringArray(R.array.prefix), mCtx.getResources().getStringArray(R.array.keys));
		this.setOnClickListener(this);
		this.setOnCompletionListener(this);
		this.setOnErrorListener(this);
		this.pl = this;
	}

	/**
	 * Supplies the callbacks and the controller; call it before any load, since the controller is
	 * used without a null check.
	 */
	public void setListener(NativeVideoListener listener, StatsListener lfv, SubtitleListener subListener, ChangeListener changl, CustomMediaController controller) {
		this.mListener = listener;
		this.mLFv = lfv;
		this.mSubListener = subListener;
		this.changeListener = changl;
		mController = controller;
	}
	/** Listener used to change the video while casting */
	private ChangeListener changeListener;
	/**
	 * Latest Play task; a request for a different video cancels it if it is still running.
	 */
	private Play playVideo;

	/**
	 * True once a load has prepared and started; onPrepared, the lifecycle methods and the
	 * navigation methods check and reset it.
	 */
	private Boolean videoIniciado = false;
	/**
	 * Set by setmListaUrlVideos and never cleared in this class; onCompletion uses it to decide
	 * whether to advance.
	 */
	private Boolean isPlaylist = false;
	private String mVideoKind;

	/**
	 * Start offset in ms; when nonzero, onPrepared seeks to it in preference to the saved
	 * position.
	 */
	private int	mMillis = 0;
	private boolean mResume = false;
	/**
	 * Quality passed to getURLZtnr; stays null until setQuality is called.
	 */
	private String mCalidad = null;

	private playListener pl;

	/**
	 * Reads the cached date and, only if none is cached and Dates.getDate reports success, reads
	 * the cache again; otherwise it returns null.
	 */
	private String getDate(){
		String d = CustomPreferences.getPreferencesDate(mCtx);
		if (d == null){
			if (Dates.getDate(mCtx)){
				d = CustomPreferences.getPreferencesDate(mCtx);
			}
		}
		return d;
	}
	
	
	/**
	 * Starts a single-id load from the beginning and restarts the 30-second stats timer.
	 */
	public void iniciarVideo(String id, boolean ztnr){
		start = System.currentTimeMillis();
		fecha = null;
		idActual = id;
		isZtnr = ztnr;
		mMillis = 0;
		mResume = false;
		mRetry = 0;
		fecha = getDate();
		// The pending Play is cancelled only when the new id differs from urlVideo; reloading the
		// same id leaves a running task alone.
		if (id != null && urlVideo != null && !id.equals(urlVideo)){
			if (playVideo != null && !playVideo.isCancelled()) {
    			playVideo.cancel(true);
    		}
		}

		// Also clears the static playlist, switching the view to single-video mode.
		setUrlVideo(id);
		Log.i(TAG, "Iniciar video funcion sin millis");

		// Posted so the AsyncTask is created and executed on the looper thread the view was
		// constructed on.
		myHandler.post(myRunner);
		if ( mTimer != null ) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// A TimerTask can only be scheduled once
		myTimer = newStatsTask();
		// Delay 0 and period 30000 ms: the first stat goes out at once, then one every 30 seconds.
		mTimer.schedule(myTimer, 0,30000);
	}

	/**
	 * Each post builds a new Play, because an AsyncTask instance can execute only once.
	 */
	Runnable myRunner = new Runnable() {
		public void run() {
			playVideo = (Play) new Play().execute();
		}
	};

	TimerTask myTimer = newStatsTask();

	/**
	 * Runs on the Timer thread and reports the current position with code 8, labelled by kind and
	 * idActual.
	 */
	private TimerTask newStatsTask() {
		return new TimerTask() {
			@Override
			public void run() {
				String label = String.format(getResources().getString(R.string.label_ga), "VIDEO", mVideoKind, idActual);
				IntraVideoStats.sendStat(label, getCurrentPosition(), 8);
			}
		};
	}

	/**
	 * Resume-style load: for example, millis 90000 makes onPrepared seek to 90 s. Ids starting
	 * with "http" are not kept as idActual, a null date falls back to getDate, and the stats timer
	 * is left unchanged.
	 */
	public void iniciarVideo(String id, boolean ztnr, String date, int millis){
		if (!id.startsWith("http")){
			idActual = id;
		}

		if(date != null){
			this.fecha = date;
		}
		else {
			this.fecha = getDate();
		}
		mMillis = millis;
		isZtnr = ztnr;
		mResume = false;
		mRetry = 0;
		if (id != null && urlVideo != null && !id.equals(urlVideo)){
			if (playVideo != null && !playVideo.isCancelled()) {
    			playVideo.cancel(true);
    		}
		}
		if (id != null)
			setUrlVideo(id);

		Log.i(TAG, "Iniciar video funcion con millis");

		myHandler.post(myRunner);
	}

	/** Se usa para saber si el video está iniciado y no volver a iniciarlo*/
	public void setIniciado(boolean inic){
		this.videoIniciado = inic;
	}

	/**
	 * Switches to playlist mode and keeps the current mPosition as the start index.
	 */
	public void iniciarListaDeVideos(List<Video> listaUrlVideos, String date){
		if(date != null){
			this.fecha = date;
		}
		else {
			this.fecha = getDate();
		}
		// A running Play is cancelled only when urlVideo is set, meaning a single video was
		// loading.
		if (urlVideo != null && playVideo != null && !playVideo.isCancelled()) {
			playVideo.cancel(true);
		}
		setmListaUrlVideos(listaUrlVideos);
		mResume = false;
		mRetry = 0;
		myHandler.post(myRunner);
	}

	public void iniciarListaDeVideos(List<Video> listaUrlVideos, String date, int pos){
		if(date != null){
			this.fecha = date;
		}
		else {
			this.fecha = getDate();
		}
		if (urlVideo != null && playVideo != null && !playVideo.isCancelled()) {
			playVideo.cancel(true);
		}
		// videoPos persists: after a call with pos 3, Play keeps writing resolved URLs into entry
		// 3 until a later call passes 0.
		videoPos = pos;
		mPosition = pos;
		setmListaUrlVideos(listaUrlVideos);
		mResume = false;
		mRetry = 0;
		myHandler.post(myRunner);
	}

	/**
	 * Called from Play's background thread, so it moves to the UI thread; on false only the dialog
	 * is closed.
	 */
	@Override
	public void finishAsync(final boolean result) {

		// mostrar el video solamente si no se ha producido ningún error
		((Activity) mCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result){
					CustomVideoView.this.setVideoURI(Uri.parse(urlVideo));
					CustomVideoView.this.setOnPreparedListener(CustomVideoView.this);
				}
				
				// cerrar
				try {

					if(pd != null)
						pd.dismiss();
					
				} catch (Exception e) {
					Log.e(TAG,e.toString());	
				}
			}
		});
	}

	/**
	 * onPreExecute shows a cancelable loading dialog, and doInBackground resolves the URL and
	 * hands the result to finishAsync.
	 */
	class Play extends AsyncTask<Void,Void,Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {

			Log.i(TAG, "onPostExecute "+result);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// loading...
			try {
				// If the dialog cannot be shown, the exception is swallowed and loading continues
				// without it.
				pd = new ProgressDialog(mCtx);
				pd.setMessage(mCtx.getString(R.string.cargando_video));
				pd.closeOptionsMenu();
				pd.setCancelable(true);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			 
			} catch (Exception e) {
			// Si estamos en segundo plano no hacemos aparecer la barra
			}
			
		}

		@Override
		protected Boolean doInBackground(Void... params) {

        	boolean result;
			try{
		        // conseguir URL
				result = iniciarVideo();

				Log.i(TAG, "Result " + result + " urlVideo " + urlVideo);

		        if (!result){

					Alerts.showAlertDialog(mCtx.getApplicationContext(),
							mCtx.getApplicationContext().getString((R.string.msg_error_conex)));
		        }
				else{
					// A URL containing "m3u8" is treated as live; anything else is VOD, and the
					// controller is told which.
					if(urlVideo.contains("m3u8")){
						mVideoKind = "LIVE";
						mController.isDirecto(true);
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1){
							int numero = urlVideo.indexOf(":");
							String temp = urlVideo.substring(numero);
							urlVideo = "httplive" + temp;
						}
					}
					else{
						mVideoKind = "VOD";
						mController.isDirecto(false);
					}

					// videoPos 0 means no fixed slot was given, so the entry at mPosition receives
					// the resolved URL.
					if (videoPos == 0){
						mListaUrlVideos.get(mPosition).setUrlVideo(urlVideo);
					} else {
						mListaUrlVideos.get(videoPos).setUrlVideo(urlVideo);
					}
					pl.finishAsync(true);
				}

			}catch (Exception e) {
				Log.e(TAG, e.toString());
				result = false;
				pl.finishAsync(false);
			}
			return result;

		}
		
	}

	/**
	 * Decides what urlVideo will play. A set urlVideo is treated as an id to sign; otherwise the
	 * playlist entry at mPosition is used; with neither, it shows a toast and fails.
	 */
	private boolean iniciarVideo() throws TokenDateException, TokenException{
		start = System.currentTimeMillis();
		boolean result = true;
		String url = null;
		// Non-tokenized mode skips the whole block and returns true.
		if ( isZtnr ) {
			try {
				if(urlVideo != null){
					// urlVideo holds an id at this point, for example after retryvideo or
					// setQuality, so it becomes idActual.
					idActual = urlVideo;
					url = ZtnrFilter.getURLZtnr(mCtx, urlVideo, true, mCalidad, fecha);
					if(idActual != null && mSubListener != null){
						// The subtitle address is the resource format string filled with the id,
						// parsed for mSubListener.
						String parse = String.format(mCtx.getString(R.string.url_subtitles), idActual);
						ParserSubtitles.parserSubtitle(parse, mSubListener);
					}

					if(Utils.mP.isbActionBar()){
						((Activity) mCtx).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomVideoView.this.setTitle(mListaUrlVideos.get(mPosition).getTitle());
							}
						});
					}
				} else if(mListaUrlVideos != null && mListaUrlVideos.size() > 0){

					if(Utils.mP.isbActionBar()){
						((Activity) mCtx).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((ActionBarActivity) mCtx).setTitle(mListaUrlVideos.get(mPosition).getTitle());
							}
						});
					}

					idActual = mListaUrlVideos.get(mPosition).getId();
					if(idActual != null && mSubListener != null) {
						String parse = String.format(mCtx.getString(R.string.url_subtitles), idActual);
						ParserSubtitles.parserSubtitle(parse, mSubListener);
					}

					// An entry with no id plays its stored URI directly, returning before the
					// redirect step.
					if (idActual == null) {
						urlVideo = mListaUrlVideos.get(mPosition).getUri();
						result = true;
						return result;
					} else {
						url = ZtnrFilter.getURLZtnr(mCtx, idActual, true, mCalidad, fecha);
					}

				}

				else {
					// Posted through the handler because this runs on Play's background thread.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mCtx, mCtx.getString(R.string.no_video), Toast.LENGTH_SHORT).show();
						}
					});
					result = false;
					return result;
				}
			} catch(IOException e1){
				// An IOException while signing closes the dialog and starts a geo check to explain
				// the failure.
				pd.dismiss();
				checkGeo();
				result = false;
				return result;
			}
			
			// Resets the shared retry counter before Redirect uses it and restores it afterwards.
			// An empty or null redirect result counts as failure.
			if (url != null && !url.equalsIgnoreCase("")){
	            int retries = mRetry;
	            mRetry=0;
				url = new Redirect().getData(url);
				mRetry = retries;
				// urlVideo now holds the redirect target, or null when Redirect ran out of
				// attempts.
				urlVideo = url;
				
				if (urlVideo == null || urlVideo.equalsIgnoreCase("")){
					result = false;
	            }
			}
			else{
				result = false;
		    }
		}
		
		return result;
	}

	
	/**
	 * Always returns true, so VideoView shows no error dialog of its own and does not call
	 * onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i(TAG, "Error ");
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		
		String error = null;

			 // Saves the position first so a retry can resume where playback stopped.
			 mController.saveVideoPosition();
			 videoIniciado = false;
			 if (!checkingGeo)
				 checkGeo();
             // Only a timeout in the extra code triggers a retry, up to 5 per load; mRetry resets
             // to 0 when a video prepares or another video starts.
             if(extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT){
            	 error = mCtx.getString(R.string.stat_error_timeout);
            	 if(mRetry < 5){
            		 retryvideo();
            	 } else {
            		 error = mCtx.getString(R.string.stat_error_reconnect_5);
         		    
            		 Alerts.showAlertDialog(mCtx,
							 mCtx.getString(R.string.msg_error_not_recover));
            		 
            		 Alerts.showToast(mCtx, mCtx.getString(R.string.msg_error_timeout));		       		    	
            	 }
             
            	 // Stats are sent only for all-digit ids: "12345" is sent, "abc12" is skipped.
            	 if (error!=null && idActual != null && idActual.matches("\\d+"))
            		 IntraVideoStats.sendVideoErrorStats(error, Long.parseLong(idActual));
             
              }
             else{
            	 // Every non-timeout error is forwarded with its what and extra codes.
            	 Utils.sendPlayerError(what, extra, idActual, mCtx);
             }
			if (mListener != null)
				mListener.onErrorListener();
			return true;
	}
	
	/**
	 * Reloads the current id: mResume makes onPrepared seek to the saved position, and urlVideo =
	 * idActual makes Play sign the id again.
	 */
	private void retryvideo(){
		Log.i(TAG, "Retry ");
		mRetry ++;     
		mController.saveVideoPosition();
		videoIniciado = false;
		mResume = true;
		if (urlVideo!= null && idActual!=null && playVideo != null && !playVideo.isCancelled()) {
			playVideo.cancel(true);
		}
		urlVideo = idActual;
		myHandler.post(myRunner);
	}
	
	/**
	 * Reports the finished video and then, in playlist mode, loads the next entry; otherwise it
	 * notifies mListener.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		try{
			Log.i(TAG, "On completion ");
			videoIniciado = false;
			//Mandamos la estadística.
			String label;
			if(mListaUrlVideos.get(mPosition).getTitle() != null && !mListaUrlVideos.get(mPosition).getTitle().equals(""))
				label = String.format(getResources().getString(R.string.label_ga), "VIDEO",
						mVideoKind, mListaUrlVideos.get(mPosition).getTitle());
			else{
				label = String.format(getResources().getString(R.string.label_ga), "VIDEO",
						mVideoKind, urlVideo);
			}
			// Live streams report the current position, VOD reports the full duration, both with
			// code 2.
			if(mVideoKind.equals("LIVE"))
				IntraVideoStats.sendStat(label, getCurrentPosition(), 2);
			else if (label != null)
				IntraVideoStats.sendStat(label, getDuration(), 2);
			IntraVideoStats.sendDoraemonStat(idActual, mListaUrlVideos.get(mPosition).getTitle(), 0, mVideoKind);
			// En una playlist se pasa al siguiente video
			if(isPlaylist){

				// Example: with 3 entries at index 2, mPosition becomes 3, which is not below the
				// size, so it resets to 0 and the activity closes.
				mPosition++;
				// Al terminar la playlist se cierra la actividad
				if(mPosition >= mListaUrlVideos.size()){
					mPosition = 0;
					((Activity) mCtx).finish();
				}
				else {
					String url = mListaUrlVideos.get(mPosition).getId();
					if (url != null && urlVideo != null && !url.equals(urlVideo)) {
						if (playVideo != null && !playVideo.isCancelled()) {
							playVideo.cancel(true);
						}
					}
					// The next entry's id goes into urlVideo, which Play treats as an id to sign.
					urlVideo = url;
					myHandler.post(myRunner);
				}
			}else if(mListener != null){
				mListener.onCompletionListener();
			}
		}catch(NullPointerException e){
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Runs on each prepare of a loaded URI. It seeks, then on the first prepare of a load starts
	 * playback, reports stats and notifies listeners.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		pd.dismiss();
		String label;
		try{
			// An explicit start offset wins over the saved position. The saved position is only
			// used when videoIniciado is still true or a retry or quality change is reloading.
			if(mMillis != 0){
				seekTo(mMillis);
			}
			else if (getLastVideoPosition() != 0 && (videoIniciado == true || mResume)){
				if(mListaUrlVideos.get(mPosition).getTitle() != null && !mListaUrlVideos.get(mPosition).getTitle().equals(""))
					label = String.format(getResources().getString(R.string.label_ga), "VIDEO", mVideoKind, mListaUrlVideos.get(mPosition).getTitle());
				else{
					label = String.format(getResources().getString(R.string.label_ga), "VIDEO",	mVideoKind, urlVideo);
				}
				// sendPlay gets the resume point in seconds; the saved value is in ms, as the
				// seekTo below shows.
				IntraVideoStats.sendPlay(label, getLastVideoPosition()/1000);
				seekTo(getLastVideoPosition());
			}
			// Later prepares while videoIniciado is already true only seek; starting and reporting
			// happen once per load.
			if (!videoIniciado){

				videoIniciado = true;
				mResume = false;
				repet++;
			
				mp.setOnVideoSizeChangedListener(this);
				if(mListaUrlVideos.get(mPosition).getTitle() != null && !mListaUrlVideos.get(mPosition).getTitle().equals(""))
					label = String.format(getResources().getString(R.string.label_ga), "VIDEO", mVideoKind, 
								mListaUrlVideos.get(mPosition).getTitle());
				else{
					label = String.format(getResources().getString(R.string.label_ga), "VIDEO", mVideoKind, urlVideo);
				}
				try{
					if(idActual != null){
						// The stat takes the id as a number, or 0 when there is no id.
						IntraVideoStats.sendStat(label, Long.parseLong(idActual), 6);
						IntraVideoStats.sendDoraemonStat(idActual, mListaUrlVideos.get(mPosition).getTitle(), 0, mVideoKind);
					}
					else{
						IntraVideoStats.sendStat(label, (long) 0, 6);
						if(mListaUrlVideos.get(mPosition).getTitle() != null)
							IntraVideoStats.sendDoraemonStat("RNE", mListaUrlVideos.get(mPosition).getTitle(), 0, mVideoKind);
					}
			
					detectCDN();

					if (mLFv != null && idActual != null) {
						mLFv.setStatsData(idActual, mVideoKind, "VIDEO",
								mListaUrlVideos.get(mPosition).getProgramRef());
					}
				} catch (NullPointerException e) {
				}

				start();
				// When a cast session is connected, the controller's doPauseResume(true) is called
				// right after local start.
				if(Utils.getCastManager(mCtx.getApplicationContext()).isConnected()){
					mController.doPauseResume(true);
				}
				// The cast binds before the division: a 4500 ms delay reports 4.
				IntraVideoStats.sendCDNStat("PLAY_DELAY", (int) (System.currentTimeMillis() - start)/1000);
				IntraVideoStats.sendOpen(idActual, getDuration(), this.getClass().getCanonicalName());
				mRetry=0;

				if (mListener != null)
					mListener.onPrepareListener();
				
			}
		} catch (IllegalStateException e) {
			Log.e(TAG, e.toString());
		}
		// Subtitles are applied on every prepare, even when the block above was skipped.
		if (mSubListener != null){
			mSubListener.setSubtitle();
		}
		
	}

	/**
	 * Asks Utils.isGeolocalizado on a background thread. An empty result shows the generic error,
	 * the geo message shows the geo alert and stat, and any other text shows nothing.
	 */
	private void checkGeo(){

		AsyncTask<Void, Void, String> loadGeo = new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				checkingGeo = true;
				return Utils.isGeolocalizado(mCtx);

			}

			@Override
			protected void onPostExecute(String error){

				pd.dismiss();
				if(!error.equalsIgnoreCase("")){
					if(error.equalsIgnoreCase(mCtx.getString(R.string.loading_video_error_geo))){
						if (idActual != null && idActual.matches("\\d+"))
							IntraVideoStats.sendVideoErrorStats(mCtx.getString(R.string.stat_error_geo), 
									Long.parseLong(idActual));
						Alerts.showAlertDialog(mCtx,
								mCtx.getString(R.string.msg_error_geo));
					}
				}
				else {
					Alerts.showAlertDialog(mCtx, mCtx.getString(R.string.msg_error_getting));
				}
				checkingGeo = false;
			}
		};

		loadGeo.execute();
	}
	
	/**
	 * Restarts from the saved position only when a load had started, nothing is playing and no
	 * cast session is connected.
	 */
	public void onResume(){
		if (videoIniciado && !isPlaying() && !Utils.getCastManager(mCtx).isConnected()){
			seekTo(getLastVideoPosition());
			start();
			videoIniciado = true;

		}
	}
	
	/**
	 * Same conditions as onResume, and also requests focus and layout before seeking.
	 */
	public void onStart(){

		if(videoIniciado && !isPlaying() && !Utils.getCastManager(mCtx).isConnected() ){

			requestFocus();
			requestLayout();
			seekTo(getLastVideoPosition());
			start();
		}
	}
	
	/**
	 * Sends a code 1 stat only while playing, but always pauses and saves the position once a load
	 * has started.
	 */
	public void onPause(){

		if (videoIniciado) {
			if (isPlaying()) {
				String label;
				if (mListaUrlVideos.get(mPosition).getTitle() != null && !mListaUrlVideos.get(mPosition).getTitle().equals(""))
					label = String.format(getResources().getString(R.string.label_ga), "VIDEO", mVideoKind, mListaUrlVideos.get(mPosition).getTitle());
				else{
					label = String.format(getResources().getString(R.string.label_ga), "VIDEO",	mVideoKind, urlVideo);
				}
				IntraVideoStats.sendStat(label, getCurrentPosition(), 1);
			}
			pause();

			mController.saveVideoPosition();
		}
	}
	
	/**
	 * Reports the pause point in seconds, then pauses and saves the position.
	 */
	public void onStop(){
		if (videoIniciado) {
			String label;
			if (mListaUrlVideos.get(mPosition).getTitle() != null && !mListaUrlVideos.get(mPosition).getTitle().equals(""))
				label = String.format(getResources().getString(R.string.label_ga), "VIDEO", mVideoKind, mListaUrlVideos.get(mPosition).getTitle());
			else{
				label = String.format(getResources().getString(R.string.label_ga), "VIDEO",	mVideoKind, urlVideo);
			}
			IntraVideoStats.sendPause(label, getCurrentPosition() / 1000);

			pause();
			mController.saveVideoPosition();
		}
		
	}


	
	/**
	 * The timer is always cancelled; playback is stopped and the end reported only for a started
	 * load that can pause.
	 */
	public void onDestroy(){
		if ( mTimer != null ) {
			mTimer.cancel();
			mTimer = null;
		}
		if (this != null && videoIniciado && this.canPause()){
			mController.saveVideoPosition();

			stopPlayback();
			videoIniciado = false;
			IntraVideoStats.sendEnd(idActual);
		}
	}
	
	/**
	 * Saved position in ms, or 0 when none is stored.
	 */
	private int getLastVideoPosition(){
        SharedPreferences prefs = mCtx.getSharedPreferences(VIDEO_PREFERENCES,Context.MODE_PRIVATE);         
        return prefs.getInt(VIDEO_STATE, 0);
	}
	public String getUrlVideo() {
		return urlVideo;
	}

	private void setUrlVideo(String urlVideo) {
		this.urlVideo = urlVideo;
		mListaUrlVideos = null;
	}
	public List<Video> getmListaUrlVideos() {
		return mListaUrlVideos;
	}

	/**
	 * Playlist mode always uses tokenized signing and clears urlVideo, so Play takes the entry at
	 * mPosition.
	 */
	private void setmListaUrlVideos(List<Video> mListaUrlVideos) {
		CustomVideoView.mListaUrlVideos = mListaUrlVideos;
		urlVideo = null;
		isPlaylist = true;
		isZtnr = true;
	}

	/**
	 * Does nothing when the index is already current or the list is null or empty; otherwise it
	 * stops any playback and loads that entry's id.
	 */
	public void playPositionPlayList(int position) {

		if(mPosition == position || mListaUrlVideos == null || mListaUrlVideos.size() <=0){
			return;
		}

    	if (videoIniciado){
		stopPlayback();
			refreshDrawableState();	
			invalidate();
			forceLayout();
    	}
		videoIniciado = false;
		mResume = false;
		mRetry = 0;
		mPosition = position;
		String url = mListaUrlVideos.get(mPosition).getId();
		if (url != null && urlVideo != null && !url.equals(urlVideo)){
			if (playVideo != null && !playVideo.isCancelled()) {
				playVideo.cancel(true);
			}
		}
		urlVideo = url;
		myHandler.post(myRunner);

	}

	/**
	 * Wraps past the end: with 4 entries at index 3 it moves to 0. With a cast session it hands
	 * the entry to changeListener instead of loading locally, and returns the new entry.
	 */
	public Video playNext() {

		videoIniciado = false;
		mResume = false;
		mRetry = 0;
		mPosition++;
		if(mPosition >= mListaUrlVideos.size()){
			mPosition = 0;
		}
    	try{ //Si no se está reproduciendo por chromecast
    		if(!VideoCastManager.getInstance(mCtx).isConnected()){
	    		String url = mListaUrlVideos.get(mPosition).getId();
	    		if (url != null && urlVideo != null && !url.equals(urlVideo)){
	    			if (playVideo != null && !playVideo.isCancelled()) {
	    				playVideo.cancel(true);
	    			}
	
	    		}
				urlVideo = url;
				setTitle(mListaUrlVideos.get(mPosition).getTitle());
				myHandler.post(myRunner);
    		}//Cambiar el video a cargar y los titulos
    		else {
    			changeListener.nextVideo(mListaUrlVideos.get(mPosition));
    		}
    	} catch(CastException e){
    		e.printStackTrace();
    	}
		
		return mListaUrlVideos.get(mPosition);
		
	}

	/**
	 * Clamps at 0 instead of wrapping, so at index 0 the same entry is loaded again.
	 */
	public Video playBefore() {

		videoIniciado = false;
		mResume = false;
		mRetry = 0;
		mPosition--;
		if(mPosition < 0){
			mPosition = 0;
		}
    	try{ //Si no se está reproduciendo por chromecast
    		if(!VideoCastManager.getInstance(mCtx).isConnected()){
	    		String url = mListaUrlVideos.get(mPosition).getId();
	    		if (url != null && urlVideo != null && !url.equals(urlVideo)){
	    			if (playVideo != null && !playVideo.isCancelled()) {
	    				playVideo.cancel(true);
	    			}
	
	    		}
				urlVideo = url;
				setTitle(mListaUrlVideos.get(mPosition).getTitle());
				myHandler.post(myRunner);
    		}//Cambiar el video a cargar y los titulos
    		else {
    			changeListener.nextVideo(mListaUrlVideos.get(mPosition));
    		}
    	} catch(CastException e){
    		e.printStackTrace();
    	}
		
		return mListaUrlVideos.get(mPosition);
		
	}

	/**
	 * Ignores the measure specs, fixing both the surface buffer and the view to the forced size.
	 */
	@Override
	public void onMeasure(int specwidth, int specheight) {
		getHolder().setFixedSize(this.forcedWidth, this.forcedHeight);
	    setMeasuredDimension(this.forcedWidth, this.forcedHeight);
	}
	
	/**
	 * Height comes first in the parameters; forceLayout and invalidate apply the new size on the
	 * next pass.
	 */
	public void changeVideoSize(int height, int width){
		
		Log.i(TAG, "Change video size: height "+height+" ancho "+ width);
		this.forcedWidth = width;
		this.forcedHeight = height;
	    forceLayout();
	    invalidate();
	}

	/**
	 * Registered in onPrepared; forwards the event without the new dimensions.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (mListener != null) mListener.onVideoSizeChanged();
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) 
			mListener.onClickView();
		
	}

	/**
	 * Reloads the current id with the new quality, resuming at the saved position through mResume.
	 */
	public void setQuality(String quality) {
		mCalidad = quality;
		mResume = true;
		mController.saveVideoPosition();
		videoIniciado = false;
		if (urlVideo != null && idActual != null) {
			if (playVideo != null && !playVideo.isCancelled()) {
				playVideo.cancel(true);
			}
		}
		urlVideo = idActual;
		myHandler.post(myRunner);
	}



	/**
	 * Follows one redirect by hand: redirects are disabled, so a 302 and its Location header can
	 * be read. Any other outcome shows an alert or sends a stat, then the loop tries again while
	 * the shared mRetry is below 5.
	 */
	private class Redirect{
		
		private String TAG = "REDIRECT";
		
		/**
		 * Follows the 302 redirect of the url and returns the Location value
		 * 
		 * @return the redirected url, or null if it could not be obtained
		 */
		public String getData(String url){

			// Because the caller zeroes mRetry, this makes at most 5 requests; the break
			// statements leave only the switch, not the loop.
			while(mRetry<5){
			 	mRetry++;
			 	
				CustomHttpClient.inicParams(2000, 2000);
				HttpClient client = new DefaultHttpClient();
				HttpClientParams.setRedirecting(client.getParams(), false);
				HttpGet request = new HttpGet(url);
			 	HttpResponse resultado;
				try {
					Log.i(TAG, "address "+url );
					resultado = client.execute(request);
					int statusCode = resultado.getStatusLine().getStatusCode();
					Log.i(TAG, "Response redirect "+statusCode );
					switch (statusCode) {
						case 302:
							// location del caso 302
							Header[] headers = resultado.getHeaders("Location");
							if (headers != null && headers.length > 0)
								return headers[headers.length - 1].getValue();
							break;
							
						case 403:
							Log.i(TAG, "Forbidden ");
							IntraVideoStats.sendVideoErrorStats(mCtx.getString(R.string.stat_error_token_invalid) + " " + url, Long.parseLong(idActual));
							Alerts.showAlertDialog(mCtx.getApplicationContext(),
									mCtx.getApplicationContext().getString(R.string.msg_error_getting));
							break;
						case 404:
							IntraVideoStats.sendVideoErrorStats(mCtx.getString(R.string.stat_error_token_no_found) + " " + url, Long.parseLong(idActual));
							Alerts.showAlertDialog(mCtx,
									mCtx.getString(R.string.msg_error_not_found));
							break;
						case 504:
							IntraVideoStats.sendVideoErrorStats(mCtx.getString(R.string.stat_error_timeout) + " " + url, Long.parseLong(idActual));

							// Recursion shares the same counter, so a 504 on the first attempt
							// retries at once and later 504s only alert; the total stays within 5
							// attempts.
							if(mRetry < 2){
								Log.i(TAG, "Retry ");
								return getData(url);
							}else{
								IntraVideoStats.sendVideoErrorStats(mCtx.getString(R.string.stat_error_after_5) + " " + url, Long.parseLong(idActual));

								Alerts.showAlertDialog(mCtx,
										mCtx.getString(R.string.msg_error_timeout));
							}
							break;
						default:
							IntraVideoStats.sendVideoErrorStats(mCtx.getString(R.string.stat_error_carga) + statusCode + " " + url, Long.parseLong(idActual));
							Alerts.showAlertDialog(mCtx,
									mCtx.getString(R.string.msg_error_http) + " status code: " + statusCode);
							break;
					}
				} catch (ClientProtocolException e) {
					IntraVideoStats.sendVideoErrorStats(mCtx.getString(R.string.stat_error_token) + " " + url, Long.parseLong(idActual));
					Alerts.showAlertDialog(mCtx,
							mCtx.getString(R.string.msg_error_not_found));
				} catch (IOException e) {
					Alerts.showAlertDialog(mCtx,
							mCtx.getString(R.string.msg_error_not_found));
					IntraVideoStats.sendVideoErrorStats(mCtx.getString(R.string.stat_error_token) + " " + url, Long.parseLong(idActual));

				} finally {
					// Runs after every attempt, including one that returns a Location.
					client.getConnectionManager().shutdown();
				}
			}
	        
			return null;
		}
		
	}
	/**
	 * Picks one of two CDN labels by a host substring in the resolved URL.
	 */
	private void detectCDN(){
		String CDN = "LEVEL3"; 
		CDN = ((this.urlVideo.contains("vod.flcdn.rtve.es"))?"FLUMOTION" : "LEVEL3");
		IntraVideoStats.setCDN(CDN);
	}
	/**
	 * Sends nothing until both kind and id are known; origin 1 also sends a pause stat in seconds.
	 */
	public void sendStatPlay(int origen){
		String label;
		if(mVideoKind != null && idActual != null){
			if (mListaUrlVideos.get(mPosition).getTitle() != null && !mListaUrlVideos.get(mPosition).getTitle().equals(""))
				label = String.format(getResources().getString(R.string.label_ga), "VIDEO", mVideoKind, mListaUrlVideos.get(mPosition).getTitle());
			else{
				label = String.format(getResources().getString(R.string.label_ga), "VIDEO",	mVideoKind, urlVideo);
			}
			try{
				IntraVideoStats.sendStat(label, getCurrentPosition(), origen);
				if(origen == 1){
					IntraVideoStats.sendPause(label, getCurrentPosition() / 1000);
				}
			}catch(NullPointerException e){

			}
		}
	}

	public Video getActualVideo(){
		// An index past the end falls back to the first entry: with 2 entries and mPosition 5 it
		// returns entry 0. Returns null when there is no list.
		return (mListaUrlVideos != null)?(mListaUrlVideos.size() > mPosition) ? mListaUrlVideos.get(mPosition) :  mListaUrlVideos.get(0) :  null;
	}

	//Change the title of the actionBar
	public void setTitle(CharSequence title){

		try {
			if (Utils.mP != null && Utils.mP.isbActionBar() && VideoPlayer.getActionBar() != null) {
				VideoPlayer.getActionBar().setTitle(title);
			}
		}
		catch(NullPointerException e){
			// After a NullPointerException, action bar titling is switched off for all later
			// calls.
			Utils.mP.setbActionBar(false);
		}

	}

}
