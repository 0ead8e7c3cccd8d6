/*
 * Plays one video or a playlist inside a Vitamio VideoView, first turning a video id into a
 * playable address. The public start methods set either urlVideo or the shared mListaUrlVideos,
 * cancel the Play task already in flight when the target changes, and post myRunner on myHandler.
 * myRunner starts a new Play task: its background step resolves the address, through ZtnrFilter
 * and a Redirect that reads the Location header of a 302 reply when isZtnr is set, and its
 * main-thread step hands the path to the player and registers this view as listener. The player
 * callbacks handle seeking to a saved position, sending IntraVideoStats stats, advancing the
 * playlist and retrying after timeouts, then forward to a NativeVideoListener. The position is
 * kept in one private SharedPreferences entry, and the host must call onPause, onStop, onResume
 * and onDestroy itself.
 */
package com.sytenex.player.customviews.vitamio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sytenex.apiclient.model.Video;
import com.sytenex.player.R;
import com.sytenex.player.customviews.utils.Utils;
import com.sytenex.player.stats.IntraVideoStats;
import com.sytenex.utils.Alerts;
import com.sytenex.utils.Dates;
import com.sytenex.utils.connection.CustomHttpClient;
import com.sytenex.utils.constants.CustomPreferences;
import com.sytenex.ztnr.encrypt.ZtnrFilter;
import com.sytenex.ztnr.utils.TokenDateException;
import com.sytenex.ztnr.utils.TokenException;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.VideoView;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

/**
 * <p>
 * ********************************************************************************************************************************
 * <p>
 * ************************************** Customized player based on Vitamio VideoView **************************************
 * <p>
 * <p>
 * Here we implement some cunstomization to VideoView from Vitamio
 * In this CustomVideoView we get a video using ZTNR
 * </p>
 * <p>
 * ********************************************************************************************************************************
 */
@SuppressLint("NewApi")
public class VitamioView extends VideoView implements io.vov.vitamio.MediaPlayer.OnCompletionListener,
        io.vov.vitamio.MediaPlayer.OnErrorListener, io.vov.vitamio.MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener {
    private String TAG = "CUSTOM_VIDEOVIEW";
    /**
     * Static, so every instance shares the same list. setUrlVideo sets it to null. While it is
     * non-null, the entry at mPosition supplies the title used in stats labels and the id or URI
     * to play.
     */
    public static List<Video> mListaUrlVideos; // lista de videos a reproducir
    /**
     * Set in Play.onPostExecute to "LIVE" when the resolved address contains ".m3u8" and to "VOD"
     * otherwise. It is null until the first launch, and onCompletion and onDestroy call equals on
     * it.
     */
    private String mVideoKind;
    private Context mCtx; // The current context
    /**
     * The latest launch task. It is cancelled before a different address is started, and because
     * AsyncTask.cancel makes onCancelled run instead of onPostExecute, an older task cannot set
     * its path on the player.
     */
    private Play playVideo;
    private ProgressDialog pd;
    /**
     * Index into mListaUrlVideos. playNext wraps it to 0 past the end, playBefore holds it at 0,
     * and the list-start methods without a position leave it unchanged.
     */
    private int mPosition = 0; // Parameter for set the desired position in the
    // playlist to play
    private final String VIDEO_PREFERENCES = "VIDEO_PREFERENCES";
    private final String VIDEO_STATE = "VIDEO_STATE";
    /**
     * Counts attempts. Redirect.getData stops sending requests once it reaches 5, and onError
     * retries a timeout only while it is below 5. iniciarVideo() sets it to 0 before each redirect
     * and onPrepared sets it to 0 after a successful start.
     */
    private int mRetry; // Parameter managing the reload mechanism
    /**
     * Set true on the checkGeo worker thread and false once its result has been handled. While it
     * is true, onError does not start a second check.
     */
    private boolean checkingGeo = false;
    /**
     * Host callbacks. Each one is invoked only when setListener has stored a non-null listener.
     */
    public interface NativeVideoListener {

        void onPrepareListener();

        void onCompletionListener();

        void onErrorListener();

        void onVideoSizeChanged();

        void onClickView();
    }

    private NativeVideoListener mListener;
    private String urlVideo;
    /**
     * True once onPrepared has started playback for the current launch. It keeps the opening stats
     * from being sent twice and lets onResume and onStart resume playback. Errors, completion,
     * cancellation, quality changes and playlist moves set it back to false.
     */
    private Boolean videoIniciado = false;
    /**
     * Chooses what onCompletion does: advance through the list when true, or notify the listener
     * when false.
     */
    private Boolean isPlaylist = false;
    /**
     * When false, iniciarVideo() returns true without resolving anything, so urlVideo is played
     * exactly as it was given.
     */
    private boolean isZtnr;
    /**
     * The date string passed to ZtnrFilter.getURLZtnr. Callers may supply it, otherwise getDate
     * provides it.
     */
    private String fecha = null;
    /**
     * Start offset in milliseconds. A non-zero value takes priority over the saved position in
     * onPrepared, and only the four-argument iniciarVideo changes it after the first call.
     */
    private int mMillis = 0;
    /**
     * The id of the current video, used in stats. Places that call parseLong on it first check
     * that it is all digits, wrap the call in a catch, or run inside Redirect.
     */
    private String idActual;
    // Parameters for forcing the size of the view
    public int forcedHeight, forcedWidth;
    // The handler for posting the runnable
    private Handler myHandler;
    private String mCalidad = null;
    private int repet = 0;

    // The runnable that launch the video
    Runnable myRunner = new Runnable() {
        public void run() {
            playVideo = (Play) new Play().execute();
        }
    };

    // Our custom constructor
    public VitamioView(Context context) {
        super(context);
        // The context must be an Activity for this cast. If the library check fails, mCtx and
        // myHandler stay null and the start methods cannot post a launch on this instance.
        if (LibsChecker.checkVitamioLibs((Activity) context)) {
            this.mCtx = context;
            // Set the default video size
            forcedHeight = 180;
            forcedWidth = 360;
            // Init the handler for posting the runnable
            myHandler = new Handler();
            // Sets up the ZTNR client from two string-array resources before any call to
            // getURLZtnr.
            ZtnrFilter.getZtnrClient(mCtx.getResources().getStringArray(
                    R.array.prefix), mCtx.getResources().getStringArray(
                    R.array.keys));
            this.setOnClickListener(this);
        }

    }

    // Our custom constructor
    public VitamioView(Context context, AttributeSet attrs) {
        // This constructor initialises the ZTNR client before the library check and leaves
        // forcedWidth and forcedHeight at 0, so onMeasure reports 0 by 0 until setSize is called.
        super(context, attrs);
        this.mCtx = context;
        ZtnrFilter.getZtnrClient(mCtx.getResources().getStringArray(
                R.array.prefix), mCtx.getResources().getStringArray(R.array.keys));
        if (LibsChecker.checkVitamioLibs((Activity) context)) {
            this.setOnClickListener(this);
            // Init the handler for posting the runnable
            myHandler = new Handler();
        }

    }

    public void setListener(NativeVideoListener listener) {
        mListener = listener;
    }

    /**
     * Reads the cached date from preferences. If there is none, it asks Dates.getDate to obtain
     * one and reads the cache again only when that call returns true. It returns null when neither
     * attempt yields a date.
     */
    private String getDate() {
        String fecha = CustomPreferences.getPreferencesDate(mCtx);
        if (fecha == null) {
            if (Dates.getDate(mCtx)) {
                fecha = CustomPreferences.getPreferencesDate(mCtx);
            }
        }
        return fecha;
    }

    /***************************************/
    public void iniciarVideo(String id, boolean isZtnria) {
        // we get the init time here
        start = System.currentTimeMillis();
        // getDate replaces this value two lines below.
        fecha = null;

        idActual = id;

        // Fichero en ZTNR o no
        isZtnr = isZtnria;
        mMillis = 0;
        // Obtenemos la fecha del día
        fecha = getDate();
        // Evitamos doble click para lanzar dos ztnr
        if (id != null && urlVideo != null) {
            // The running task is cancelled only when the new id differs from the current address.
            // A repeated id leaves it running, and a second launch is still posted below.
            if (!id.equals(urlVideo)) {
                // Cancel properly the Asyctask
                if (playVideo != null && !playVideo.isCancelled()) {
                    playVideo.cancel(true);
                }
            }
        }

        // Switches to single-video mode, which also clears the shared playlist.
        setUrlVideo(id);

        // Run the runnable for lauching the video
        myHandler.post(myRunner);
        // Cancels any earlier timer first, so repeated starts do not leave several timers sending
        // periodic stats at once.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // Sends the periodic position stat every 30000 ms, starting immediately. A task can be
        // scheduled only once, so each timer gets a new one that runs myTimer.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                myTimer.run();
            }
        }, 0, 30000);
    }

    /***************************************/
    public void iniciarVideo(String id, boolean isZtnria, String fecha,
                             int milliseconds) {
        // id must not be null here, because startsWith is called on it. A full URL is not stored
        // as idActual, so stats keep using the previous id.
        if (!id.startsWith("http")) {
            idActual = id;
        }


        if (fecha != null) {
            this.fecha = fecha;
        } else {
            this.fecha = getDate();
        }

        // onPrepared seeks to this offset, for example 120000 for two minutes. Unlike the
        // two-argument overload, this overload keeps the current periodic-stats timer and start
        // time.
        mMillis = milliseconds;
        isZtnr = isZtnria;
        // Evitamos doble click para lanzar dos ztnr
        if (id != null && urlVideo != null) {
            if (!id.equals(urlVideo)) {
                // Cancel properly the Asyctask
                if (playVideo != null && !playVideo.isCancelled()) {
                    playVideo.cancel(true);
                }
            }
        }
        if (id != null) {
            setUrlVideo(id);
        }
        // Run the runnable for launching the video
        myHandler.post(myRunner);

    }

    public void setIniciado(boolean inic) {
        this.videoIniciado = inic;
    }

    /**
     * Starts the list at the current mPosition. setmListaUrlVideos leaves urlVideo null, so the
     * first entry is played from its URI without ZTNR.
     */
    public void iniciarListaDeVideos(List<Video> listaUrl, String fecha) {
        if (fecha != null) {
            this.fecha = fecha;
        } else {
            this.fecha = getDate();
        }

        // Evitamos doble click para lanzar dos ztnr
        if (urlVideo != null) {
            // Cancel properly the Asyctask
            if (playVideo != null && !playVideo.isCancelled()) {
                playVideo.cancel(true);
            }
        }
        setmListaUrlVideos(listaUrl);
        // Run the runnable for lauching the video
        myHandler = new Handler();
        myHandler.post(myRunner);
    }

    private static int videoPos;

    public void iniciarListaDeVideos(List<Video> listaUrl, String fecha,
                                     int positionList) {
        if (fecha != null) {
            this.fecha = fecha;
        } else {
            this.fecha = getDate();
        }

        // Evitamos doble click para lanzar dos ztnr
        if (urlVideo != null) {
            // Cancel properly the Asyctask
            if (playVideo != null && !playVideo.isCancelled()) {
                playVideo.cancel(true);
            }
        }
        // Playback starts from positionList.
        mPosition = positionList;
        setmListaUrlVideos(listaUrl);
        // Run the runnable for lauching the video
        myHandler = new Handler();
        myHandler.post(myRunner);
    }

    /**
     * Time of the launch request, used by onPrepared to compute the PLAY_DELAY stat.
     */
    private long start;

    // Resolves the playable URL, through ZTNR when needed
    private boolean iniciarVideo() throws TokenDateException, TokenException {
        // we get the init time here again
        start = System.currentTimeMillis();
        boolean esCorrecto = true;

        // Only ZTNR videos are resolved. Any other address is returned unchanged with true.
        if (isZtnr) {
            String urlZTNR;
            try {
                if (urlVideo != null) {

                    // The app goes to ztnr getting the URL
                    idActual = urlVideo;
                    urlZTNR = ZtnrFilter.getURLZtnr(mCtx, urlVideo, true, mCalidad,
                            fecha);
                    // The app goes to ztnr getting the URL
                } else if (mListaUrlVideos != null && mListaUrlVideos.size() > 0) {

                    idActual = mListaUrlVideos.get(mPosition).getId();
                    urlZTNR = ZtnrFilter.getURLZtnr(mCtx, idActual, true, mCalidad,
                            fecha);

                } else {
                    // This runs on the Play worker thread, so the toast is posted to the handler.
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mCtx, mCtx.getString(R.string.no_video), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return false;
                }
            } catch (IOException e) {
                if (pd != null) {
                    pd.dismiss();
                }
                // Checking if the video could be blocked geographically
                checkGeo();
                return false;
            }

            if (urlZTNR != null && !urlZTNR.equalsIgnoreCase("")) {
                // The final URL comes from the Location header of a redirect
                mRetry = 0;
                Redirect red = new Redirect();
                urlZTNR = red.getData(urlZTNR);
                // urlVideo now holds the final stream address. A null result from the redirect
                // makes this method return false.
                urlVideo = urlZTNR;
                if (urlVideo == null || urlVideo.equalsIgnoreCase("")) {
                    esCorrecto = false;
                }
            } else {
                esCorrecto = false;
            }
        }
        return esCorrecto;
    }

    // Create our custom listeners/events
    @Override
    public boolean onError(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
        saveVideoPosition();
        videoIniciado = false;
        String msgError = null;
        if (!checkingGeo) {
            checkGeo();
        }

        // The code treats extra -110 as a timeout. Each retry increments mRetry, and once mRetry
        // reaches 5 the user is shown an alert and a toast instead.
        if (extra == -110) {
            msgError = mCtx.getString(R.string.stat_error_timeout);
            if (mRetry < 5) {
                retryvideo();

            } else {
                msgError = mCtx.getString(R.string.stat_error_reconnect_5);
                Alerts.showAlertDialog(mCtx,
                        mCtx.getString(R.string.msg_error_not_recover));
                Alerts.showToast(mCtx, mCtx.getString(R.string.msg_error_timeout));
            }
            if (msgError != null && idActual != null && idActual.matches("\\d+")) {
                // Only a numeric id is sent; a video played by its URL has none.
                IntraVideoStats.sendVideoErrorStats(msgError, Long
                        .parseLong(idActual));
            }
        } else {
            // All other errors go to Utils.sendPlayerError with the raw what and extra codes.
            Utils.sendPlayerError(what, extra, idActual, mCtx);
        }
        if (mListener != null) {
            mListener.onErrorListener();
        }

        // Returning true tells the player that the error was handled.
        return true;
    }

    // We retry the video when error TimeOut
    private void retryvideo() {
        // The counter is shared with Redirect, which also increments it, and iniciarVideo() resets
        // it before each redirect.
        mRetry++;
        saveVideoPosition();
        videoIniciado = false;
        if (urlVideo != null && idActual != null) {
            if (playVideo != null && !playVideo.isCancelled()) {
                playVideo.cancel(true);
            }
        }
        // restauramos los parametros
        urlVideo = idActual;
        myHandler.post(myRunner);

    }

    @Override
    public void onCompletion(io.vov.vitamio.MediaPlayer mp) {
        // Sends the end stat before moving on. LIVE reports the current position and VOD reports
        // the full duration, both as step 2.
        videoIniciado = false;
        String label;
        if (mListaUrlVideos != null && mListaUrlVideos.get(mPosition).getTitle() != null
                && !mListaUrlVideos.get(mPosition).getTitle().equals("")) {
            label = String.format(getResources().getString(R.string.label_ga),
                    "VIDEO", mVideoKind, mListaUrlVideos.get(mPosition)
                            .getTitle());
        } else {
            label = String.format(getResources().getString(R.string.label_ga),
                    "VIDEO", mVideoKind, urlVideo);
        }
        if (mVideoKind.equals("LIVE")) {
            IntraVideoStats.sendStat(label, getCurrentPosition(), 2);
        } else {
            IntraVideoStats.sendStat(label, getDuration(), 2);
        }
        IntraVideoStats.sendDoraemonStat(idActual,
                mListaUrlVideos != null ? mListaUrlVideos.get(mPosition).getTitle() : null, 0, mVideoKind);

        if (isPlaylist) {
            // SI ES UNA PLAYLIST DE VIDEOS RECORREMOS LA LISTA
            String url;
            // Wraps past the end. With 3 entries and mPosition 2, mPosition becomes 3, which is at
            // least 3, so it becomes 0 and the first entry plays again.
            mPosition++;
            if (mPosition >= mListaUrlVideos.size()) {
                mPosition = 0;
            }

            url = mListaUrlVideos.get(mPosition).getId();

            if (url != null && urlVideo != null) {
                if (!url.equals(urlVideo)) {
                    // Cancel properly the AsyncTask
                    if (playVideo != null && !playVideo.isCancelled()) {
                        playVideo.cancel(true);
                    }
                }
            }

            // urlVideo receives the entry id rather than its URI. Because setmListaUrlVideos set
            // isZtnr, Play resolves the next entry through ZTNR.
            urlVideo = url;
            myHandler.post(myRunner);
        } else {
            // NOTIFICAR AL ACTIVITY EL FIN DE LA REPRODUCCION
            // SI NO ES UNA PLAYLIST DE VIDEOS
            if (mListener != null) {
                mListener.onCompletionListener();
            }
        }

    }

    // Estos eventos se capturan en Activity/Fragment implementando
    // NativeVideoListener
    @Override
    public void onPrepared(io.vov.vitamio.MediaPlayer mp) {
        if (pd != null) {
            pd.dismiss();
        }
        String label;
        try {
            // Seek priority: an explicit mMillis first, otherwise a non-zero saved position. For
            // example, a saved position of 95000 sends a play stat of 95 seconds and then seeks to
            // 95000.
            if (mMillis != 0) {
                seekTo(mMillis);
            } else if (getLastVideoPosition() != 0) {
                if (mListaUrlVideos != null && mListaUrlVideos.get(mPosition).getTitle() != null
                        && !mListaUrlVideos.get(mPosition).getTitle()
                        .equals("")) {
                    label = String.format(getResources().getString(
                            R.string.label_ga), "VIDEO", mVideoKind,
                            mListaUrlVideos.get(mPosition).getTitle());
                } else {
                    label = String.format(getResources().getString(
                            R.string.label_ga), "VIDEO", mVideoKind,
                            urlVideo);
                }

                IntraVideoStats.sendPlay(label, getLastVideoPosition()
                        / 1000);

                seekTo(getLastVideoPosition());
            }
            // Only the first prepare of a launch sends the opening stats, calls start and notifies
            // the listener.
            if (!videoIniciado) {
                videoIniciado = true;
                repet++;
                if (mListaUrlVideos != null && mListaUrlVideos.get(mPosition).getTitle() != null
                        && !mListaUrlVideos.get(mPosition).getTitle()
                        .equals("")) {
                    label = String.format(getResources().getString(
                            R.string.label_ga), "VIDEO", mVideoKind,
                            mListaUrlVideos.get(mPosition).getTitle());
                } else {
                    label = String.format(getResources().getString(
                            R.string.label_ga), "VIDEO", mVideoKind, urlVideo);
                }

                try {
                    IntraVideoStats.sendStat(label, Long.parseLong(idActual), 6);
                    IntraVideoStats.sendDoraemonStat(idActual,
                            mListaUrlVideos != null ? mListaUrlVideos.get(mPosition).getTitle() : null, 0,
                            mVideoKind);
                    // Stats failures caused by missing data, or by an id that is a URL, are
                    // swallowed so that playback still starts.
                    detectCDN();
                } catch (NullPointerException | NumberFormatException e) {
                }
                start();
                // Seconds from the launch request to playback. For example, 3400 ms becomes 3
                // after the integer division.
                IntraVideoStats.sendCDNStat("PLAY_DELAY",
                        (int) (System.currentTimeMillis() - start) / 1000);
                IntraVideoStats.sendOpen(idActual, getDuration(), this
                        .getClass().getCanonicalName());
                // A successful start clears the retry count, so a later timeout gets a full set of
                // retries.
                mRetry = 0;
                if (mListener != null) {
                    mListener.onPrepareListener();
                }

            }

        } catch (IllegalStateException e) {
            // Player calls made in a state the player does not accept throw IllegalStateException.
            // It is logged, and the rest of this callback is skipped.
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Runs Utils.isGeolocalizado on a worker thread and handles its string result on the main
     * thread. An empty result shows a generic error. A result equal to the geo error message sends
     * a geo stat when the id is numeric and shows the geo alert. Any other result shows nothing.
     */
    private void checkGeo() {
        AsyncTask<Void, Void, String> loadGeo = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                checkingGeo = true;
                return Utils.isGeolocalizado(mCtx);
            }

            @Override
            protected void onPostExecute(String result) {
                if (pd != null) {
                    pd.dismiss();
                }
                if (!result.equalsIgnoreCase("")) {
                    if (result.equalsIgnoreCase(mCtx
                            .getString(R.string.loading_video_error_geo))) {
                        if (idActual != null && idActual.matches("\\d+"))
                            IntraVideoStats.sendVideoErrorStats(
                                    mCtx.getString(R.string.stat_error_geo),
                                    Long.parseLong(idActual));
                        Alerts
                                .showAlertDialog(mCtx,
                                        mCtx.getString(R.string.msg_error_geo));
                    }
                } else {
                    Alerts.showAlertDialog(mCtx,
                            mCtx.getString(R.string.msg_error_getting));
                }
                checkingGeo = false;
            }

        };
        loadGeo.execute();
    }

    public void onResume() {
        // Resumes only a video that has already started once, from the saved position, since
        // onPause and onStop save the position before pausing.
        if (videoIniciado == true && !this.isPlaying()) {
            seekTo(getLastVideoPosition());
            this.start();
        }
    }

    public void onStart() {
        if (videoIniciado == true && !this.isPlaying()) {
            seekTo(getLastVideoPosition());
            this.start();
        }
    }

    /**
     * Does nothing unless the video is playing. It sends step 1 with the position in milliseconds
     * and a pause stat in seconds, for example 61500 becomes 61, then pauses and saves the
     * position.
     */
    public void onPause() {
        String label;
        if (this.isPlaying()) {

            if (mListaUrlVideos != null && mListaUrlVideos.get(mPosition).getTitle() != null
                    && !mListaUrlVideos.get(mPosition).getTitle().equals("")) {
                label = String.format(getResources().getString(
                        R.string.label_ga), "VIDEO", mVideoKind, mListaUrlVideos
                        .get(mPosition).getTitle());
            } else {
                label = String.format(getResources().getString(
                        R.string.label_ga), "VIDEO", mVideoKind, urlVideo);
            }
            IntraVideoStats.sendStat(label, getCurrentPosition(), 1);
            IntraVideoStats.sendPause(idActual, getCurrentPosition() / 1000);
            pause();
            saveVideoPosition();
        }
    }

    /**
     * Same steps as onPause except the step 1 stat, and the pause stat carries the label instead
     * of the id.
     */
    public void onStop() {
        String label;
        if (this.isPlaying()) {

            if (mListaUrlVideos != null && mListaUrlVideos.get(mPosition).getTitle() != null
                    && !mListaUrlVideos.get(mPosition).getTitle().equals("")) {
                label = String.format(getResources().getString(
                        R.string.label_ga), "VIDEO", mVideoKind, mListaUrlVideos
                        .get(mPosition).getTitle());
            } else {
                label = String.format(getResources().getString(
                        R.string.label_ga), "VIDEO", mVideoKind, urlVideo);
            }
            IntraVideoStats.sendPause(label, getCurrentPosition() / 1000);
            pause();
            saveVideoPosition();
        }
    }

    public void onDestroy() {
        // Stops the timer first, so no periodic step 8 stat is sent after teardown.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        String label;
        if (this != null) {
            if (this.isPlaying()) {
                IntraVideoStats.sendEnd(idActual);
                if (mListaUrlVideos != null && mListaUrlVideos.get(mPosition).getTitle() != null
                        && !mListaUrlVideos.get(mPosition).getTitle().equals("")) {

                    label = String.format(getResources().getString(
                            R.string.label_ga), "VIDEO", mVideoKind,
                            mListaUrlVideos.get(mPosition).getTitle());
                } else {
                    label = String.format(getResources().getString(
                            R.string.label_ga), "VIDEO", mVideoKind, urlVideo);
                }
                // LIVE streams always send step 2 here. For VOD, the position-to-duration ratio
                // chooses between step 7 and step 2. Playback stops once the position is read.
                if (mVideoKind.equals("LIVE")) {
                    IntraVideoStats.sendStat(label, getCurrentPosition(), 2);
                } else if ((double) getCurrentPosition() / getDuration() > 0.9) {
                    IntraVideoStats.sendStat(label, getCurrentPosition(), 7);
                } else {
                    IntraVideoStats.sendStat(label, getCurrentPosition(), 2);
                }
                stopPlayback();
                videoIniciado = false;

            }
        }
    }

    /**
     * Returns 0 when no position has been saved yet, and 0 makes onPrepared skip the seek.
     */
    private int getLastVideoPosition() {

        SharedPreferences settings = mCtx.getSharedPreferences(
                VIDEO_PREFERENCES, Context.MODE_PRIVATE);

        return settings.getInt(VIDEO_STATE, 0);
    }

    private void saveVideoPosition() {
        SharedPreferences settings = mCtx.getSharedPreferences(
                VIDEO_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        try {
            if (this != null) {
                // A position at or past the duration is stored as 0, so a finished video starts
                // again from the beginning. For example, position 100000 with duration 100000
                // stores 0.
                if (getCurrentPosition() < getDuration()) {
                    // Si la posicion no ha llegado al final la guardamos
                    editor.putInt(VIDEO_STATE, (int) getCurrentPosition());
                } else {
                    // Si ha llegado al final guardamos una posicion inicial
                    editor.putInt(VIDEO_STATE, 0);
                }
                // commit writes synchronously, so the value is available to the next prepare.
                editor.commit();
            }
        } catch (IllegalStateException e) {
            // The player throws IllegalStateException when it is asked for its position outside a
            // valid state. Nothing is saved in that case.
            e.printStackTrace();
        }
    }

    public String getUrlVideo() {
        return urlVideo;
    }

    private void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
        // Single-video mode clears the shared static list, which also affects any other instance.
        mListaUrlVideos = null;
        isPlaylist = false;
    }

    public List<Video> getmListaUrlVideos() {
        return mListaUrlVideos;
    }

    private void setmListaUrlVideos(List<Video> listaUrl) {
        mListaUrlVideos = listaUrl;
        urlVideo = null;
        isPlaylist = true;
        // Forces ZTNR resolution for every entry that is started from its id.
        isZtnr = true;
    }

    // ***************************************************************
    // Para poner en marcha el video desde la cola de videos o playlist
    public void playPositionPlayList(int position) {
        // Ignored when the position is unchanged or the list is empty. An index beyond the list
        // makes get throw.
        if (mPosition != position) {
            if (mListaUrlVideos != null && mListaUrlVideos.size() > 0) {
                videoIniciado = false;
                mPosition = position;
                String url;
                url = mListaUrlVideos.get(mPosition).getId();

                if (url != null && urlVideo != null) {
                    if (!url.equals(urlVideo)) {
                        // Cancelamos la AsyncTask correctamente
                        if (playVideo != null && !playVideo.isCancelled()) {
                            playVideo.cancel(true);
                        }
                    }
                }
                urlVideo = url;
                myHandler.post(myRunner);
            }
        }
    }

    // Para reproducir el siguiente si lo hay de la lista de reproduccion
    public Video playNext() {
        videoIniciado = false;
        mPosition++;
        if (mPosition >= mListaUrlVideos.size()) {
            mPosition = 0;
        }

        String url;
        url = mListaUrlVideos.get(mPosition).getId();

        if (url != null && urlVideo != null) {
            if (!url.equals(urlVideo)) {
                // Cancelamos la AsyncTask correctamente
                if (playVideo != null && !playVideo.isCancelled()) {
                    playVideo.cancel(true);
                }
            }
        }
        urlVideo = url;
        myHandler.post(myRunner);
        return mListaUrlVideos.get(mPosition);

    }

    // Para reproducir el anterior si lo hay de la lista de reproduccion
    public Video playBefore() {
        videoIniciado = false;

        // Holds at 0 instead of wrapping, so at the first entry the same entry is loaded again.
        mPosition--;
        if (mPosition < 0) {
            mPosition = 0;
        }

        String url;
        url = mListaUrlVideos.get(mPosition).getId();

        if (url != null && urlVideo != null) {
            if (!url.equals(urlVideo)) {
                // Cancelamos la AsyncTask correctamente
                if (playVideo != null && !playVideo.isCancelled()) {
                    playVideo.cancel(true);
                }
            }
        }
        urlVideo = url;
        myHandler.post(myRunner);

        return mListaUrlVideos.get(mPosition);
    }

    // ****************************************************************
    // Override on Measure, setSize, onVideSizeChanged in order to be abble to
    // force any size for our view!
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set the measured dimensions by calling this method
        setMeasuredDimension(forcedWidth, forcedHeight);
        super.onMeasure(forcedWidth, forcedHeight);
    }

    /**
     * Height comes first. The view must already have layout params, because their fields are
     * written directly.
     */
    public void setSize(int h, int w) {
        forcedWidth = w;
        forcedHeight = h;

        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.width = w;
        lp.height = h;
        this.setLayoutParams(lp);
        super.setLayoutParams(lp);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mListener != null) {
            mListener.onVideoSizeChanged();
        }

    }

    /**
     * Sends GET requests with automatic redirects turned off, so the 302 Location header can be
     * read. The loop runs while mRetry is below 5. Each failed attempt sends an error stat and
     * shows an alert, then the loop tries again. It returns the Location value or, after the last
     * attempt, null.
     */
    private class Redirect {

        private String TAG = "REDIRECT";

        public String getData(String url) {
            String href = null;
            HttpClient httpclient;
            while (mRetry < 5) {
                mRetry++;
                // CustomHttpClient.inicParams(2000, 2000) configures the client again before each
                // request.
                CustomHttpClient.inicParams(2000, 2000);
                httpclient = CustomHttpClient.getHttpClient();
                HttpClientParams.setRedirecting(httpclient.getParams(), false);
                HttpGet request = new HttpGet(url);

                try {
                    HttpResponse response = httpclient.execute(request);
                    int statuscode = response.getStatusLine().getStatusCode();
                    // Only a 302 reply counts as success. Every other status, including 200 and
                    // 301, takes the error path.
                    if (statuscode != HttpStatus.SC_MOVED_TEMPORARILY) {
                        if (statuscode == HttpStatus.SC_FORBIDDEN) {
                            IntraVideoStats.sendVideoErrorStats(mCtx
                                            .getString(R.string.stat_error_token_invalid)
                                            + " " + url,
                                    Long.parseLong(idActual));
                            Alerts
                                    .showAlertDialog(mCtx, mCtx
                                            .getString(R.string.msg_error_getting));
                        } else if (statuscode == HttpStatus.SC_NOT_FOUND) {
                            IntraVideoStats.sendVideoErrorStats(mCtx
                                            .getString(R.string.stat_error_token_no_found)
                                            + " " + url,
                                    Long.parseLong(idActual));
                            Alerts.showAlertDialog(mCtx, mCtx
                                    .getString(R.string.msg_error_not_found));
                        } else if (statuscode == HttpStatus.SC_GATEWAY_TIMEOUT) {
                            IntraVideoStats.sendVideoErrorStats(mCtx
                                            .getString(R.string.stat_error_timeout)
                                            + " " + url,
                                    Long.parseLong(idActual));
                            // A 504 retries through recursion while mRetry is below 2. The nested
                            // call shares the counter, so it loops only until mRetry reaches 5.
                            if (mRetry < 2) {
                                return getData(url);
                            } else {
                                IntraVideoStats.sendVideoErrorStats(mCtx
                                                .getString(R.string.stat_error_after_5)
                                                + " " + url,
                                        Long.parseLong(idActual));
                                Alerts.showAlertDialog(mCtx, mCtx
                                        .getString(R.string.msg_error_timeout));
                            }
                        } else {
                            IntraVideoStats.sendVideoErrorStats(mCtx
                                            .getString(R.string.stat_error_carga)
                                            + statuscode + " " + url,
                                    Long.parseLong(idActual));
                            Alerts.showAlertDialog(mCtx, mCtx
                                    .getString(R.string.msg_error_http)
                                    + " status code: " + statuscode);

                        }
                    } else {
                        Header[] headers = response.getHeaders("Location");
                        if (headers != null && headers.length != 0) {
                            // When several Location headers are present, the last one is used.
                            href = headers[headers.length - 1].getValue();
                            return href;
                        }
                    }
                } catch (ClientProtocolException e) {
                    IntraVideoStats.sendVideoErrorStats(mCtx
                                    .getString(R.string.stat_error_token)
                                    + " " + url,
                            Long.parseLong(idActual));
                    Alerts.showAlertDialog(mCtx, mCtx
                            .getString(R.string.msg_error_not_found));
                } catch (IOException e) {
                    Alerts.showAlertDialog(mCtx, mCtx
                            .getString(R.string.msg_error_not_found));
                    IntraVideoStats.sendVideoErrorStats(mCtx
                                    .getString(R.string.stat_error_token)
                                    + " " + url,
                            Long.parseLong(idActual));
                }

            }
            // Also reached with null when mRetry is already 5 or more on entry, in which case no
            // request is sent.
            return href;
        }
    }

    // *****************************************************************
    // Using Async Task for launcher the video
    class Play extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Boolean result) {
            // A cancelled launch must not count as started.
            super.onCancelled(result);
            videoIniciado = false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The result is not checked. If resolution left urlVideo null, contains throws, the
            // catch drops the exception, and no path is set.
            super.onPostExecute(result);
            try {
                // Detect if is live or vod to para stats
                if (urlVideo.contains(".m3u8")) {
                    mVideoKind = "LIVE";
                } else {
                    mVideoKind = "VOD";
                }
                // Listeners are registered on every launch, after the path has been set.
                setVideoPath(urlVideo);
                setOnPreparedListener(VitamioView.this);
                setOnCompletionListener(VitamioView.this);
                setOnErrorListener(VitamioView.this);
            } catch (Exception e) {
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * A null urlVideo means the first launch of a playlist: the entry URI is played directly,
         * without ZTNR. Otherwise the address is resolved by iniciarVideo(), and any exception,
         * including the token exceptions, yields false.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean esCorrecto;
            try {
                if (urlVideo == null) {
                    urlVideo = mListaUrlVideos.get(mPosition).getUri();
                    esCorrecto = true;
                } else {
                    esCorrecto = iniciarVideo();
                }
            } catch (Exception ex) {
                esCorrecto = false;
            }
            return esCorrecto;
        }

    }

    // timer timeout
    private Timer mTimer;
    /**
     * Runs on the Timer thread and sends the current position as step 8, about every 30 seconds.
     */
    TimerTask myTimer = new TimerTask() {
        @Override
        public void run() {
            String label;

            if (mListaUrlVideos != null && mListaUrlVideos.get(mPosition).getTitle() != null
                    && !mListaUrlVideos.get(mPosition).getTitle().equals("")) {
                label = String.format(getResources().getString(
                        R.string.label_ga), "VIDEO", mVideoKind, mListaUrlVideos
                        .get(mPosition).getTitle());
            } else {
                label = String.format(getResources().getString(
                        R.string.label_ga), "VIDEO", mVideoKind, urlVideo);
            }
            IntraVideoStats.sendStat(label, getCurrentPosition(), 8);
        }
    };

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClickView();
        }

    }

    /**
     * Saves the position and resets urlVideo to idActual, so a new Play resolves the video again
     * with the new quality. If mMillis is non-zero, onPrepared seeks there instead of the saved
     * position.
     */
    public void setQuality(String string) {
        mCalidad = string;
        saveVideoPosition();
        videoIniciado = false;
        if (urlVideo != null && idActual != null) {
            if (playVideo != null && !playVideo.isCancelled()) {
                playVideo.cancel(true);
            }
        }
        // restauramos los parametros
        urlVideo = idActual;
        myHandler.post(myRunner);
    }

    // Metodo para detectar el CDN que se usa en la URI enviada
    private void detectCDN() {
        // TODO: Habria que sacar este string del XML
        String CDN_FLUMOTION = "FLUMOTION";
        // TODO: Habria que sacar este string del XML
        String CDN_LEVEL3 = "LEVEL3";
        String CDN = null;
        if (urlVideo.contains("vod.cdn.example")) {
            // Existe FLUMOTION
            CDN = CDN_FLUMOTION;
        } else {
            CDN = CDN_LEVEL3;
        }
        IntraVideoStats.setCDN(CDN);
    }

    /**
     * Does nothing until a launch has set mVideoKind and an id is known. A NullPointerException
     * from the stats call is swallowed.
     */
    public void sendStatPlay(int step) {
        if (mVideoKind != null) {
            if (idActual != null) {
                String label;
                // The label uses the entry title and falls back to the URL when there is no
                // playlist or the title is null or empty.
                if (mListaUrlVideos != null && mListaUrlVideos.get(mPosition).getTitle() != null
                        && !mListaUrlVideos.get(mPosition).getTitle().equals("")) {
                    label = String.format(getResources().getString(
                            R.string.label_ga), "VIDEO", mVideoKind,
                            mListaUrlVideos.get(mPosition).getTitle());
                } else {
                    label = String.format(getResources().getString(
                            R.string.label_ga), "VIDEO", mVideoKind, urlVideo);
                }

                try {
                    IntraVideoStats.sendStat(label, getCurrentPosition(), step);
                } catch (NullPointerException e) {
                }
            }
        }
    }
}
