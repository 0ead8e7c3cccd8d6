package com.sytenex.masterchef.apiRtve;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Interfaz para pedir la url de un video y obtener la respuesta del servicio
 */
public interface VideoResolveClient {

    /**
     * Callers read only code(), so the body is streamed and never read.
     */
    @Streaming
    @GET
    Call<ResponseBody> getVideoResponse(@Url String url);
}
