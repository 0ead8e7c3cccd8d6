/*
 * Declares the backend's endpoints as a Retrofit interface that Calls turns into an
 * implementation. Methods returning Observable send their request only when subscribed, while
 * those returning Call need an explicit execute or enqueue.
 */
package com.sytenex.masterchef.api;

import com.sytenex.masterchef.api.objects.directo_externo.DirectoExterno;
import com.sytenex.masterchef.api.objects.estructura.Estructura;
import com.sytenex.masterchef.api.objects.votacion.EstadoVotacion;
import com.sytenex.masterchef.api.objects.votacion.Participante;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

import rx.Observable;

/**
 * The app backend's endpoints, relative to the api_base_url setting.
 */
public interface APIClient {
    @GET("estructura.json")
    Observable<Estructura> getEstructura();

    /**
     * The {id} segment takes idVotacion, so "7" requests votaciones/7.json under the base URL.
     */
    @GET("votaciones/{id}.json")
    Observable<EstadoVotacion> getEstadoVotacion(@Path("id") String idVotacion);

    @GET
    Observable<List<Participante>> getResultadoVotacionExterna(@Url String url);

    /**
     * The Response wrapper makes the stream emit the reply for any HTTP status, so the caller can
     * read the code instead of getting an error.
     */
    @FormUrlEncoded
    @POST("votaciones/votos")
    Observable<Response<Void>> votar(@Field("voto") String voto);

    /**
     * Returns a Call so it can be executed synchronously.
     */
    @GET
    Call<DirectoExterno> getDirectoExterno(@Url String url);

    @FormUrlEncoded
    @POST("notificaciones/token")
    Call<Void> sendNotificationsToken(@Field("token") String token, @Field("activo") boolean activo);
}
