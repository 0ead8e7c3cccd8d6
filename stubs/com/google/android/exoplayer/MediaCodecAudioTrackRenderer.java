// Stand-in for ExoPlayer 1.x (not served): the audio renderer.
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public interface EventListener {
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    /**
     * Both constructors ignore every argument: nothing is decoded or played, and the listener
     * never hears an event.
     */
    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector selector, StreamingDrmSessionManager drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler, EventListener eventListener, AudioCapabilities capabilities,
            int streamType) {
    }

    public MediaCodecAudioTrackRenderer(SampleSource[] sources, MediaCodecSelector selector, StreamingDrmSessionManager drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler, EventListener eventListener, AudioCapabilities capabilities,
            int streamType) {
    }
}
