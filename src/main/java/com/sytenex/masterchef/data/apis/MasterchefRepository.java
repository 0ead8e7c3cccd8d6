package com.sytenex.masterchef.data.apis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.GifsResponse;
import com.sytenex.masterchef.data.structures.NewResponse;
import com.sytenex.masterchef.data.structures.NewsResponse;
import com.sytenex.masterchef.data.structures.TopicalitiesResponse;
import com.sytenex.masterchef.data.structures.VideoResponse;
import com.sytenex.masterchef.data.structures.VideosResponse;
import com.sytenex.masterchef.modules.ModulePrograma;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.events.NetworkError;
import com.zalsanor.core.utils.Config;

import java.io.IOException;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The programme's content: news and videos from the broadcaster's API, the home topicalities from
 * the app's services server and gifs from the gif service ("gifs_url"). Every answer is posted
 * sticky on the bus, on the main thread; a failed request posts a NetworkError.
 */
public class MasterchefRepository {
    private static final String NEWS_DETAIL = "http://www.rtve.es/api/noticias/%s";
    private static final String VIDEO_DETAIL = "http://www.rtve.es/api/videos/%s";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static MasterchefRepository instance;

    private final Config config;
    private final EventBus eventBus;
    private final String gifsUrl;
    private final Gson gson = new Gson();

    private MasterchefRepository(Context context, Config config, EventBus eventBus) {
        this.config = config;
        this.eventBus = eventBus;
        gifsUrl = context.getString(R.string.gifs_url);
    }

    public static synchronized MasterchefRepository getInstance(Context context, Config config, BackOfficeRepository backOfficeRepository, EventBus eventBus) {
        if (instance == null) {
            instance = new MasterchefRepository(context, config, eventBus);
        }
        return instance;
    }

    /** The topicality configurations, from "topicality.json" of the services server. */
    public void getTopicality() {
        String services = config.getServicesServerUrl();
        if (services == null) {
            eventBus.post(new NetworkError());
        } else {
            get(services + (services.endsWith("/") ? "" : "/") + "topicality.json", TopicalitiesResponse.class);
        }
    }

    /** A news item by its file name, "<id>.json". */
    public void getTopicallityNewsDetail(String file) {
        get(String.format(NEWS_DETAIL, file), NewResponse.class);
    }

    /** The news related to a news item. */
    public void getTopicallityNews(String id, int page, int size) {
        get(String.format(Locale.US, ModulePrograma.TVENOTICIASRELACIONADAS, id, page, size), NewsResponse.class);
    }

    /** A video by its file name, "<id>.json". */
    public void getTopicallityVideoDetail(String file) {
        get(String.format(VIDEO_DETAIL, file), VideoResponse.class);
    }

    /** The videos related to a video. */
    public void getTopicallityVideos(String id, int page, int size) {
        get(String.format(Locale.US, ModulePrograma.TVEVIDEOSRELACIONADOS, id, page, size), VideosResponse.class);
    }

    public void getNoticias(int page, int size) {
        get(String.format(Locale.US, ModulePrograma.TVENOTICIAS2, page, size), NewsResponse.class);
    }

    /** The programme's videos, or only those of the given type (full programmes) when it is set. */
    public void getVideos(Integer programId, int page, int size) {
        String url = String.format(Locale.US, ModulePrograma.TVEVIDEOSURL2, page, size);
        get(programId == null ? url : url + "&type=" + programId, VideosResponse.class);
    }

    public void getGifs(String apiKey, int limit, int offset) {
        get(gifsUrl + "?api_key=" + apiKey + "&limit=" + limit + "&offset=" + offset, GifsResponse.class);
    }

    private void get(String url, final Class<?> type) {
        send(new Request.Builder().url(url).build(), new Answer() {
            @Override
            public Object read(String body) {
                return gson.fromJson(body, type);
            }
        }, eventBus);
    }

    /** Makes the event to post of a successful answer's body. */
    interface Answer {
        Object read(String body);
    }

    /** Sends the request in the background and posts what the answer reads, or a NetworkError. */
    static void send(Request request, final Answer answer, final EventBus eventBus) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(new NetworkError(), eventBus);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    post(answer.read(response.body().string()), eventBus);
                } catch (IOException | RuntimeException e) {
                    post(new NetworkError(), eventBus);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Answers are posted sticky on the main thread, where the screens handle them. */
    static void post(final Object event, final EventBus eventBus) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event instanceof NetworkError) {
                    eventBus.post(event);
                } else {
                    eventBus.postSticky(event);
                }
            }
        });
    }
}
