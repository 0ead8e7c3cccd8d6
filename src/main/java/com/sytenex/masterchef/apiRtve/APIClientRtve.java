/*
 * Retrofit interface for the RTVE endpoints. Every method takes its full or relative address
 * through @Url, which replaces the builder's base URL. The Observable methods wait for a
 * subscriber before running, and the Call methods wait for execute or enqueue.
 */
package com.sytenex.masterchef.apiRtve;

import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.Scraper;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface APIClientRtve {
    @GET
    Observable<Root> getItems(@Url String url);

    /**
     * Each map entry becomes a query parameter, for example page and size.
     */
    @GET
    Observable<Root> getItems(@Url String url, @QueryMap HashMap<String, Integer> options);

    @GET
    Call<Root> getItem(@Url String url);

    @GET
    Call<Root> getMultimedia(@Url String url);

    @GET
    Observable<Scraper> getScraper(@Url String Url);

    @GET
    Call<Scraper> getScraperCall(@Url String Url);

    @GET
    Call<ResponseBody> getDateTime(@Url String url);

    /**
     * A Void body means only the status code and headers are used and the body is discarded.
     */
    @GET
    Observable<Response<Void>> getUrlVideo(@Url String url);

}
