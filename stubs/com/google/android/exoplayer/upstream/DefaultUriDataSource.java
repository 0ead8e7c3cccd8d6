// Stand-in for ExoPlayer 1.x (not served): a source of media data by URI (http, files, assets).
package com.google.android.exoplayer.upstream;

import android.content.Context;

public final class DefaultUriDataSource implements UriDataSource {

    public DefaultUriDataSource(Context context, String userAgent) {
    }

    public DefaultUriDataSource(Context context, BandwidthMeter listener, String userAgent) {
    }
}
