/*
 * Builds a Retrofit client rooted at the RTVE site and requests a video address, returning an
 * Observable whose Response holds only the status and headers.
 */
package com.sytenex.masterchef.apiRtve;

import com.sytenex.masterchef.api.HttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * Clase para realizar llamadas al API
 */
public class CallsRtveZtnr {

    private static final String BASE_URL = "http://www.rtve.es/";

    public static Observable<Response<Void>> getUrlVideo(String ztnrId) {
        try {
            // Nothing is sent until subscription, so the catch covers only setup errors and
            // network failures go to onError.
            return getRetrofit().create(APIClientRtve.class).getUrlVideo(ztnrId);
        } catch (Exception e) {
        }
        return null;
    }

    private static Retrofit getRetrofit() {
        // The RxJava adapter lets getUrlVideo return an Observable instead of a Call.
        return new Retrofit.Builder()
                .client(HttpClient.getRetrofitHttpClient())
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
