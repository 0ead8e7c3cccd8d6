// Stand-in for the broadcaster's headinfolib (private, not served): an OkHttp 2 client with the
// given interceptor and an HTTP cache in the app's cache directory.
package es.rtve.headinfolib.impl;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import es.rtve.headinfolib.interfaces.RtveHttpClient;

import java.io.File;

public class HeadInfoHttpClient implements RtveHttpClient {
    private static final long CACHE_SIZE = 5 * 1024 * 1024;

    private final OkHttpClient httpClient = new OkHttpClient();

    public HeadInfoHttpClient(Context context, Interceptor interceptor) {
        httpClient.interceptors().add(interceptor);
        httpClient.setCache(new Cache(new File(context.getCacheDir(), "headinfo"), CACHE_SIZE));
    }

    @Override
    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
