/*
 * Hands out a new DefaultHttpClient per call, built on the shared params that inicParams replaces.
 */
package com.sytenex.utils.connection;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Apache HTTP clients with the timeouts set by inicParams.
 */
public class CustomHttpClient {

    /**
     * Empty at start, so clients made before inicParams get the library's default timeouts.
     */
    private static HttpParams params = new BasicHttpParams();

    public static void inicParams(int connectionTimeout, int socketTimeout) {
        HttpParams timeouts = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(timeouts, connectionTimeout);
        HttpConnectionParams.setSoTimeout(timeouts, socketTimeout);
        // A new object is swapped in rather than the old one changed, so clients already made keep
        // their old timeouts.
        params = timeouts;
    }

    public static HttpClient getHttpClient() {
        return new DefaultHttpClient(params);
    }
}
