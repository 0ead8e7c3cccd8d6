// Stand-in for ExoPlayer 1.x (not served): resolves a UTCTiming element; none of the schemes is
// supported here, so the callback hears an error (and the player goes on with the device clock).
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.IOException;

public final class UtcTimingElementResolver {

    public interface UtcTimingCallback {
        void onTimestampResolved(UtcTimingElement utcTiming, long elapsedRealtimeOffset);

        void onTimestampError(UtcTimingElement utcTiming, IOException e);
    }

    public static void resolveTimingElement(UriDataSource uriDataSource, UtcTimingElement timingElement,
            long timingElementElapsedRealtime, UtcTimingCallback callback) {
        callback.onTimestampError(timingElement, new IOException("Unsupported UTC timing scheme: " + timingElement.schemeIdUri));
    }
}
