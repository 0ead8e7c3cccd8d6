package com.sytenex.apiclient.data.webapi;

import android.util.Log;

import com.sytenex.apiclient.model.EpisodeDto;
import com.sytenex.apiclient.model.Episodes;
import com.sytenex.apiclient.model.Multimedias;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Clase principal para el request para la API
 * 1. Crea un nuevo constructor para request , agrega para hacer un log, y agrega el client para el request
 * 2. Implementa los metodos que tenemos en APIInterface para llamar a los diferentes call para el API web
 */
public class APIRequester {
    /**
     * Created lazily on the first getInstance call. After that, one RestAdapter serves every
     * caller.
     */
    private static APIRequester instance;

    /**
     * Must be declared before adapter, because field initializers run in order and the builder
     * reads it. Changing its URL redirects every later request, since the adapter keeps this same
     * object.
     */
    private RTVEEndpoint endpoint = new RTVEEndpoint();
    /**
     * Logs headers and bodies of every request and response under the RETROFIT tag.
     */
    private RestAdapter adapter = new RestAdapter.Builder()
            .setEndpoint(endpoint)
            .setClient(new OkClient(new OkHttpClient()))
            .setLogLevel(RestAdapter.LogLevel.FULL)
            .setLog(new RestAdapter.Log() {
                public void log(String msg) {
                    Log.i("RETROFIT", msg);
                }
            }).build();
    private APIInterface apiIface = adapter.create(APIInterface.class);

    private APIRequester() {

    }

    public static APIRequester getInstance() {
        if (instance == null) {
            instance = new APIRequester();
        }
        return instance;
    }

    public void getEpisodes(String path , Callback<EpisodeDto> callback) {
        apiIface.getEpisodes(path , callback);
    }

    public void getEpisodes(String path , Map<String, String> params , Callback<Episodes> callback) {
        apiIface.getEpisodes(path , params , callback);
    }

    public void getMultimedias(String path , Callback<Multimedias> callback) {
        apiIface.getMultimedias(path , callback);
    }

    public void setEndpoint(String endpoint){
        this.endpoint.setUrl(endpoint);
    }

}
