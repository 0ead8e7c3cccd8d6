// Stand-in for the broadcaster's headinfolib (private, not served): an OkHttp 2 client with the
// given interceptor.
package es.rtve.headinfolib.impl;

import android.content.Context;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import es.rtve.headinfolib.interfaces.RtveHttpClient;

public class HeadInfoHttpClient implements RtveHttpClient {
    private final OkHttpClient httpClient = new OkHttpClient();

    public HeadInfoHttpClient(Context context, Interceptor interceptor) {
        httpClient.interceptors().add(interceptor);
    }

    @Override
    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
