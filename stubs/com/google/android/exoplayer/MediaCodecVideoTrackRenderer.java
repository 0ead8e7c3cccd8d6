// Stand-in for ExoPlayer 1.x (not served): the video renderer.
package com.google.android.exoplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.drm.StreamingDrmSessionManager;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    public interface EventListener {
        void onDroppedFrames(int count, long elapsed);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onDrawnToSurface(Surface surface);

        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    /**
     * Both constructors ignore every argument, so no frame is drawn to any surface and the
     * listener gets no event.
     */
    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector selector, int scalingMode,
            long allowedJoiningTimeMs, Handler eventHandler, EventListener eventListener, int maxDroppedFramesToNotify) {
    }

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector selector, int scalingMode,
            long allowedJoiningTimeMs, StreamingDrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
            Handler eventHandler, EventListener eventListener, int maxDroppedFramesToNotify) {
    }
}
