/*
 * Fetches multimedia entries from RTVE synchronously with a Retrofit client whose base URL is the
 * multimedias API path.
 */
package com.sytenex.masterchef.apiRtve;

import com.sytenex.masterchef.api.HttpClient;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CallsRtveMedia {

    private static final String BASE_URL = "http://api.rtve.es/api/multimedias/";

    public static Root getMultimedia(String url) {
        try {
            // Blocking call, so it must stay off the main thread. It returns null on a non-200
            // code, an empty body or an exception, and logs only the exception.
            Response<Root> rootResponse = getRetrofit().create(APIClientRtve.class).getMultimedia(url).execute();
            if (rootResponse != null && rootResponse.body() != null && rootResponse.code() == 200) {
                return rootResponse.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Retrofit getRetrofit() {
        // No call adapter is added, so only Call-returning methods such as getMultimedia can be
        // used with this client.
        return new Retrofit.Builder()
                .client(HttpClient.getRetrofitHttpClient())
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
