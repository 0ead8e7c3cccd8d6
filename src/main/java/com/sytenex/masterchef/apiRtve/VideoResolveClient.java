package com.sytenex.masterchef.apiRtve;

import com.squareup.okhttp.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Interfaz para pedir la url de un video y obtener la respuesta del servicio
 */
public interface VideoResolveClient {

    /**
     * Callers read only code(). This ResponseBody comes from com.squareup.okhttp, not okhttp3.
     */
    @GET
    Call<ResponseBody> getVideoResponse(@Url String url);
}
