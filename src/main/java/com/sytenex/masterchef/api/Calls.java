package com.sytenex.masterchef.api;

import android.content.Context;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.api.objects.directo_externo.DirectoExterno;
import com.sytenex.masterchef.api.objects.estructura.Estructura;
import com.sytenex.masterchef.api.objects.votacion.EstadoVotacion;
import com.sytenex.masterchef.api.objects.votacion.Participante;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * Clase para realizar llamadas al API de la app. The base URL is the string resource api_base_url,
 * read through the context given to init by the Application.
 */
public class Calls {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns null only if the client cannot be built (for example before init).
     */
    public static Observable<Estructura> getEstructura() {
        try {
            return getRetrofit().create(APIClient.class).getEstructura();
        } catch (Exception e) {
        }
        return null;
    }

    public static Observable<EstadoVotacion> getEstadoVotacion(String idVotacion) {
        return getRetrofit().create(APIClient.class).getEstadoVotacion(idVotacion);
    }

    public static Observable<List<Participante>> getResultadoVotacionExterna(String url) {
        return getRetrofit().create(APIClient.class).getResultadoVotacionExterna(url);
    }

    /**
     * Sends an encrypted vote; the response code tells whether it was accepted.
     */
    public static Observable<Response<Void>> votar(String voto) {
        return getRetrofit().create(APIClient.class).votar(voto);
    }

    /**
     * Blocking, so it must run off the main thread. Returns null on an exception, a non-200 status
     * or an empty body.
     */
    public static DirectoExterno getDirectoExterno(String feedUrl) {
        try {
            Response<DirectoExterno> response = getRetrofit().create(APIClient.class).getDirectoExterno(feedUrl).execute();
            if (response.code() == 200) {
                return response.body();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Registers the push token with the backend in the background; failures are only logged.
     */
    public static void sendNotificationsToken(String token, boolean activo) {
        getRetrofit().create(APIClient.class).sendNotificationsToken(token, activo).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .client(HttpClient.getRetrofitHttpClient())
                .baseUrl(mContext.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
