/*
 * Plays audio from an Asset, a remote URL or a local path, using ExoPlayer on API 16 and up and
 * the injected MediaPlayer below that. A call to play* goes to playFromPosition, which either
 * resumes the same paused asset or runs firstStart. firstStart gets a playable URL directly or
 * through the StreamUrlResolver, picks a stream type from the HTTP Content-Type header or the URL
 * extension, and hands it to init to prepare the chosen back end. Readiness, completion and errors
 * come back through ExoPlayer.Listener or MediaPlayerListener and are sent to the registered
 * PlayerEventListeners through the Notifier. The flags asset, isPaused, isLoading, urlResolved and
 * mUrlResolved are shared between these callbacks, the OkHttp callbacks and a one-second progress
 * thread.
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
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControlBarManager;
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
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class AudioPlayer implements RtvePlayer, StreamUrlResolver.Callback, ExoPlayer.Listener {

    private static final String TAG = "AudioPlayer";

    /**
     * Build states read only by getPlaybackState: BUILDING and BUILT report STATE_PREPARING while
     * the player itself would still report idle.
     */
    private static final int RENDERER_BUILDING_STATE_IDLE = 1;
    private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
    private static final int RENDERER_BUILDING_STATE_BUILT = 3;
    /**
     * Renderer count given to ExoPlayer.Factory.newInstance; init prepares only one renderer.
     */
    public static final int RENDERER_COUNT = 2;

    private ExoPlayer mExoPlayer;

    /**
     * Last values acted on by onPlayerStateChanged, so that a callback repeating the same pair
     * does nothing.
     */
    private boolean lastReportedPlayWhenReady;
    private int lastReportedPlaybackState;
    private int rendererBuildingState;
    /**
     * When false, playback is paused as soon as the stream first becomes ready.
     */
    private boolean autoPlay = false;
    private ExoPlayerControl exoPlayerControl;
    /**
     * Each play* entry point sets this before loading; getContentType reads it to skip the HEAD
     * request for local files.
     */
    private Boolean mLocalPath = Boolean.valueOf(false);


    private boolean isPaused = false;

    private boolean isLoading = false;

    /**
     * Offset in milliseconds that the ExoPlayer ready handler seeks to when it is greater than
     * zero.
     */
    private int startPosition = 0;

    /**
     * Maps a URL extension, matched case-sensitively, to the stream type code given to init. It
     * may be null, and then every URL gets type 3.
     */
    private final Map<String, Integer> mExtensionMap;

    /**
     * Makes sure ExoPlayer reports completion only once per load. It is cleared when a new load
     * first becomes ready.
     */
    private boolean completionHlsNotified = false;

    private MediaPlayer mediaPlayer;

    private MediaPlayerControl mediaPlayerControl;

    private Handler mHandler;

    private Context mContext;

    private final StreamUrlResolver urlResolver;

    private Asset asset;

    private Collection<PlayerEventListener> listeners;

    private final Notifier notifier;
    private final RtveHttpClient mRtveHttpClient;
    private final ContentTypeMode mContentTypeMode;

    /**
     * URL actually handed to the player. For resolved assets this is the URL of the request that
     * produced the HEAD response.
     */
    private String mUrlResolved;

    /**
     * The MediaPlayer listeners and the ExoPlayer are both set up here, whatever the API level;
     * getPlayerControl picks between them later. The Handler is bound to the main looper, so the
     * Notifier and ExoPlayer preparation run their callbacks there. A null configuration falls
     * back to header mode.
     */
    @Inject
    public AudioPlayer(Context context, final StreamUrlResolver urlResolver, RtveHttpClient client, MediaPlayer mediaPlayer, PlayerConfiguration configuration) {
        this.mContext = context;
        this.urlResolver = urlResolver;
        this.listeners = new LinkedList<PlayerEventListener>();
        this.mediaPlayer = mediaPlayer;
        this.mRtveHttpClient = client;

        MediaPlayerListener mediaPlayerListener = new MediaPlayerListener();
        mediaPlayer.setOnPreparedListener(mediaPlayerListener);
        mediaPlayer.setOnCompletionListener(mediaPlayerListener);
        mediaPlayer.setOnErrorListener(mediaPlayerListener);

        if(configuration==null){
            configuration = new PlayerConfiguration(ContentTypeMode.HEADER_MODE);
        }

        mContentTypeMode = configuration.mContentTypeMode;
        mExtensionMap = configuration.mExtensionMap;

        mHandler = new Handler(context.getMainLooper());

        notifier = new Notifier(mHandler);

        mediaPlayerControl = new MediaPlayerControl(mediaPlayer);

        startExoPlayer();

    }

    /**
     * The buffer arguments are ExoPlayer's minimum buffer of 1000 ms and minimum rebuffer of 5000
     * ms. This runs in the constructor and again for each new asset, after the previous instance
     * is released.
     */
    private void startExoPlayer(){
        mExoPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
        mExoPlayer.addListener(this);
        exoPlayerControl = new ExoPlayerControl(mContext, mExoPlayer);

        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    }

    /**
     * Keeps at most one listener per concrete class. A listener of a class already present
     * replaces the old one and moves to the end of the list. When a replaced control bar joins
     * while a progress thread exists, the thread is restarted and the preparing, play-begins and
     * pause events are replayed, so the new bar shows the current state.
     */
    @Override
    public void addEventListener(PlayerEventListener listener) {

        boolean updateListener = false;
        for (PlayerEventListener listenerAux : this.listeners) {
            if (listener.getClass().equals(listenerAux.getClass())) {
                updateListener = true;
                this.listeners.remove(listenerAux);
                this.listeners.add(listener);

                if (listener instanceof PlayerControlBarManager) {
                    if (thread != null) {
                        if (!thread.isInterrupted()) {
                            thread.interrupt();
                            createProgressThread();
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
                // The loop must stop here because the list was just changed and the for-each
                // iterator cannot continue.
                break;
            }
        }
        if (!updateListener) {
            this.listeners.add(listener);
        }
    }

	/**
	 * Only an exact class match is removed, so subclasses of the given class stay. The break
	 * avoids iterating a list that was just changed.
	 */
	@Override
	public void removeEventListener(Class listener) {
		for (PlayerEventListener listener1 : this.listeners) {
			if (listener.equals(listener1.getClass())) {
                listeners.remove(listener1);
				break;
			}
		}
	}

	@Override
	public void clearEventListeners() {
        listeners.clear();
	}

	public void play(Asset asset) {
        mLocalPath = Boolean.valueOf(false);
        play(asset, true);
	}
    @Override
    public void play(Asset asset, boolean autoPlay) {
        mLocalPath = Boolean.valueOf(false);
        playFromPosition(asset, 0, autoPlay);
    }
    @Override
    public void play(Asset asset, int position) {
        mLocalPath = Boolean.valueOf(false);
        playFromPosition(asset, position, true);
    }

    /**
     * Resuming forces autoPlay on, whatever the argument says. For example, play(a, 30000) while a
     * is paused resumes and then passes 30000 to seekTo. Any other asset is loaded from scratch
     * with the given autoPlay.
     */
    private void playFromPosition (Asset asset, int position, boolean autoPlay) {
        startPosition = position;

        if (mustResume(asset)) {
            this.autoPlay = true;
            resume();
            if (position > 0) {
                seekTo(position);
            }
        } else {
            this.autoPlay = autoPlay;
            firstStart(asset);
        }
    }

    @Override
    public void playUrl(String url) {
        // Every asset built from a URL has id "0"; mustResume also compares the URL.
        Asset asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM);
        asset.setUrl(url);
        play(asset);
    }

    @Override
    public void playUrl(String url, boolean autoPlay) {
        Asset asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM);
        asset.setUrl(url);
        play(asset, autoPlay);
    }

    @Override
    public void playUrl(String url, int position) {
        Asset asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM);
        asset.setUrl(url);
        play(asset, position);
    }

    @Override
    public void playLocalPath(String url) {
        // Calls playFromPosition directly, because the play overloads would reset mLocalPath to
        // false.
        mLocalPath = Boolean.valueOf(true);
        Asset asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM);
        asset.setUrl(url);
        playFromPosition(asset, 0, true);
    }

    @Override
    public void playLocalPath(String url, boolean autoPlay) {
        mLocalPath = Boolean.valueOf(true);
        Asset asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM);
        asset.setUrl(url);
        playFromPosition(asset, 0, autoPlay);
    }

    @Override
    public void playLocalPath(String url, int position) {
        mLocalPath = Boolean.valueOf(true);
        Asset asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM);
        asset.setUrl(url);
        playFromPosition(asset, position, true);
    }

    @Override
	public void play() {
		if (asset != null && isPaused) {
			resume();
		}
	}

	public boolean isPlaying() {
		// The asset and pause flag are consulted only when no control exists.
		if(this.getPlayerControl()!=null)
			return this.getPlayerControl().isPlaying();
		else if(this.asset != null)
			return !this.isPaused;
		else
			return false;
	}

	public boolean isPaused() {
		return this.asset != null && this.isPaused;
	}

	public boolean isLoading() {
		return this.asset != null && this.isLoading;
	}

	/**
	 * ast must be non-null with a non-null id. Resuming applies only when the current asset is
	 * paused and has the same id and URL.
	 */
	private boolean mustResume(Asset ast) {
		// A null URL on the incoming asset counts as a match, so an asset that the resolver looks
		// up by id resumes whatever URL was stored for it.
		return isPaused
				&& this.asset != null
				&& ast.getId().equals(this.asset.getId())
				&& (ast.getUrl() == null || ast.getUrl().equals(this.asset.getUrl()));

	}

	private void resume() {
        getPlayerControl().start();
		isPaused = false;
        notifier.notifyResume(listeners, asset, getPlayerControl());
	}

	/**
	 * Compares object identity, not ids. Passing the same Asset object again, or calling with no
	 * control, only stores the asset and starts no load.
	 */
	private void firstStart(Asset ast) {

        if(ast!=this.asset&&this.getPlayerControl()!=null){

            // The old stream is stopped and the ExoPlayer is recreated, so nothing from the
            // previous stream stays in the new load.
            getPlayerControl().stop();
            getPlayerControl().reset();

			this.asset = ast;
			isPaused = false;

			isLoading = true;
            mUrlResolved = null;

            if(mExoPlayer!=null){
                mExoPlayer.release();
                mExoPlayer = null;
                exoPlayerControl = null;
            }

            startExoPlayer();

            // With a URL already set the resolver is skipped. If the mode is neither header nor
            // extension, no load starts.
            if(ast.getUrl()!=null){
                if(mContentTypeMode.getMode() == ContentTypeMode.HEADER_MODE.getMode()){
                    getContentType(ast.getUrl());
                }else if (mContentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()){
                    checkExtensionType(ast.getUrl());
                }
            }else{
                // The resolver answers through onResolved or onResolvingError.
                urlResolver.resolve(ast, this);
            }
		}else{
            this.asset = ast;
        }
	}

	/**
	 * Without a control, nothing is paused and listeners are not told.
	 */
	public void pause() {

        if (this.getPlayerControl() != null) {
            this.getPlayerControl().pause();
            this.isPaused = true;

            this.notifier.notifyPause(this.listeners, asset, getPlayerControl());
        }
	}

	public void release() {
		if (this.getPlayerControl() != null && this.asset != null) {

			asset = null;
            mUrlResolved = null;

            getPlayerControl().stop();
			this.isPaused = false;

			this.notifier.notifyRelease(this.listeners, this.asset);

            // Pushes currentPosition past the duration so the progress loop condition fails and
            // the thread ends.
            currentPosition = getPlayerControl().getDuration() + 1;

            getPlayerControl().reset();
		}

		// Interrupting also breaks the loop if the thread is asleep, because the catch exits it.
		if (this.thread != null && !this.thread.isInterrupted()) {
			this.thread.interrupt();
			this.thread = null;
		}
	}

	@Override
	public void onViewSizeChanged() {
		this.notifier.notifyViewSizeChanged(this.listeners);
	}

	@Override
	public void seekTo(int position) {
		if(this.getPlayerControl()!=null){
            this.notifier.notifyForward(this.listeners, this.asset, position);
        }
	}

	public void mute() {
	}
	public void setVolume() {
	}

	/**
	 * The single progress thread. createProgressThread interrupts the previous one before starting
	 * another.
	 */
	Thread thread;

	/**
	 * Written by the progress thread and by release, which uses it to end the loop.
	 */
	int currentPosition = 0;

	/**
	 * The duration is read once when the thread starts. Then the position is polled every second
	 * and sent to listeners until it reaches that duration. For example, a 5000 ms stream gives
	 * about five updates. A duration of zero or less means the loop never runs.
	 */
	private void createProgressThread() {

		if (thread != null) {
			thread.interrupt();
		}

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				currentPosition = 0;
				int duration = getPlayerControl().getDuration();

				while (getPlayerControl() != null
						&& currentPosition < duration) {
					try {
						Thread.sleep(1000);
						currentPosition = getPlayerControl().getCurrentPosition();
					} catch (Exception e) {
						break;
					}
					notifier.notifyForward(listeners, asset, currentPosition);
				}
			}
		};

		thread = new Thread(runnable);
		thread.start();
	}

    /**
     * Set once a playable URL is known. onPlayerError and MediaPlayerListener.onError report
     * errors to listeners only while it is true.
     */
    private boolean urlResolved = false;

    /**
     * Checks the resolver's URL with a HEAD request, with a 3 s connect timeout and a 20 s read
     * timeout. Callbacks run on OkHttp's background thread. A successful response stores the URL
     * and classifies the stream by extension or header, depending on the mode. A failed one is
     * mapped to an error code.
     */
    @Override
    public void onResolved(String url) {

        urlResolved = false;

        com.squareup.okhttp.Request request = null;
        OkHttpClient mOkHttpClient = new OkHttpClient();

        // URLs containing this host string use the client from the injected http client instead of
        // a new default one.
        if (url.contains("rtve.es")){
            mOkHttpClient = mRtveHttpClient.getHttpClient();
        }

        mOkHttpClient.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);

        request = new com.squareup.okhttp.Request.Builder()
                .url(url)
                .head()
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, e.toString());
                notifyError("E10ZTN0032");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {

                        urlResolved = true;
                        mUrlResolved = response.request().urlString();
                        // Header mode and any other mode both classify by Content-Type.
                        if (mContentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()){
                            checkExtensionType(mUrlResolved);
                        }else if (mContentTypeMode.getMode() == ContentTypeMode.HEADER_MODE.getMode()){
                            checkContentType(response.header("Content-Type"));
                        }else{
                            checkContentType(response.header("Content-Type"));
                        }
                    } else {
                        // Unmapped codes are appended to a prefix; for example, a 500 gives
                        // "E10ZTN0032500". A 405 in extension mode is not an error and falls back
                        // to the URL extension.
                        String errorCode = String.valueOf(response.code());
                        if (response.code() == 404)
                            errorCode = "E10ZTN0031";
                        else if (response.code() == 403)
                            errorCode = "E10ZTN0030";
                        else if (response.code() == 408)
                            errorCode = "E10ZTN0033T";
                        else if (response.code() == 405 && mContentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()){
                            checkExtensionType(response.request().urlString());
                            return;
                        }else {
                            errorCode = "E10ZTN0032" + errorCode;
                        }
                        notifyError(errorCode);
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException is only logged, so listeners get no error for it.
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    @Override
    public void onResolvingError(MediaClientError e) {
        // The timezone error type has its own code; every other type shares one code.
        notifyError(e.mType == MediaClientError.Type.TIMEZONE ? "E10ZTN0021" : "E10ZTN0020");
    }

    /**
     * Marks the URL as resolved before any request. Local paths are classified only by the text
     * after the last dot, matched case-insensitively. For example, "song.MP3" gives "MP3", which
     * becomes type 3. Any other extension shows a toast and loads nothing.
     */
    private void getContentType(String url){

        urlResolved = true;
        mUrlResolved = url;

        if(mLocalPath){
            String[] parts = url.split("\\.");
            String ext = parts[parts.length-1];

            if(ext.equalsIgnoreCase("mp3")||ext.equalsIgnoreCase("ogg")||ext.equalsIgnoreCase("wav")){
                init(url, 3);
            }else{
                Toast.makeText(mContext, "Local file format unsupported - " + ext, Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        }

        OkHttpClient mOkHttpClient = new OkHttpClient();

        if (url.contains("rtve.es")){
            mOkHttpClient = mRtveHttpClient.getHttpClient();
        }

        mOkHttpClient.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);

        Request request = new Request.Builder()
                .url(url)
                .head()
                .build();

        // The response is classified by its Content-Type whatever its status code.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, e.toString());
                // isLoading is cleared so the ExoPlayer ready handler does not treat a later ready
                // state as this load.
                isLoading = false;
                notifyError("E10ZTN0032");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String contentType = response.header("Content-Type");
                checkContentType(contentType);
            }
        });
    }

    // Stream types passed to init: 0 = DASH, 2 = HLS, 3 = other.
    private void checkContentType(String contentType){
        // A missing header value is treated as other. HLS types match case-insensitively, and the substring
        // test also accepts values with parameters, such as "application/vnd.apple.mpegurl;
        // charset=UTF-8". "application/octet-stream" must match exactly.
        if (contentType == null) {
            contentType = "";
        }
        if (contentType.equalsIgnoreCase("application/x-mpegURL")||
                contentType.equalsIgnoreCase("audio/x-mpegurl")||
                contentType.equalsIgnoreCase("application/vnd.apple.mpegURL")||
                contentType.toLowerCase().contains("vnd.apple.mpegurl")||
                contentType.equalsIgnoreCase("video/MP2T")
                ) {
            init(mUrlResolved, 2);
        } else if (contentType.equalsIgnoreCase("application/dash+xml")||contentType.equals("application/octet-stream")){
            init(mUrlResolved, 0);
        }else {
            // For example, "audio/mpeg" matches neither list and gets type 3.
            init(mUrlResolved, 3);
        }
    }

    /**
     * Only the URI path is examined, so a path of /live/index.m3u8 with a query of ?t=1 gives the
     * key "m3u8". If the URI cannot be parsed, the full string is split instead. A path with no
     * dot uses the whole path as the key.
     */
    private void checkExtensionType(String url){
        urlResolved = true;
        mUrlResolved = url;

        try {
            url = new URI(url).getPath();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        String[] parts = url.split("\\.");
        String ext = parts[parts.length-1];

        if(mExtensionMap != null && mExtensionMap.containsKey(ext)){
            init(mUrlResolved, mExtensionMap.get(ext));
        }else{
            init(mUrlResolved, 3);
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }

    /**
     * The arguments are replaced by values read again from the player and getPlaybackState. Work
     * is done only when the pair differs from the last one acted on.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        playWhenReady = mExoPlayer.getPlayWhenReady();
        state = getPlaybackState();

        if(getPlayerControl()!=null) {

            getPlayerControl().setState(state);

            if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != state) {
                switch (state) {
                    case ExoPlayer.STATE_READY:
                        // isLoading is true only for the first ready state after firstStart. That
                        // state starts playback, the progress thread and the begin notification,
                        // then applies startPosition and autoPlay.
                        if(isLoading) {
                            getPlayerControl().start();
                            createProgressThread();
                            isLoading = false;
                            completionHlsNotified = false;

                            notifier.notifyPlayBegins(listeners, asset, getPlayerControl());
                            if(startPosition > 0) {
                                mExoPlayer.seekTo(startPosition);
                            }
                            if (!autoPlay) {
                                pause();
                            }
                        }else if(isPaused()) {
                            // Loading views are touched only through the main-looper Handler.
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    for (PlayerEventListener listener : listeners) {
                                        if (listener instanceof VideoControlBarManager)
                                            ((VideoControlBarManager) listener).getLoadingView().hideLoading();
                                    }
                                }
                            };
                            mHandler.post(runnable);
                        }
                        break;
                    case ExoPlayer.STATE_ENDED:
                        if(this.asset!=null) {
                            // Marking the asset paused lets a later play() or play(asset) with the
                            // same asset resume it instead of reloading.
                            isPaused = true;
                        }
                        if (!completionHlsNotified) {
                            completionHlsNotified = true;
                            notifier.notifyCompletion(listeners, asset);
                        }
                        break;
                }
            }
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = state;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Log.d("VideoPlayer", "ExoPlayer: " + e.toString());
        // The error is reported only once a URL was resolved, and it is run through the
        // geolocalization check first.
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        if(urlResolved) {
            notifyError(mContext.getString(R.string.error_play));
        }
    }

    /**
     * Maps the renderer build state over the raw ExoPlayer state; every other combination returns
     * the player's own state.
     */
    public int getPlaybackState() {
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING) {
            return ExoPlayer.STATE_PREPARING;
        }
        int playerState = this.mExoPlayer.getPlaybackState();
        if ((rendererBuildingState == RENDERER_BUILDING_STATE_BUILT)
                && (playerState == ExoPlayer.STATE_IDLE)) {
            playerState = ExoPlayer.STATE_PREPARING;
        }
        return playerState;
    }

    /**
     * Drives the MediaPlayer back end used below API 16. prepared makes sure completion is
     * reported only after a successful prepare, and only once per prepare.
     */
    class MediaPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        private boolean prepared = false;

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
            createProgressThread();
            isLoading = false;
            prepared = true;
            notifier.notifyPlayBegins(listeners, asset, getPlayerControl());
            if (!autoPlay) {
                pause();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if(asset != null)
                isPaused = true;
            if (prepared) {
                prepared = false;
                notifier.notifyCompletion(listeners, asset);
            }
        }

        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
            Log.d(TAG, "MediaPlayer: error("+what+", "+extra+")");
            if(urlResolved) {
                notifyError("E10PLY0010");
            }
            // Returning false makes MediaPlayer call onCompletion next. There prepared is false
            // when preparation never finished, so no completion is reported in that case.
            return false;
        }
    }

    /**
     * If the geolocalization check says the content is blocked, the geo error message replaces
     * errorCode. Either way, listeners hear about it on the main thread.
     */
    private void notifyError(final String errorCode) {
        checkGeo(new GeolocalizationListener() {
            @Override
            public void isGeolocalized(boolean bolean) {
                if (bolean) {
                    notifier.notifyError(listeners, asset, mContext.getString(R.string.error_geo));
                }else {
                    notifier.notifyError(listeners, asset, errorCode);
                }
            }
        });
    }

    public String getUrlResolved(){
        return mUrlResolved;
    }

    public int getCurrentPosition(){
        if(getPlayerControl()!=null) {
            return getPlayerControl().getCurrentPosition();
        }else{
            return 0;
        }
    }

    public void checkGeo(final GeolocalizationListener listener) {
        // The HEAD request runs in doInBackground. onPostExecute gives the result to the listener
        // on the main thread.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return isGeolocalizado();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                listener.isGeolocalized(result);
            }

        }.execute();
    }

    // A 403 from the geolocalization URL means the content is geo-blocked.
    public Boolean isGeolocalizado() {
        // Any status other than 403, and any I/O or protocol failure, counts as not blocked.
        Boolean geo = false;

        try {
            HttpRequestBase requestBase;
            requestBase = new HttpHead(mContext.getString(R.string.url_geolocalization));
            DefaultHttpClient httpclient = new DefaultHttpClient();

            HttpResponse response = httpclient.execute(requestBase);

            if (response.getStatusLine().getStatusCode() == 403) {
                geo = true;
            }
        } catch (ClientProtocolException e) {
            geo = false;
        } catch (IOException e) {
            geo = false;
        }

        return geo;
    }

    private boolean canUseExoPlayer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Both controls exist at all times; only the API level decides which one is used.
     */
    private PlayerControl getPlayerControl(){
        if(canUseExoPlayer()){
            return exoPlayerControl;
        }else{
            return mediaPlayerControl;
        }
    }

    /**
     * Only records the current pair, so the next onPlayerStateChanged compares against it. Nothing
     * is sent to listeners.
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
     * The resolved URL is written back into the asset so that mustResume can later match it.
     * ExoPlayer takes every type. MediaPlayer takes only type 3; other types show a toast and load
     * nothing. The log shows, for example, type 2 as HLS.
     */
    private void init(String url, int type){
        Log.d(TAG, "Init Audio url: " + url  + " Type: " + (type==0?"DASH":type==2?"HLS":"OTHER"));

        if(asset != null) {
            asset.setUrl(mUrlResolved);
        }

        notifier.notifyPreparing(listeners, asset, getPlayerControl());
        if(canUseExoPlayer()){
            // A single (audio) renderer is prepared.
            exoPlayerControl.prepare(url, 1, type, mHandler, new OnPrepareError() {

                @Override
                public void error(String error) {
                    notifyError(mContext.getString(R.string.error_play));
                    rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
                    maybeReportPlayerState();
                }
            });

        }else{
            if(type == 3) {
                try {
                    mediaPlayer.setDataSource(url);
                    // Preparation is asynchronous and finishes in MediaPlayerListener.onPrepared
                    // or onError.
                    mediaPlayer.prepareAsync();
                } catch (IOException | IllegalStateException e) {
                    notifyError(mContext.getString(R.string.error_play));
                }
            }else{
                Toast.makeText(mContext, R.string.error_hls_dash_not_supported, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
