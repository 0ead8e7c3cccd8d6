// Stand-in for ExoPlayer 1.x (not served): loads a manifest once, over HTTP on a worker thread, and hands the
// parsed result to the callback on the given looper.
package com.google.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ManifestFetcher<T> {

    public interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    private final String manifestUri;
    private final Parser<T> parser;
    private volatile long loadCompleteTimestamp;

    public ManifestFetcher(String manifestUri, UriDataSource uriDataSource, Parser<T> parser) {
        this.manifestUri = manifestUri;
        this.parser = parser;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Opens the URI with java.net.URL and ignores the data source given to the
                    // constructor, so only schemes that URL supports can load.
                    InputStream in = new URL(manifestUri).openStream();
                    final T manifest = parser.parse(manifestUri, in);
                    in.close();
                    loadCompleteTimestamp = SystemClock.elapsedRealtime();
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onSingleManifest(manifest);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }).start();
    }

    public long getManifestLoadCompleteTimestamp() {
        return loadCompleteTimestamp;
    }
}
