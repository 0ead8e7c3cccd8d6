/*
 * Adapts a supplied ExoPlayer to the PlayerControl interface and builds its renderers for an HLS
 * stream, a DASH stream or a progressive media file. prepare picks the path from typeExo. A
 * progressive URL gets its renderers built at once. HLS and DASH first fetch a manifest, and its
 * callback onSingleManifest builds the renderers; a dynamic DASH manifest with a UTC timing
 * element first resolves a clock offset. Each path passes a video renderer and then an audio
 * renderer to exoPlayer.prepare, and keeps one of them in mTrackRenderer by track type so that a
 * surface from onPreparing reaches the video renderer. The instance listens for loads, decoders,
 * DRM, bandwidth and audio capability changes, records the video size from media formats and
 * forwards failures to the OnPrepareError listener as strings.
 */
package com.sytenex.playercore.audioplayer.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.DefaultDashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.UtcTimingElement;
import com.google.android.exoplayer.dash.mpd.UtcTimingElementResolver;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.Util;
import com.sytenex.playercore.audioplayer.R;
import com.sytenex.playercore.audioplayer.player.listeners.OnPrepareError;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * One instance drives one ExoPlayer that it is given and never creates or releases. prepare may be
 * called again, and each call replaces the manifest fetchers, the audio capabilities receiver and
 * the renderers.
 */
public class ExoPlayerControl implements PlayerControl, ManifestFetcher.ManifestCallback,
        HlsSampleSource.EventListener, MediaCodecVideoTrackRenderer.EventListener,
        MediaCodecAudioTrackRenderer.EventListener,ExtractorSampleSource.EventListener,
        AudioCapabilitiesReceiver.Listener, DashChunkSource.EventListener, StreamingDrmSessionManager.EventListener,
        BandwidthMeter.EventListener, ExoPlayer.Listener, ChunkSampleSource.EventListener,
        SingleSampleSource.EventListener,UtcTimingElementResolver.UtcTimingCallback {

    /**
     * Interface definition for a callback to be invoked when display of a subtitle is required.
     */
    public interface CaptionListener {
        /**
         * Called when there is a change in the {@link Cue}s.
         *
         * @param cues The {@link Cue}s that should be displayed.
         */
        void onCues(List<Cue> cues);
    }

    private static final String TAG = "ExoPlayerControl";
    public static final int TRACK_DISABLED = -1;
    /**
     * Used with BUFFER_SEGMENT_SIZE to size each sample source's buffer: 64 segments of 256 * 1024
     * = 262,144 bytes each give 16,777,216 bytes.
     */
    private static final int BUFFER_SEGMENTS = 64;
    private static final int BUFFER_SEGMENT_SIZE = 256 * 1024;
    /**
     * Passed to both DASH chunk sources as the live edge latency, in milliseconds.
     */
    private static final int LIVE_EDGE_LATENCY_MS = 30000;
    /**
     * Return values of getWidevineSecurityLevel; any level other than SECURITY_LEVEL_1 makes the
     * DASH builder filter out HD video formats.
     */
    private static final int SECURITY_LEVEL_UNKNOWN = -1;
    private static final int SECURITY_LEVEL_1 = 1;
    private static final int SECURITY_LEVEL_3 = 3;
    /**
     * Stored and returned as is; it changes only through setState, and none of the player
     * callbacks below update it.
     */
    private int state = ExoPlayer.STATE_IDLE;
    private OnPrepareError mListener;
    private Surface mSurface;
    private String mUrlResolved;
    private String mUserAgent;
    private Context mContext;
    private int videoWidth;
    private int videoHeight;
    private Handler mHandler;
    /**
     * Owned by the caller. stop only stops it, and every prepare path calls its prepare with new
     * renderers.
     */
    private final ExoPlayer exoPlayer;
    private AudioCapabilitiesReceiver mAudioCapabilitiesReceiver;
    private AudioCapabilities mAudioCapabilities;
    private HlsPlaylist manifestHls;
    private ManifestFetcher<HlsPlaylist> playlistFetcher;
    private CaptionListener captionListener;
    /**
     * The renderer picked for the current track type. When that type is VIDEO, this is the
     * renderer that MSG_SET_SURFACE messages target.
     */
    private TrackRenderer mTrackRenderer;
    private int mTrackType = VIDEO;
    /**
     * Stream kind chosen in prepare: 2 for HLS, 0 for DASH and 3 for a progressive file.
     */
    private int mTypeExo;
    //Dash
    private UriDataSource manifestDataSource;
    private MediaPresentationDescription manifestDash;
    private ManifestFetcher<MediaPresentationDescription> playlistFetcherDash;
    /**
     * Bounds array reused across onAvailableRangeChanged calls. Index 0 holds the start and index
     * 1 the end of the seekable range, in microseconds.
     */
    private long availableRangeValuesUs[];
    /**
     * Clock offset from UTC timing resolution for dynamic DASH. It stays 0 until
     * onTimestampResolved sets it, and it is handed to both DASH chunk sources.
     */
    private long elapsedRealtimeOffset;
    private Activity mActivity;

    /**
     * The type of a video track.
     */
    public static final int VIDEO = 0;
    /**
     * The type of an audio track.
     */
    public static final int AUDIO = 1;
    /**
     * The type of a text track.
     */
    public static final int TYPE_TEXT = 2;


    /**
     * Only stores the player and context. Nothing is built or registered until prepare.
     */
    public ExoPlayerControl(Context context, ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
        mContext = context;
    }

    @Override
    public void onPreparing(Activity activity, SurfaceHolder holder,MediaPlayer.OnSeekCompleteListener mSeekCompleteListener) {
        // Kept for the interface; no other method here reads it.
        mActivity=activity;
        if (holder != null) {
            // Before taking the holder's surface, the surface the video renderer already has is
            // sent to it again with a blocking call. That message is delivered before the new
            // surface is queued.
            if(mTrackType == VIDEO && mTrackRenderer!=null && mSurface!=null)
                exoPlayer.blockingSendMessage(mTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
            mSurface = holder.getSurface();
            if (mTrackType == VIDEO &&  mTrackRenderer!=null && mSurface!=null) {
                    // Passes TYPE_TEXT as the renderer index and VIDEO, which is 0, as the track
                    // index. setSelectedTrack swallows an IndexOutOfBoundsException if no such
                    // renderer exists.
                    setSelectedTrack(TYPE_TEXT, VIDEO);
                // Non-blocking, unlike the earlier send; the surface is applied on the playback
                // thread later.
                exoPlayer.sendMessage(mTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
            }
        }
    }

    @Override
    public void reset(){}

    @Override
    public int getAudioSessionId() {
        // This control has no audio session id to report, so every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBufferPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

    @Override
    public int getCurrentPosition() {
        // Reports 0 until the player knows the duration, so callers get 0 rather than the
        // UNKNOWN_TIME sentinel. The long position is narrowed to int milliseconds.
        return (exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME) ? 0 : (int) exoPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        // Same rule as getCurrentPosition: an unknown duration, such as before preparation ends,
        // reads as 0.
        return (exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME) ? 0 : (int) exoPlayer.getDuration();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready flag, not actual playback. It is true while buffering, or
        // before preparation ends, once start has been called.
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public void start() {
        // Playback begins as soon as the player reaches its ready state; calling this before
        // prepare only sets the flag.
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        // Stops the player and unregisters the audio capabilities receiver. After that, capability
        // changes no longer trigger manifest reloads.
        exoPlayer.stop();
        if(mAudioCapabilitiesReceiver!=null) {
            mAudioCapabilitiesReceiver.unregister();
            mAudioCapabilitiesReceiver = null;
        }
    }

    @Override
    public void seekTo(int timeMillis) {
        // Clamps the target into 0 to the duration. With a duration of 60,000 ms, a request of
        // -500 seeks to 0 and 70,000 seeks to 60,000. While the duration is unknown, every seek
        // goes to 0.
        long seekPosition = (exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME) ? 0
                : Math.min(Math.max(0, timeMillis), getDuration());
        exoPlayer.seekTo(seekPosition);
    }

    @Override
    public void setState(int newState) {
        this.state = newState;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Returns a user agent string built from the system http agent and the application name and version.
     *
     * @return A user agent string for this application.
     */
    private String getUserAgent() {
        // Joins the JVM http.agent property, the app name and version resources, and a closing "
        // Android", separated by "/" and spaces.
        return System.getProperty("http.agent") + "/" + mContext.getString(R.string.app_name) + " "
                + mContext.getString(R.string.app_version) + " Android";
    }

    /**
     * Starts loading urlResolved. trackType picks which renderer becomes mTrackRenderer, and
     * typeExo picks the stream path. handler must be non-null, since its looper receives manifest
     * and media events. For a typeExo other than 0, 2 or 3, only the receiver is registered and
     * nothing is prepared.
     */
    public void prepare(String urlResolved, int trackType, int typeExo,Handler handler, OnPrepareError listener) {
        // Before the renderers are swapped, the previous video renderer gets its surface again
        // through a blocking message.
        if(mTrackType == VIDEO && mTrackRenderer!=null && mSurface!=null)
            exoPlayer.blockingSendMessage(mTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
        mTrackType=trackType;
        mTypeExo = typeExo;
        mUrlResolved = urlResolved;
        mListener = listener;
        mHandler = handler;
        mUserAgent = getUserAgent();
        // Kept for UTC timing resolution in onSingleManifest; the manifest fetchers get their own
        // data sources.
        manifestDataSource=new DefaultUriDataSource(mContext, mUserAgent);
        // Clearing both fetchers means onAudioCapabilitiesChanged reloads only the manifest of the
        // current stream. It reloads nothing for a progressive file.
        playlistFetcher = null;
        playlistFetcherDash = null;
        // 2: HLS, 0: DASH, 3: progressive file
        if(mTypeExo == 2) {
            HlsPlaylistParser parser = new HlsPlaylistParser();
            playlistFetcher = new ManifestFetcher<HlsPlaylist>(urlResolved, new DefaultUriDataSource(mContext, mUserAgent), parser);
        } else if(mTypeExo == 0) {
            MediaPresentationDescriptionParser parser = new MediaPresentationDescriptionParser();
            playlistFetcherDash = new ManifestFetcher<MediaPresentationDescription>(urlResolved, new DefaultUriDataSource(mContext, mUserAgent), parser);
        }
        // Unregistering the previous receiver first keeps at most one receiver registered across
        // repeated prepare calls.
        if(mAudioCapabilitiesReceiver!=null)
            mAudioCapabilitiesReceiver.unregister();
        mAudioCapabilitiesReceiver = new AudioCapabilitiesReceiver(mContext, this);
        mAudioCapabilitiesReceiver.register();
        // Manifest loads run asynchronously; the result comes back on the handler's looper through
        // onSingleManifest or onSingleManifestError.
        if(mTypeExo == 2)
            playlistFetcher.singleLoad(mHandler.getLooper(), this);
        else if(mTypeExo == 0)
            playlistFetcherDash.singleLoad(mHandler.getLooper(), this);
        else if(mTypeExo == 3){
            Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
            DefaultBandwidthMeter bandwidthMeter= new DefaultBandwidthMeter(mHandler,null);
            DataSource dataSource = new DefaultUriDataSource(mContext, bandwidthMeter, getUserAgent());
            // One extractor source feeds both renderers, so audio and video come from the same
            // download of the file.
            SampleSource sampleSource=new ExtractorSampleSource(Uri.parse(mUrlResolved), dataSource, allocator, BUFFER_SEGMENTS
                    * BUFFER_SEGMENT_SIZE,mHandler,this,0);
            MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(mContext,
                    sampleSource,MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,5000,mHandler,
                    this,50);
            MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                    MediaCodecSelector.DEFAULT, null,true, mHandler, this,
                    AudioCapabilities.getCapabilities(mContext),AudioManager.STREAM_MUSIC);

            // Only the video renderer is handed the surface, and only if onPreparing has already
            // supplied one.
            if(mTrackType == VIDEO) {
                mTrackRenderer = videoRenderer;
                if(mTrackRenderer!=null && mSurface!=null)
                    exoPlayer.sendMessage(mTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
            }
            else
                mTrackRenderer=audioRenderer;

            // The order video then audio makes renderer index 0 video and 1 audio. That order lets
            // VIDEO and AUDIO double as renderer indices in getSelectedTrack and setSelectedTrack.
            exoPlayer.prepare(videoRenderer, audioRenderer);
        }
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Stored only; each builder reads the capabilities again from the context.
        mAudioCapabilities = audioCapabilities;
        // A change in audio capabilities fetches the manifest again. That goes through
        // onSingleManifest, rebuilds every renderer and calls exoPlayer.prepare again.
        if(playlistFetcher!=null)
            playlistFetcher.singleLoad(mHandler.getLooper(), this);
        else if(playlistFetcherDash!=null)
            playlistFetcherDash.singleLoad(mHandler.getLooper(),this);

    }

    //HLS or DASH manifest loaded
    @Override
    public void onSingleManifest(Object manifest) {
        // Dispatches on the manifest's runtime type, so one callback serves both the HLS and the
        // DASH fetcher.
        if(manifest instanceof HlsPlaylist) {
            manifestHls = (HlsPlaylist) manifest;
            buildHlsRender();
        }
        else if(manifest instanceof MediaPresentationDescription) {
            manifestDash = (MediaPresentationDescription) manifest;
            // A live (dynamic) manifest with a UTC timing element first resolves the server clock;
            // building then continues from onTimestampResolved or onTimestampError. Any other
            // manifest is built at once with the current offset.
            if (manifestDash.dynamic && manifestDash.utcTiming != null)
                UtcTimingElementResolver.resolveTimingElement(manifestDataSource, manifestDash.utcTiming, playlistFetcherDash.getManifestLoadCompleteTimestamp(), this);
            else
                builDashRender();
        }
    }

    private void buildHlsRender() {
        boolean haveSubtitles = false;
        boolean haveAudios = false;
        // Only a master playlist lists alternate audio renditions; a media playlist leaves
        // haveAudios false.
        if (manifestHls instanceof HlsMasterPlaylist) {
            haveSubtitles = !((HlsMasterPlaylist) manifestHls).subtitles.isEmpty();
            haveAudios = !((HlsMasterPlaylist) manifestHls).audios.isEmpty();
        }
        // The video and audio chunk sources share this timestamp adjuster, one load control and
        // one bandwidth meter. Their timestamps line up, and both draw on one buffer allocator.
        PtsTimestampAdjusterProvider timestampAdjusterProvider= new PtsTimestampAdjusterProvider();
        DefaultLoadControl loadControl=new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
        DefaultBandwidthMeter bandwidthMeter= new DefaultBandwidthMeter();
        DataSource dataSource = new DefaultUriDataSource(mContext, bandwidthMeter, getUserAgent());
        HlsChunkSource chunkSourceVideo = new HlsChunkSource(true, dataSource, manifestHls,
                DefaultHlsTrackSelector.newDefaultInstance(mContext), bandwidthMeter, timestampAdjusterProvider);
        HlsSampleSource sampleSourceVideo = new HlsSampleSource(chunkSourceVideo, loadControl,
                BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mHandler, this, VIDEO);
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(mContext,
                sampleSourceVideo,MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,5000,mHandler,
                this,50);

        MediaCodecAudioTrackRenderer audioRenderer=null;
        // With separate audio renditions, the audio renderer reads from both the video and the
        // audio sample source. Otherwise it reads audio muxed into the video source.
        if (haveAudios) {
            DataSource dataSourceAudio = new DefaultUriDataSource(mContext, bandwidthMeter, getUserAgent());
            HlsChunkSource chunkSourceAudio = new HlsChunkSource(false, dataSourceAudio, manifestHls,
                    DefaultHlsTrackSelector.newAudioInstance(), bandwidthMeter, timestampAdjusterProvider);
            HlsSampleSource sampleSourceAudio = new HlsSampleSource(chunkSourceAudio, loadControl,
                    BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mHandler, this, AUDIO);
            audioRenderer = new MediaCodecAudioTrackRenderer(new SampleSource[]{sampleSourceVideo,sampleSourceAudio},
                    MediaCodecSelector.DEFAULT, null,true, mHandler, this,
                    AudioCapabilities.getCapabilities(mContext),AudioManager.STREAM_MUSIC);
        }
        else
            audioRenderer = new MediaCodecAudioTrackRenderer(sampleSourceVideo,
                    MediaCodecSelector.DEFAULT, null,true, mHandler, this,
                    AudioCapabilities.getCapabilities(mContext),AudioManager.STREAM_MUSIC);

        if(mTrackType == VIDEO) {
            mTrackRenderer = videoRenderer;
            if(mTrackRenderer!=null && mSurface!=null)
                exoPlayer.sendMessage(mTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
        }
        else
            mTrackRenderer= audioRenderer;

        // Video renderer first, audio second, matching the VIDEO and AUDIO index constants.
        exoPlayer.prepare(videoRenderer, audioRenderer);
    }

    //DASH

    private void builDashRender() {
        // Only the first period of the manifest is inspected and played.
        boolean hasContentProtection = false;
        MediaCodecAudioTrackRenderer audioRenderer=null;
        DefaultLoadControl loadControl=new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
        // Registering this class routes bandwidth estimates to onBandwidthSample.
        DefaultBandwidthMeter bandwidthMeter= new DefaultBandwidthMeter(mHandler,this);
        Period period = manifestDash.getPeriod(0);
        for (int i = 0; i < period.adaptationSets.size(); i++) {
            AdaptationSet adaptationSet = period.adaptationSets.get(i);
            // Adaptation sets of unknown type are skipped, so their content protection does not
            // trigger DRM setup.
            if (adaptationSet.type != AdaptationSet.TYPE_UNKNOWN) {
                hasContentProtection |= adaptationSet.hasContentProtection();
            }
        }
        StreamingDrmSessionManager drmSessionManager = null;
        boolean filterHdContent=false;
        if (hasContentProtection) {
            // On protected content, devices below API 18 get an unsupported-scheme error through
            // the listener, and the method returns without preparing the player.
            if (Util.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                UnsupportedDrmException endPlayback=new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
                mListener.error(endPlayback.toString());
                return;
            }
            try {
                // Creates a Widevine session manager on the player's playback looper. Any level
                // other than L1 (L3 or unknown) turns on HD filtering in the video track selector.
                drmSessionManager = StreamingDrmSessionManager.newWidevineInstance(exoPlayer.getPlaybackLooper(), null,null, mHandler, this);
                filterHdContent = getWidevineSecurityLevel(drmSessionManager) != SECURITY_LEVEL_1;
            } catch (UnsupportedDrmException e) {
                mListener.error(e.toString());
                return;
            }
        }
         //Video Renderer
        DataSource dataSource = new DefaultUriDataSource(mContext, bandwidthMeter, mUserAgent);
        // The video chunk source adapts quality with an adaptive evaluator fed by the shared
        // bandwidth meter. The audio chunk source below passes no evaluator.
        DashChunkSource chunkSourceVideo = new DashChunkSource(playlistFetcherDash,
                DefaultDashTrackSelector.newVideoInstance(mContext, true, filterHdContent), dataSource,
                new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter), LIVE_EDGE_LATENCY_MS, elapsedRealtimeOffset, mHandler, this,
                VIDEO);
        ChunkSampleSource sampleSourceVideo = new ChunkSampleSource(chunkSourceVideo, loadControl,
                BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mHandler, this, VIDEO);
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(mContext,
                sampleSourceVideo,MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,5000,drmSessionManager,true,
                mHandler,this,50);
        //Audio Renderer
        DataSource dataSourceAudio = new DefaultUriDataSource(mContext, bandwidthMeter, mUserAgent);
        DashChunkSource chunkSourceAudio = new DashChunkSource(playlistFetcherDash,
                DefaultDashTrackSelector.newAudioInstance(), dataSourceAudio, null, LIVE_EDGE_LATENCY_MS, elapsedRealtimeOffset, mHandler,this,
                AUDIO);
        ChunkSampleSource sampleSourceAudio=new ChunkSampleSource(chunkSourceAudio, loadControl,
                BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mHandler, this, AUDIO);
        // Both renderers receive the same DRM session manager, which is null for unprotected
        // content.
        audioRenderer = new MediaCodecAudioTrackRenderer(sampleSourceAudio,
                MediaCodecSelector.DEFAULT,drmSessionManager,true, mHandler, this,
                AudioCapabilities.getCapabilities(mContext),AudioManager.STREAM_MUSIC);

        if(mTrackType == VIDEO) {
            mTrackRenderer = videoRenderer;
            if(mTrackRenderer!=null && mSurface!=null)
                exoPlayer.sendMessage(mTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
        }else
         mTrackRenderer = audioRenderer;

         // Same video-then-audio order as the other build paths.
         exoPlayer.prepare(videoRenderer, audioRenderer);
    }

    private static int getWidevineSecurityLevel(StreamingDrmSessionManager sessionManager) {
        // Reads the Widevine "securityLevel" property: "L1" maps to 1, "L3" to 3, and any other
        // string, such as "L2", to -1.
        String securityLevelProperty = sessionManager.getPropertyString("securityLevel");
        return securityLevelProperty.equals("L1") ? SECURITY_LEVEL_1 : securityLevelProperty.equals("L3")
                ? SECURITY_LEVEL_3 : SECURITY_LEVEL_UNKNOWN;
    }

    @Override
    public void onSingleManifestError(IOException exception) {
        // Manifest fetch failures end preparation; the listener gets the exception text and no
        // renderer is built.
        mListener.error(exception.toString());
    }

    /**
     * Invoked when a load has started.
     */
    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {
        // Load, downstream format and load-completed events all overwrite the stored size. The
        // most recent callback with a non-null format decides it, whichever source sent it.
        if (format != null) {
            videoWidth = format.width;
            videoHeight = format.height;
        }
    }

    /**
     * Invoked when a load has completed.
     */
    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs,
                                long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        if (format != null) {
            videoWidth = format.width;
            videoHeight = format.height;
        }
    }

    /**
     * Invoked when a load has been canceled.
     */
    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded) {
    }

    /**
     * Invoked when a load encounters an error.
     */
    @Override
    public void onLoadError(int sourceId, IOException e) {
        // Media load failures are reported with the same error callback used for preparation
        // failures.
        mListener.error(e.toString());
    }

    /**
     * Invoked when a downstream format change occurs (i.e. when the format of the media being read
     * from one or more {@link SampleSource}s changes).
     */
    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format,int trigger, long positionMs) {
        if (format != null) {
            videoWidth = format.width;
            videoHeight = format.height;
        }
    }

    /**
     * Invoked if a {link MediaCodecTrackRenderer} fails to instantiate a decoder.
     */
    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        mListener.error(e.toString());
    }

    /**
     * Invoked if a {link MediaCodecTrackRenderer} fails during content decryption.
     */
    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        mListener.error(e.toString());
    }

    /**
     * Invoked if a {@link AudioTrack} fails to initialize.
     */
    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        mListener.error(e.toString());
    }

    /**
     * Invoked if a {@link AudioTrack} fails to write data.
     */
    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        mListener.error(e.toString());
    }

    /**
     * Invoked when the available seek range of the stream has changed.
     */
    @Override
    public void onAvailableRangeChanged(int sourceId, TimeRange availableRange) {
        // The previous array is passed in for the new bounds to be written into; on the first call
        // it is null. The range is logged only and not used for seeking.
        availableRangeValuesUs = availableRange.getCurrentBoundsUs(availableRangeValuesUs);
        Log.d(TAG, "availableRange [" + availableRange.isStatic() + ", " + availableRangeValuesUs[0] + ", "
                + availableRangeValuesUs[1]  + "]");
    }

    public void setCaptionListener(CaptionListener listener){
        captionListener=listener;
    }

    public int getSelectedTrack(int type){
        return exoPlayer.getSelectedTrack(type);
    }

    /**
     * type is a renderer index in the order given to exoPlayer.prepare. A rejected index raises
     * IndexOutOfBoundsException, which is logged and swallowed.
     */
    public void setSelectedTrack(int type, int index){
        try {
            exoPlayer.setSelectedTrack(type,index);
            // Disabling the text renderer with a negative index clears displayed subtitles by
            // sending an empty cue list.
            if (type == TYPE_TEXT && index < 0 && captionListener != null)
                captionListener.onCues(Collections.emptyList());
        }catch (IndexOutOfBoundsException e){
            Log.d(TAG,e.toString());
        }
    }

    @Override
    public void onTimestampResolved(UtcTimingElement utcTiming,long elapsedRealtimeOffset) {
        // Stored before building, so both DASH chunk sources get the resolved offset.
        this.elapsedRealtimeOffset = elapsedRealtimeOffset;
        builDashRender();
    }

    @Override
    public void onTimestampError(UtcTimingElement utcTiming, IOException e) {
        // Building continues after a failed clock lookup, using whatever offset is already stored,
        // which is 0 unless an earlier resolution set it.
        Log.e(TAG, "Failed to resolve UtcTiming element [" + utcTiming + "]", e);
        // Continue building with the current clock offset.
        builDashRender();
    }

    /**
     * The following player, renderer, DRM and bandwidth callbacks ignore their events. Player
     * state reaches callers only through setState and getState.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    @Override
    public void onPlayWhenReadyCommitted() {}

    @Override
    public void onPlayerError(ExoPlaybackException e) {}

    @Override
    public void onDecoderInitialized(String decoderName,
                                     long elapsedRealtimeMs, long initializationDurationMs) {}

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {}

    @Override
    public void onVideoSizeChanged(int width, int height,
                                   int unappliedRotationDegrees, float pixelWidthHeightRatio) {}

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs,
                                     long elapsedSinceLastFeedMs) {}

    @Override
    public void onDrawnToSurface(Surface surface) {}

    @Override
    public void onDrmKeysLoaded() {}

    @Override
    public void onDrmSessionManagerError(Exception e) {}

    /**
     * Receives samples from the bandwidth meter created in the DASH builder; the estimate is not
     * stored.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {}

    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {}
}
