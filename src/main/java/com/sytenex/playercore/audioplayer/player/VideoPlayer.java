/*
 * Plays an Asset as video, through ExoPlayer on API 16 and above and otherwise through the
 * injected MediaPlayer. A play call either resumes the paused asset or starts a load. A load
 * rebuilds the ExoPlayer, finds the stream's type from a HEAD response's Content-Type or from the
 * URL extension, and passes a type code to init, which prepares the active control. Assets without
 * a URL are first sent to the StreamUrlResolver, which answers through onResolved or
 * onResolvingError. Readiness arrives through onPlayerStateChanged or
 * MediaPlayerListener.onPrepared, which start playback and a progress thread. The flags asset,
 * isPaused, isLoading, startPosition and autoPlay are read and written from the calling thread,
 * OkHttp callback threads and the progress thread.
 */
package com.sytenex.playercore.audioplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.sytenex.playercore.audioplayer.R;
import com.sytenex.playercore.audioplayer.exoplayer.ExoPlayerControl;
import com.sytenex.playercore.audioplayer.model.ContentTypeMode;
import com.sytenex.playercore.audioplayer.model.PlayerConfiguration;
import com.sytenex.playercore.audioplayer.player.listeners.GeolocalizationListener;
import com.sytenex.playercore.audioplayer.player.listeners.OnPrepareError;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.playercore.audioplayer.player.listeners.VideoControlBarManager;
import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.rtve.headinfolib.interfaces.RtveHttpClient;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as the player, as the resolver's callback and as the ExoPlayer listener, so the resolved
 * URL and ExoPlayer state changes both come back into this object.
 */
public class VideoPlayer implements
        RtvePlayer,
        StreamUrlResolver.Callback,
        ExoPlayer.Listener {

    /**
     * Passed to ExoPlayer.Factory.newInstance as the number of renderers the player is built with.
     */
    public static final int RENDERER_COUNT = 2;


    /**
     * Values for rendererBuildingState, which getPlaybackState uses to report STATE_PREPARING on
     * top of the player's own state.
     */
    private static final int RENDERER_BUILDING_STATE_IDLE = 1;
    private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
    private static final int RENDERER_BUILDING_STATE_BUILT = 3;

    /**
     * Bound to the main looper; Notifier posts through it, and toasts and loading-view updates are
     * posted on it from other threads.
     */
    private Handler mHandler;

    private static final String TAG = "VideoPlayer";
    private final StreamUrlResolver urlResolver;
    private final RtveHttpClient mRtveHttpClient;
    /**
     * Holds at most one listener per concrete class, because addEventListener replaces any
     * listener of the same class.
     */
    private Collection<PlayerEventListener> listeners;
    private final Notifier notifier;
    private final MediaPlayerListener playerListener;
    private MediaPlayerControl mediaPlayerControl;
    private ExoPlayerControl exoPlayerControl;
    private Asset asset;
    private MediaPlayer mediaPlayer;
    private ExoPlayer mExoPlayer;
    /**
     * Set by pause and by reaching the end, cleared by resume and by a new load; mustResume and
     * play() depend on it.
     */
    private boolean isPaused = false;
    /**
     * True from the start of a load in firstStart until the first READY or onPrepared, which is
     * how onPlayerStateChanged tells the first READY apart from later ones.
     */
    private boolean isLoading = false;
    /**
     * Stored per play call and applied only once playback is ready, by a seek after start.
     */
    private int startPosition = 0;
    /**
     * When false, playback is started and then paused as soon as it is ready, so the first frame
     * is prepared but not played.
     */
    private boolean autoPlay = false;
    /**
     * Set by every play entry point; in header mode it makes getContentType check the file
     * extension instead of sending a HEAD request.
     */
    private Boolean mLocalPath = false;
    /**
     * Written by the progress thread; release moves it past the duration so the progress loop's
     * bound check stops it.
     */
    int currentPosition = 0;

    /**
     * Set only once a URL has been probed or accepted; player errors are reported to listeners
     * only while it is true.
     */
    private boolean urlResolved = false;
    private Runnable _progressUpdater;
    private Context mContext;
    private final ContentTypeMode mContentTypeMode;
    private String mUrlResolved;
    /**
     * Keeps the ExoPlayer path to one completion notification per load; it is reset on the first
     * READY.
     */
    private boolean completionHlsNotified = false;
    private int rendererBuildingState;
    /**
     * The last playWhenReady and state seen; onPlayerStateChanged reacts only when one of them
     * differs from these.
     */
    private boolean lastReportedPlayWhenReady;
    private int lastReportedPlaybackState;
    /**
     * Maps a file extension to the type code init expects (0 DASH, 2 HLS, anything else OTHER); a
     * missing key means 3.
     */
    private final Map<String, Integer> mExtensionMap;


    @Inject
    public VideoPlayer(Context context, StreamUrlResolver urlResolver, RtveHttpClient httpClient, MediaPlayer mediaPlayer, PlayerConfiguration playerConfiguration) {
        this.mContext = context;
        this.urlResolver = urlResolver;
        this.listeners = new LinkedList<PlayerEventListener>();
        this.mediaPlayer = mediaPlayer;
        this.mRtveHttpClient = httpClient;
        this.playerListener = new MediaPlayerListener();
        this.mediaPlayer.setOnPreparedListener(playerListener);
        this.mediaPlayer.setOnCompletionListener(playerListener);
        this.mediaPlayer.setOnErrorListener(playerListener);
        if(playerConfiguration==null){
            playerConfiguration = new PlayerConfiguration(ContentTypeMode.HEADER_MODE);
        }
        mContentTypeMode = playerConfiguration.mContentTypeMode;
        mExtensionMap = playerConfiguration.mExtensionMap;

        mHandler = new Handler(context.getMainLooper());
        notifier = new Notifier(mHandler);

        mediaPlayerControl = new MediaPlayerControl(this.mediaPlayer);

        startExoPlayer();

    }

    /**
     * Creates a fresh ExoPlayer with a 1000 ms minimum buffer and 5000 ms minimum rebuffer, and a
     * control wrapping it. On API 16 and above this new control becomes what getPlayerControl
     * returns.
     */
    private void startExoPlayer() {
        mExoPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
        mExoPlayer.addListener(this);
        exoPlayerControl = new ExoPlayerControl(mContext, mExoPlayer);
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    }


    @Override
    public void addEventListener(PlayerEventListener listener) {
        boolean alreadyExists = false;
        for (PlayerEventListener playerEventListener : listeners) {
            if (listener.getClass().equals(playerEventListener.getClass())) {
                alreadyExists = true;
                listeners.remove(playerEventListener);
                listeners.add(listener);
                // A new control bar arriving while a progress thread is running gets a restarted
                // thread and replayed preparing, play-begins and (if paused) pause events, so it
                // shows the current asset's state.
                if (listener instanceof VideoControlBarManager) {
                    if (thread != null) {
                        if (!thread.isInterrupted()) {
                            if (thread != null && !thread.isInterrupted()) {
                                thread.interrupt();
                                createProgressThread();
                            }
                        }
                        if (asset != null) {
                            notifier.notifyPreparing(listeners, asset, getPlayerControl());
                            notifier.notifyPlayBegins(listeners, asset, getPlayerControl());
                            if (isPaused) {
                                notifier.notifyPause(listeners, asset, getPlayerControl());
                            }
                        }
                    }
                }
                break;
            }
        }
        if (!alreadyExists) {
            listeners.add(listener);
        }
    }


    @Override
    public void removeEventListener(Class listener) {
        for (PlayerEventListener playerEventListener : listeners) {
            if (listener.equals(playerEventListener.getClass())) {
                listeners.remove(playerEventListener);
                break;
            }
        }
    }


    @Override
    public void clearEventListeners() {
        listeners.clear();
    }


    @Override
    public void play(Asset asset) {
        mLocalPath = false;
        play(asset, true);
    }

    @Override
    public void play(Asset asset, boolean autoPlay) {
        mLocalPath = false;
        playFromPosition(asset, 0, autoPlay);
    }

    @Override
    public void play(Asset asset, int startPosition) {
        mLocalPath = false;
        playFromPosition(asset, startPosition, true);
    }

    /**
     * Example: while paused on id "42", play of id "42" with position 3000 resumes and seeks to
     * 3000, forcing autoPlay true; play of id "7" stores 3000 and autoPlay for use once the new
     * load is ready.
     */
    private void playFromPosition(Asset asset, int startPosition, boolean autoPlay) {

        this.startPosition = startPosition;

        if (this.mustResume(asset)) {
            this.autoPlay = true;
            resume();
            if (startPosition > 0) {
                seekTo(startPosition);
            }
        } else {
            this.autoPlay = autoPlay;
            firstStart(asset);
        }
    }

    @Override
    public void playUrl(String url) {
        // Wraps the URL in an Asset with id "0"; since every URL asset shares that id, only the
        // URL decides whether firstStart reloads and whether mustResume resumes.
        Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM);
        asset.setUrl(url);
        play(asset);
    }

    @Override
    public void playUrl(String url, boolean autoPlay) {
        Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM);
        asset.setUrl(url);
        play(asset, autoPlay);
    }

    @Override
    public void playUrl(String url, int startPosition) {
        Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM);
        asset.setUrl(url);
        play(asset, startPosition);
    }

    @Override
    public void playLocalPath(String path) {
        // Marks the source as a local file, then builds an Asset with id "0" just as playUrl does.
        mLocalPath = true;
        Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM);
        asset.setUrl(path);
        playFromPosition(asset, 0, true);
    }

    @Override
    public void playLocalPath(String path, boolean autoplay) {
        mLocalPath = true;
        Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM);
        asset.setUrl(path);
        playFromPosition(asset, 0, autoplay);
    }

    @Override
    public void playLocalPath(String path, int position) {
        mLocalPath = true;
        Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM);
        asset.setUrl(path);
        playFromPosition(asset, position, true);
    }

    @Override
    public void play() {
        // Only continues a paused asset; with nothing loaded or already playing it does nothing.
        if (this.asset != null && isPaused) {
            resume();
        }
    }

    @Override
    public boolean isPlaying() {
        // Asks the control when there is one; the isPaused fallback applies only without a
        // control. A NullPointerException from the control is logged and reported as not playing.
        boolean playing = false;
        try {
            if (getPlayerControl() != null) {
                return getPlayerControl().isPlaying();
            } else if (this.asset != null) {
                playing = !this.isPaused;
            }
        } catch (NullPointerException e) {
            Log.d(TAG, e.toString());
        }
        return playing;
    }

    @Override
    public boolean isPaused() {
        // Reports false whenever no asset is set, whatever the flag holds.
        boolean result = false;
        if (this.asset != null) {
            result = this.isPaused;
        }
        return result;
    }

    @Override
    public boolean isLoading() {
        // Reports false whenever no asset is set, whatever the flag holds.
        boolean result = false;
        if (this.asset != null) {
            result = this.isLoading;
        }

        return result;
    }

    /**
     * Resumes only when paused, the ids match and the new URL is null or equal. Example: paused on
     * "0" at URL A; playUrl(A) resumes, playUrl(B) reloads.
     */
    private boolean mustResume(Asset asset) {
        return this.isPaused && this.asset != null
                && asset.getId().equals(this.asset.getId())
                && (asset.getUrl() == null || asset.getUrl().equals(this.asset.getUrl()));
    }

    /**
     * Does nothing without a control; isLoading is left as it is.
     */
    private void resume() {
        if (getPlayerControl() != null) {
            getPlayerControl().start();
            this.isPaused = false;
            this.notifier.notifyResume(this.listeners, this.asset, getPlayerControl());

        }
    }

    private void firstStart(Asset asset) {
        // A load happens only when a control exists and the id or URL differs from the current
        // asset. Otherwise the asset is swapped in without reloading.
        if (getPlayerControl() != null && (this.asset == null || !asset.getId().equals(this.asset.getId())
                || (asset.getUrl() != null && !asset.getUrl().equals(this.asset.getUrl())))) {

            // The asset and flags are set before the old player is released, so listeners and
            // later callbacks see the new asset; mUrlResolved is cleared until the new URL is
            // probed.
            this.asset = asset;
            this.isPaused = false;
            this.isLoading = true;
            mUrlResolved = null;

            // The old ExoPlayer is stopped and released before startExoPlayer creates its
            // replacement, so only one player is active at a time.
            if (mExoPlayer != null) {
                exoPlayerControl.stop();
                mExoPlayer.release();
                mExoPlayer = null;
                exoPlayerControl = null;
            }
            startExoPlayer();

            // With a URL the type is probed now; without one the resolver is asked and the load
            // goes on in onResolved or onResolvingError.
            if (asset.getUrl() != null) {

                if (mContentTypeMode.getMode() == ContentTypeMode.HEADER_MODE.getMode()) {
                    getContentType(asset.getUrl());
                } else if(mContentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()){
                    checkExtensionType(asset.getUrl());
                }else{
                    // With neither mode, nothing is loaded and isLoading stays true.
                    Log.d(TAG,"No se ha indicado el modo de comprobacion del tipo de contenido");
                }

            } else {
                this.urlResolver.resolve(asset, this);
            }
        } else {
            // Reached when the same asset is already current or there is no control: the asset
            // object is replaced without reloading.
            this.asset = asset;
        }
    }

    @Override
    public void pause() {
        if (getPlayerControl() != null) {
            getPlayerControl().pause();
            this.isPaused = true;
            this.notifier.notifyPause(this.listeners, this.asset, getPlayerControl());
        }
    }

    @Override
    public void release() {
        this.asset = null;
        if (getPlayerControl() != null) {
            getPlayerControl().stop();
            this.isPaused = false;
            this.notifier.notifyRelease(this.listeners, this.asset);
            getPlayerControl().reset();
            // After reset, currentPosition is set one past the reported duration, one of the
            // conditions that ends the progress loop.
            currentPosition = getPlayerControl().getDuration() + 1;
        }
        // Interrupting makes a sleeping progress thread get InterruptedException and return.
        if (thread != null) {
            if (!thread.isInterrupted()) {
                thread.interrupt();
                thread = null;
            }
        }
    }

    /**
     * The single progress thread; createProgressThread interrupts any previous one before starting
     * another.
     */
    Thread thread;

    /**
     * The thread resets currentPosition to 0 and reads the duration once. While playing, it sleeps
     * one second, reads the position and sends a forward notification. It ends when the control is
     * gone, the position reaches that duration, or any exception (interrupt included) is thrown.
     * Example: with a 60000 ms duration, after about 60 seconds of playing the position reaches
     * 60000 and the loop exits.
     */
    private void createProgressThread() {
        _progressUpdater = new Runnable() {
            public void run() {

                currentPosition = 0;
                int total = getPlayerControl().getDuration();

                while ((getPlayerControl() != null) && (currentPosition < total)) {
                    try {

                        if (isPlaying()) {
                            Thread.sleep(1000);
                            currentPosition = getPlayerControl().getCurrentPosition();
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        return;
                    }

                    if (isPlaying()) {
                        notifier.notifyForward(listeners, asset, currentPosition);
                    }
                }
            }
        };

        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread(_progressUpdater);
        thread.start();
    }


    @Override
    public void onResolved(String url) {

        // Cleared so that player errors are not reported while the resolved URL is still being
        // checked.
        urlResolved = false;
        OkHttpClient client;
        if (url.contains("rtve.es")) {
            client = mRtveHttpClient.getHttpClient();
        } else {
            client = new OkHttpClient();
        }
        client.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(20000, TimeUnit.MILLISECONDS);

        Request request = new Request.Builder()
                .url(url)
                .head()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, e.toString());
                notifier.notifyError(listeners, asset, mContext.getString(R.string.error_load));

            }

            @Override
            public void onResponse(Response response) throws IOException {

                try {
                    if (response.isSuccessful()) {
                        urlResolved = true;
                        // Takes the URL of the request that produced this response, so a
                        // redirected stream is played from its final address.
                        mUrlResolved = response.request().urlString();
                        if (mContentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()) {
                            checkExtensionType(mUrlResolved);
                        } else if (mContentTypeMode.getMode() == ContentTypeMode.HEADER_MODE.getMode()) {
                            String contentType = response.header("Content-Type");
                            checkContentType(contentType);
                        }else{
                            String contentType = response.header("Content-Type");
                            checkContentType(contentType);
                        }
                    } else {
                        String errorMsg = String.valueOf(response.code());


                        // Example: 404 gives error_404, 408 gives error_tout, and 500 gives
                        // error_load followed by "500". A 405 in extension mode skips the error
                        // and uses the URL extension instead.
                        if (response.code() == 404) {
                            errorMsg = mContext.getString(R.string.error_404);
                        } else if (response.code() == 403) {
                            errorMsg = mContext.getString(R.string.error_403);
                        } else if (response.code() == 408) {
                            errorMsg = mContext.getString(R.string.error_tout);
                        } else if (response.code()==405 && mContentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()) {
                            // HEAD not allowed: fall back to the extension of the URL
                            checkExtensionType(response.request().urlString());
                            return;
                        } else {
                            errorMsg = mContext.getString(R.string.error_load) + errorMsg;
                        }
                        // Goes through the geolocation check, so a geo-blocked client sees the geo
                        // message instead of the status message.
                        notifyError(errorMsg);
                    }
                } catch (IllegalStateException ex) {
                    Log.d(TAG, ex.toString());
                }
            }
        });


    }


    /**
     * Used in header mode when the asset already has a URL. Local files are checked by extension:
     * the text after the last dot, so "/sdcard/clip.MP4" gives "MP4" and is accepted as type 3. A
     * path without a dot is treated as one unsupported format.
     */
    private void getContentType(String url) {
        urlResolved = true;
        mUrlResolved = url;

        if (mLocalPath) {

            // Obtenemos el formato del video
            String[] values = url.split("\\.");
            String mFormat = values[values.length - 1];

            // Si el formato es MP4 o FLV inicializamos el player
            if (mFormat.equalsIgnoreCase("mp4") || mFormat.equalsIgnoreCase("flv")) {
                init(url, 3);
            } else {
                String msg = "Local file format unsupported - " + mFormat;
                // Unsupported local formats only show a toast; no listener is told and isLoading
                // stays true.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }


        } else {

            OkHttpClient client;
            if (url.contains("rtve.es")) {
                client = mRtveHttpClient.getHttpClient();
            } else {
                client = new OkHttpClient();
            }

            client.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
            client.setReadTimeout(20000, TimeUnit.MILLISECONDS);

            Request request = new Request.Builder()
                    .url(mUrlResolved)
                    .head()
                    .build();

            // Any HTTP status reaches onResponse, and its Content-Type (or none) picks the type.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Failure here is logged and reported to listeners as a load error.
                    Log.d(TAG, e.toString());
                    isLoading = false;
                    notifier.notifyError(listeners, asset, mContext.getString(R.string.error_load));
                }

                @Override
                public void onResponse(Response response) throws IOException {

                    String contentType = response.header("Content-Type");
                    checkContentType(contentType);
                }
            });
        }
    }

    /**
     * Maps the header to the type code init expects: HLS types to 2, DASH or
     * application/octet-stream to 0, anything else to 3. A null contentType counts as other. The
     * substring test also accepts parameters, as in "application/vnd.apple.mpegurl;
     * charset=UTF-8", while octet-stream is matched case-sensitively.
     */
    private void checkContentType(String contentType){
        if (contentType == null) {
            contentType = "";
        }
        if (contentType.equalsIgnoreCase("application/x-mpegURL")
                || contentType.equalsIgnoreCase("application/vnd.apple.mpegURL")
                || contentType.toLowerCase().contains("vnd.apple.mpegurl")
                || contentType.equalsIgnoreCase("video/MP2T")) {
            // HLS
            init(mUrlResolved, 2);
        } else if (contentType.equalsIgnoreCase("application/dash+xml")
                || contentType.equals("application/octet-stream")) {
            // DASH
            init(mUrlResolved, 0);
        } else {
            // OTHER
            init(mUrlResolved, 3);
        }
    }

    private void checkExtensionType(String url) {
        urlResolved = true;
        mUrlResolved = url;
        int mType = 3;
        String fileName = url;
        try {
            fileName = new URI(url).getPath();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        String[] values = fileName.split("\\.");
        String extension = values[values.length - 1];
        if(mExtensionMap !=null && mExtensionMap.containsKey(extension)) {
            mType = mExtensionMap.get(extension);
        }
        init(mUrlResolved, mType);
    }


    @Override
    public void onResolvingError(MediaClientError error) {
        String message = (MediaClientError.Type.TIMEZONE == error.mType) ? mContext
                .getString(R.string.error_tzone) : mContext
                .getString(R.string.error_ztnr);
        this.notifier.notifyError(this.listeners, this.asset, message);
    }

    @Override
    public void onViewSizeChanged() {
        this.notifier.notifyViewSizeChanged(this.listeners);
    }

    @Override
    public void seekTo(int position) {
        if (getPlayerControl() != null) {
            getPlayerControl().seekTo(position);
        }

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        playWhenReady = mExoPlayer.getPlayWhenReady();
        int state = getPlaybackState();
        if (getPlayerControl() != null) {
            getPlayerControl().setState(state);

            if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != state) {
                switch (state) {
                    // On the first READY of a load, playback starts, then the progress thread,
                    // then play-begins, then the seek, then a pause if autoplay is off, so
                    // listeners see play-begins before any pause. A later READY while paused only
                    // posts, on the main thread, a call that hides each control bar's loading
                    // view.
                    case ExoPlayer.STATE_READY:
                        // Ready
                        if (isLoading) {
                            getPlayerControl().start();
                            createProgressThread();
                            isLoading = false;
                            completionHlsNotified = false;
                            notifier.notifyPlayBegins(listeners, asset, getPlayerControl());
                            if (startPosition > 0) {
                                getPlayerControl().seekTo(startPosition);
                            }
                            if (!autoPlay) {
                                pause();
                            }
                        } else if (isPaused()) {
                            Runnable myRunnable = new Runnable() {
                                public void run() {
                                    for (PlayerEventListener listener : listeners) {
                                        if (listener instanceof VideoControlBarManager) {
                                            ((VideoControlBarManager) listener).getLoadingView().hideLoading();
                                        }
                                    }
                                }
                            };
                            mHandler.post(myRunnable);
                        }
                        break;
                    // Ending marks the asset paused, so play() or mustResume can continue it, and
                    // notifies completion once per load.
                    case ExoPlayer.STATE_ENDED:
                        // Ended
                        if (asset != null) {
                            this.isPaused = true;
                        }
                        if (!completionHlsNotified) {
                            completionHlsNotified = true;
                            notifier.notifyCompletion(listeners, asset);
                        }
                        break;
                    default:
                        break;
                }

                lastReportedPlayWhenReady = playWhenReady;
                lastReportedPlaybackState = state;
            }
        }
    }


    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, "ExoPlayer: " + error.toString());
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        if (urlResolved) {
            notifier.notifyError(listeners, asset, mContext.getString(R.string.error_play));
        }
    }

    /**
     * Overlays the renderer building state on the player's state. While building, and while built
     * but the player still reports STATE_IDLE, this returns STATE_PREPARING.
     */
    public int getPlaybackState() {
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING) {
            return ExoPlayer.STATE_PREPARING;
        }
        int playerState = mExoPlayer.getPlaybackState();
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT && playerState == ExoPlayer.STATE_IDLE) {
            // This is an edge case where the renderers are built, but are still being passed to the
            // player's playback thread.
            return ExoPlayer.STATE_PREPARING;
        }
        return playerState;
    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }

    /**
     * The geo check runs in the background and its answer arrives through AsyncTask's
     * onPostExecute; when it reports a block, the geo message replaces the given one.
     */
    private void notifyError(final String error) {
        checkGeo(new GeolocalizationListener() {
            @Override
            public void isGeolocalized(boolean result) {
                if (result) {
                    notifier.notifyError(listeners, asset, mContext.getString(R.string.error_geo));
                } else {
                    notifier.notifyError(listeners, asset, error);
                }
            }
        });
    }

    @Override
    public String getUrlResolved() {
        return mUrlResolved;
    }

    @Override
    public int getCurrentPosition() {
        int position = 0;
        if (getPlayerControl() != null) {
            position = getPlayerControl().getCurrentPosition();
        }
        return position;
    }

    @Override
    public void setVolume() {
    }

    @Override
    public void mute() {
    }
    /**
     * Runs isGeolocalizado off the main thread and hands the result to the listener in
     * onPostExecute.
     */
    public void checkGeo(final GeolocalizationListener listener) {

        AsyncTask<Void, Void, Boolean> asyncTaskUrlOut = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return isGeolocalizado();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                listener.isGeolocalized(result);
            }
        };

        asyncTaskUrlOut.execute();
    }

    /**
     * Sends a HEAD request to the configured geolocation URL; only a 403 status counts as
     * geo-blocked. Any other status and any IOException give false.
     */
    public Boolean isGeolocalizado() {
        final String urlOutFrame = mContext.getString(R.string.url_geolocalization);

        try {
            HttpHead method = new HttpHead(urlOutFrame);

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(method);

            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == 403) {
                return true;
            }

        } catch (ClientProtocolException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * ExoPlayer is used from API 16 (Jelly Bean) upward.
     */
    private boolean canUseExoPlayer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * On API 16 and above the MediaPlayer control is never returned; the ExoPlayer control is
     * briefly null while firstStart swaps players.
     */
    private PlayerControl getPlayerControl() {
        return canUseExoPlayer() ? exoPlayerControl : mediaPlayerControl;
    }


    /**
     * Records the current state as already seen without notifying anyone, so the next
     * onPlayerStateChanged compares against it.
     */
    private void maybeReportPlayerState() {
        boolean playWhenReady = mExoPlayer.getPlayWhenReady();
        int playbackState = getPlaybackState();
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
        }
    }

    /**
     * Despite its name, renderBuildingState here is the content type code: 0 DASH, 2 HLS, anything
     * else OTHER, as the log line shows.
     */
    private void init(String url, int renderBuildingState) {
        Log.d(TAG, "Init Video url: " + url + " Type: " + ((renderBuildingState == 0) ? "DASH" : ((renderBuildingState == 2) ? "HLS" : "OTHER")));
        // The asset's URL becomes the resolved one, so later mustResume and firstStart checks
        // compare against the resolved URL.
        if (this.asset != null) {
            this.asset.setUrl(mUrlResolved);
        }
        notifier.notifyPreparing(listeners, this.asset, getPlayerControl());
        if (canUseExoPlayer()) {

            try {
                // Prepares from position 0; the requested start position is applied on READY. A
                // prepare error resets the building state and records the current state.
                exoPlayerControl.prepare(url, 0, renderBuildingState, mHandler, new OnPrepareError() {
                    @Override
                    public void error(String error) {
                        notifier.notifyError(listeners, asset, mContext.getString(R.string.error_play));
                        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
                        maybeReportPlayerState();
                    }
                });
            } catch (IllegalArgumentException e) {
                // Errors are shown as a toast posted to the main thread; listeners are not
                // notified.
                final String message = e.toString();
                mHandler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } else {
            // MediaPlayer only handles the OTHER type
            if (renderBuildingState == 3) {
                // Only the OTHER type is given to MediaPlayer; prepareAsync finishes in
                // MediaPlayerListener.onPrepared.
                try {
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    notifier.notifyError(listeners, asset, mContext.getString(R.string.error_play));
                }
            } else {
                Toast.makeText(mContext, R.string.error_hls_dash_not_supported, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Handles the MediaPlayer path the same way onPlayerStateChanged handles ExoPlayer: start on
     * prepare, one completion per prepare, and errors reported only after resolution.
     */
    class MediaPlayerListener implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private boolean prepared = false;

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Same order as the ExoPlayer READY case: start, progress thread, play-begins, seek,
            // then pause if autoplay is off.
            mp.start();
            createProgressThread();
            isLoading = false;
            prepared = true;
            notifier.notifyPlayBegins(listeners, asset, getPlayerControl());
            if (startPosition > 0) {
                mediaPlayer.seekTo(startPosition);
            }

            if (!autoPlay) {
                pause();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {

            if (asset != null) {
                isPaused = true;
            }
            // The prepared flag limits completion to one notification per prepare.
            if (prepared) {
                prepared = false;
                notifier.notifyCompletion(listeners, asset);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "MediaPlayer: error(" + what + ", " + extra + ")");
            if (urlResolved) {
                notifier.notifyError(listeners, asset, mContext.getString(R.string.error_play));
            }
            // Returning false makes MediaPlayer call onCompletion next, which notifies only if the
            // player had been prepared.
            return false;
        }

    }

}
