/*
 * Static helpers that build a Retrofit client and call the RTVE API through APIClientRtve. The
 * Observable methods return a request that runs only when subscribed. getItem, getScraperCall,
 * getDateTime, getCodeVideoResolved and getSubtitles run their request at once on the calling
 * thread. They report failure by returning null or -1 instead of throwing. getSubtitles builds on
 * getItem, and getRelatedMedia and getMainCategoryRef build on getItems.
 */
package com.sytenex.masterchef.apiRtve;

import com.google.gson.Gson;
import com.sytenex.masterchef.api.HttpClient;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.Scraper;
import com.sytenex.masterchef.utils.LogUtils;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * Clase para realizar llamadas al API
 */
public class CallsRtve {

    private static final String BASE_URL = "http://www.rtve.es/api/";
    /**
     * The %s is filled with a news id by getRelatedMedia.
     */
    private static final String RELATED_MEDIA_BASE_URL = "http://www.rtve.es/api/noticias/%s/multimedias/destacado.json";
    /**
     * Absolute, so the base URL is ignored for this request.
     */
    private static final String API_DATETIME_URL = "http://www.rtve.es/comunes/hora/diahoracompleto.inc";
    private static final String RTVE_DATETIME_FORMAT = "dd-MM-yyyy HH:mm:ss";

    /**
     * Only building the request happens here, so the try catches setup errors only; network errors
     * reach the subscriber's onError.
     */
    public static Observable<Root> getItems(String url) {
        try {
            return getRetrofit().create(APIClientRtve.class).getItems(url);
        } catch (Exception e) {
        }
        return null;
    }

    public static Observable<Scraper> getScraper(String url) {
        try {
            return getRetrofit().create(APIClientRtve.class).getScraper(url);
        } catch (Exception e) {
        }
        return null;
    }

    public static Root getItem(String url) {
        try {
            // execute() blocks, so this must not run on the Android main thread.
            Response<Root> rootResponse = getRetrofit().create(APIClientRtve.class).getItem(url).execute();
            // Returns null on a non-200 code, an empty body, or an exception.
            if (rootResponse != null && rootResponse.body() != null && rootResponse.code() == 200) {
                return rootResponse.body();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Obtienen una lista de items desde la url indicada
     */
    public static Observable<Root> getItems(String url, int page) {
        try {
            // For page 2 the request gets "?page=2&size=20", so each page holds at most 20 items.
            HashMap<String, Integer> options = new HashMap<>();
            options.put("page", page);
            options.put("size", 20);
            return getRetrofit().create(APIClientRtve.class).getItems(url, options);
        } catch (Exception e) {
        }
        return null;
    }

    public static Observable<Root> getRelatedMedia(String id) {
        // An id "123" gives RELATED_MEDIA_BASE_URL with "123" in place of %s.
        return getItems(String.format(RELATED_MEDIA_BASE_URL, id));
    }

    public static Observable<Root> getMainCategoryRef(String mainCategoryRef) {
        return getItems(mainCategoryRef);
    }


    private static Retrofit getRetrofit() {
        // A new Retrofit instance is built on every call, over the HttpClient shared by all three
        // call classes.
        return new Retrofit.Builder()
                .client(HttpClient.getRetrofitHttpClient())
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private static Retrofit getRetrofitCustomUrl() {
        // The builder needs a base URL, but a request given an absolute @Url ignores it. No call
        // adapter is added, so only Call return types work with this client.
        return new Retrofit.Builder()
                .client(HttpClient.getRetrofitHttpClient())
                .baseUrl("http://www.custom-url.com")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Scraper getScraperCall(String url) {
        try {
            // Same synchronous pattern and null cases as getItem.
            Response<Scraper> response = getRetrofit().create(APIClientRtve.class).getScraperCall(url).execute();
            if (response != null && response.body() != null && response.code() == 200) {
                return response.body();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static DateTime getDateTime() {
        DateTime date = null;
        try {
            Response<ResponseBody> response = getRetrofit().create(APIClientRtve.class).getDateTime(API_DATETIME_URL).execute();
            // Retrofit gives a null body for non-2xx responses, so this check also skips error
            // responses.
            if (response != null && response.body() != null) {
                // string() reads the whole body and closes it.
                String dateRaw = response.body().string().trim();
                // The server time is read as Madrid local time, so the resulting DateTime carries
                // that zone's offset.
                DateTimeFormatter formatter = DateTimeFormat.forPattern(RTVE_DATETIME_FORMAT).withZone(DateTimeZone.forID("Europe/Madrid"));
                // Joda requires the whole string to match the pattern, so surrounding whitespace is
                // trimmed first; any other extra text throws and leaves null.
                date = formatter.parseDateTime(dateRaw);
            }
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Obtiene el código de respuesta del servicio al pedir la url del video indicada
     */
    public static int getCodeVideoResolved(String video) {
        try {
            Response<ResponseBody> responseBodyResponse =
                    getRetrofitCustomUrl().create(VideoResolveClient.class).getVideoResponse(video).execute();
            if (responseBodyResponse != null) {
                // The body is streamed and never read, so it is closed here to release the
                // connection; only the status code is returned.
                if (responseBodyResponse.body() != null) responseBodyResponse.body().close();
                return responseBodyResponse.code();
            }
            // -1 stands for no response, and also for any exception below.
            return -1;

        } catch (Exception e) {
            LogUtils.e("GET_CODE_VIDEO_RESOLVED", "Error al obtener el codigo de respuesta del video resuelto: " + e.getMessage());
            return -1;
        }
    }

    public static MediaRtve getSubtitles(String url){
        MediaRtve subtitles = null;
        try {
            Root root = CallsRtve.getItem(url);
            if (root != null && root.page != null && root.page.items != null) {
                Gson gson = new Gson();
                // Only the first item is used. An empty list throws IndexOutOfBoundsException,
                // which is caught and returns null. The Gson round trip turns the generic item
                // into a MediaRtve.
                subtitles = gson.fromJson(gson.toJson(root.page.items.get(0)), MediaRtve.class);
            }
        } catch (Exception e) {
        }
        return subtitles;
    }

}
