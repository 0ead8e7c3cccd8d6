/*
 * Resolves a video id to a playable stream URL in two stages. The ztnr client first resolves the
 * asset to a URL. obtenerRedireccion then requests that URL and reports the URL of the final
 * network request to the ZtnrListener. The two resolve methods differ only in the consumer passed
 * to the Asset. getInstance builds a new helper on every call, so each caller gets its own
 * listener. Either stage can end in onResolvingError.
 */
package com.sytenex.masterchef.helpers;

import android.content.Context;

import com.sytenex.masterchef.apiRtve.CallsRtveZtnr;
import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import es.rtve.headinfolib.impl.HeadInfoHttpClient;
import es.rtve.headinfolib.interceptors.UserAgentInterceptor;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZtnerHelper {

    private static ZtnerHelper mInstance = null;
    private Context mContext;
    private ZtnrListener mCallback;
    /**
     * Holds the subscriber of the most recent redirect request; each call to obtenerRedireccion
     * replaces it.
     */
    private Subscriber<Response<Void>> subscriber;
    /**
     * Rebuilt on every resolve call, so it refers to the resolver of the latest request.
     */
    public StreamUrlResolver urlResolver;


    public interface ZtnrListener{

        void onResolved(String urlResolved);
        void onResolvingError();
    }

    public ZtnerHelper(Context context, ZtnrListener listener){
        mContext = context;
        mCallback = listener;
    }

    public static ZtnerHelper getInstance(Context context, ZtnrListener listener){
        return new ZtnerHelper(context, listener);
    }

    public void resolveVideoUrl(String idVideo){

        Asset assetRecursoVideo = new Asset(idVideo, ContentType.VIDEO, Consumer.MASTERCHEF_VIDEO_CONSUMER);

        // A new HTTP client and resolver are created per call rather than shared.
        HeadInfoHttpClient httpClient = new HeadInfoHttpClient(this.mContext, new UserAgentInterceptor());
        urlResolver = new ZtnrClient(mContext, new BlowFishEncrypt(), new ZtnrDateTime(httpClient));

        // A successful resolution is not passed to the listener directly. It goes through the
        // redirect lookup first.
        urlResolver.resolve(assetRecursoVideo,new StreamUrlResolver.Callback(){
            @Override public void onResolved(String urlResolved){
                obtenerRedireccion(urlResolved);
            }
            // The error detail is dropped. The listener receives only a no-argument error
            // callback.
            @Override public void onResolvingError(MediaClientError e){
                mCallback.onResolvingError();
            }
        });
    }

    public void resolveVideoUrlChromecast(String idVideo){

        // Same flow as resolveVideoUrl, but the asset is requested for the Chromecast consumer.
        Asset assetRecursoVideo = new Asset(idVideo, ContentType.VIDEO, Consumer.MASTERCHEF_CHROMECAST_CONSUMER);

        HeadInfoHttpClient httpClient = new HeadInfoHttpClient(this.mContext, new UserAgentInterceptor());
        urlResolver = new ZtnrClient(mContext, new BlowFishEncrypt(), new ZtnrDateTime(httpClient));

        urlResolver.resolve(assetRecursoVideo,new StreamUrlResolver.Callback(){
            @Override public void onResolved(String urlResolved){
                obtenerRedireccion(urlResolved);
            }
            @Override public void onResolvingError(MediaClientError e){
                mCallback.onResolvingError();
            }
        });
    }

    private void obtenerRedireccion(String urlVideo){

        // The request runs on the io scheduler, and results are observed on the main thread, so
        // listener callbacks from this stage run on the UI thread.
        CallsRtveZtnr.getUrlVideo(urlVideo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber = new Subscriber<Response<Void>>() {
                    // Any failure of the request, including network errors, is reported as a
                    // resolving error.
                    @Override
                    public void onError(Throwable e) {

                        mCallback.onResolvingError();
                    }

                    @Override
                    public void onNext(Response<Void> response) {

                        // Every link in the chain is null-checked. A response with no
                        // networkResponse, such as one served without reaching the network, is
                        // treated as an error.
                        if(response!=null && response.raw() != null && response.raw().networkResponse()!= null && response.raw().networkResponse().request()!= null && response.raw().networkResponse().request().url()!=null){
                            // The request behind the network response is the last one sent, so
                            // after followed redirects this is the final location, not the URL
                            // passed in.
                            String urlRedirect =  response.raw().networkResponse().request().url().toString();
                            mCallback.onResolved(urlRedirect);
                        }else{
                            mCallback.onResolvingError();
                        }
                    }

                    // Nothing is done here, since onNext has already notified the listener.
                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
