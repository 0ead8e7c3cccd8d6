/*
 * Retrofit interface of the web API. Each method issues a GET to the endpoint plus the given path
 * and hands the parsed body to its Callback asynchronously.
 */
package com.sytenex.apiclient.data.webapi;

import com.sytenex.apiclient.model.EpisodeDto;
import com.sytenex.apiclient.model.Episodes;
import com.sytenex.apiclient.model.Multimedias;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Calls of the web API; path is relative to the endpoint (see APIGlobals), slashes kept.
 */
public interface APIInterface {

    /**
     * encode = false keeps the slashes in path, so "a/b" requests /a/b instead of an escaped
     * single segment.
     */
    @GET("/{path}")
    void getEpisodes(@Path(value = "path", encode = false) String path, Callback<EpisodeDto> callback);

    /**
     * Same path, with query parameters taken from params; the result is parsed as Episodes.
     */
    @GET("/{path}")
    void getEpisodes(@Path(value = "path", encode = false) String path, @QueryMap Map<String, String> params, Callback<Episodes> callback);

    @GET("/{path}")
    void getMultimedias(@Path(value = "path", encode = false) String path, Callback<Multimedias> callback);
}
