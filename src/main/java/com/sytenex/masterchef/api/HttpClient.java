package com.sytenex.masterchef.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one okhttp3 client that every Retrofit instance of the app shares.
 */
public class HttpClient {

    private static OkHttpClient mClient;

    public static synchronized OkHttpClient getRetrofitHttpClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;
    }
}
