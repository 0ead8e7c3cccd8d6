package com.sytenex.masterchef.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

import com.google.gson.Gson;
import com.bribenia.markcollector.exception.NotImplementedException;
import com.bribenia.markcollector.facade.MarkCollector;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.service.MediaPlayerService;
import com.bribenia.markcollector.task.ActiveTagAsyncTask;
import com.bribenia.markcollector.task.MarkAsyncTask;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the MarkCollector payloads and starts MarkCollector sessions. Every public entry does
 * nothing while StatsManagerUtils.IsUserTracker is false.
 */
public class MarkCollectorUtils {
    /**
     * initializePlayerService passes this same name as a literal, so keep the two values equal.
     */
    public static final String PLAYER_NAME = "RTVE_CHEF_PLAYER";

    /**
     * Metodo que inicia en la app el servicio que controla el player MediaPlayer a traves de Markcollector
     * @param videoPlayer MediaPlayer con el video que se reproduce
     */
    public static void initializePlayerService(MediaPlayer videoPlayer) {
        // A NotImplementedException from the service is swallowed, so playback goes on without
        // player tracking. "application/x-mpegURL" is the HLS playlist media type.
        if(StatsManagerUtils.IsUserTracker) {
            try {
                MediaPlayerService mediaPlayerService = new MediaPlayerService(videoPlayer);
                MarkCollector.playerController.initializePlayerService(mediaPlayerService, "RTVE_CHEF_PLAYER", "application/x-mpegURL");
            } catch (NotImplementedException e) {
                //Nothing
            }
        }
    }

    /**
     * Metodo que inicializa Markcollector Sin EventView, solo con el tag de inicializacion, especial para mediaPlayer
     * @param activity  Activity donde se inicializa
     * @param screenName String con el nombre de la screen para analitica
     * @param _media ObjetoMedia con la estructura de la informacion multimedia
     * @param activityClass Clase de la activity
     * @param videoPlayer MediaPlayer con el video que se reproduce
     */
    public static void initMarkCollectorPlayer(final Activity activity, final String screenName, final MediaRtve _media, final Class activityClass, final MediaPlayer videoPlayer) {
        if(StatsManagerUtils.IsUserTracker) {
            try {
                // Building the payload and calling MarkCollector.init run on this new thread. The
                // surrounding catch only covers creating and starting the thread, not anything
                // thrown inside the lambda.
                Thread hilo = new Thread(() -> {
                    HashMap<String, Object> parameters = getMarkCollectorScreenStats(activity, screenName, _media, true);
                    if (parameters != null) {
                        // Unlike initMarkCollector, this variant passes the activity's canonical
                        // class name where the other passes screenName.
                        MarkCollector.init("YOUR_MARKCOLLECTOR_APP_ID", activity.getPackageName(), activityClass.getCanonicalName(), parameters, true, true, activity, new ActiveTagAsyncTask.OnEventListener() {
                            @Override
                            public void onSuccess(List<ActiveTag> activeTags) {
                                try {
                                    // The player service is registered only after init reports
                                    // success. It is registered before the heartbeat tag is looked
                                    // for, so it is set up even when activeTags is null.
                                    initializePlayerService(videoPlayer);
                                    if (activeTags != null) {
                                        ActiveTag activeTag = null;
                                        // The loop stops at the first tag whose event name is
                                        // exactly "View Heartbeat"; any later ones keep their
                                        // settings.
                                        for (int i = 0; i < activeTags.size() && activeTag == null; i++) {
                                            if (activeTags.get(i).getEvent().getEventName().equals("View Heartbeat")) {
                                                activeTag = activeTags.get(i);
                                            }
                                        }
                                        if (activeTag != null) {
                                            // Stop, change and start happen in this order, so the
                                            // periodicity is only changed while the timed tag is
                                            // stopped. 30 * 1000 = 30000.
                                            MarkCollector.eventController.stopTimedActiveTag(activeTag);
                                            activeTag.getEvent().setPeriodicity(30 * 1000);
                                            MarkCollector.eventController.startTimedActiveTag(activeTag);
                                        }
                                    }
                                } catch (Exception e) {
                                    //Nothing
                                }
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                //NOTHING, IMPLEMENTED INIT CALLBACK
                            }
                        });
                    }
                });
                hilo.start();
            } catch (Exception e) {
                //NOT INITIALIZE MARKCOLLECTOR
            }
        }
    }

    /**
     * Método que carga los datos que se envían a Markcollector
     * @param context Contexto de la aplicación
     * @param screenName String con el nombre de la screen para analitica
     * @param _media ObjetoMedia con la estructura de la informacion multimedia
     * @param isRTVEItem True si es un item de la api de RTVE
     *
     */
    public static HashMap<String, Object> getMarkCollectorScreenStats(Context context, String screenName, MediaRtve _media, boolean isRTVEItem) {
        // Returns a new map on every call. With no media it holds only a generic "digitalData"
        // page block. With media it adds pageUrl and pageTitle, plus rtveAsset when isRTVEItem is
        // true.
        HashMap<String, Object> parameters = new HashMap<>();
        if (_media == null) {
            HashMap<String, Object> mDigitalData = new HashMap<>();

            HashMap<String, Object> mPage = new HashMap<>();

            HashMap<String, Object> mCategory = new HashMap<>();
            mCategory.put("pageType", "pantalla");
            mCategory.put("primaryCategory", "Television");
            mPage.put("category", mCategory);

            HashMap<String, Object> mPageInfo = new HashMap<>();
            mPageInfo.put("language", "es-ES");
            mPage.put("pageInfo", mPageInfo);

            HashMap<String, Object> mSysInfo = new HashMap<>();
            mSysInfo.put("sysEnv", DeviceUtils.isTablet(context) ? "tablet" : "mobile");
            mSysInfo.put("appID", context.getString(R.string.app_name));
            mSysInfo.put("version", "1.4.7");
            mPage.put("sysInfo", mSysInfo);

            mDigitalData.put("page", mPage);
            // The id is the fixed prefix plus screenName, passed through the private normalize.
            // For example, "Menú Día" gives "rtve:app:masterchefapp:menu_dia". A null screenName
            // is concatenated as "null".
            mDigitalData.put("pageInstanceID", normalize("RTVE:APP:MasterchefAPP:" + screenName));
            parameters.put("digitalData", mDigitalData);
        } else {
            HashMap<String, Object> mDigitalData = new HashMap<>();

            HashMap<String, Object> mPage = new HashMap<>();

            HashMap<String, Object> mCategory = new HashMap<>();
            // Missing media fields are sent as the literal string "null", not as a JSON null.
            // assetCategory, consumption, programId and contentType fall back to "" instead.
            mCategory.put("pageType", _media.getContentType() != null ? _media.getContentType() : "null");
            // The main category ref is used first, then the main topic, then "null". This uses
            // StringUtils.normalize, which hands on to the normalize below.
            String primaryCategory = _media.getMainCategoryRef() != null ? StringUtils.normalize(_media.getMainCategoryRef()) : _media.getMainTopic() != null ? StringUtils.normalize(_media.getMainTopic()) : "null";
            mCategory.put("primaryCategory", primaryCategory);
            // Only the first topic name is used. For example, "Tags Libres/Cocina/Postres" becomes
            // "Cocina|Postres". A null or empty topic leaves the "topics" key out.
            String topics = _media.getTopicsName() != null && !_media.getTopicsName().isEmpty() ? _media.getTopicsName().get(0) : null;
            if (topics != null && !topics.isEmpty()) {
                topics = topics.replace("Tags Libres/", "");
                topics = topics.replace("/", "|");
            }
            if (topics != null && !topics.isEmpty()) {
                mCategory.put("topics", topics);
            }
            String channel = "";
            if ("".isEmpty()) {
                channel = "masterchef";
            }
            mCategory.put("channel", channel);

            mPage.put("category", mCategory);

            HashMap<String, Object> mPageInfo = new HashMap<>();
            mPageInfo.put("language", "es-ES");
            mPageInfo.put("title", _media.getLongTitle() != null ? _media.getLongTitle() : "null");
            mPageInfo.put("pageID", _media.getContentId() != null ? _media.getContentId() : "null");
            mPage.put("pageInfo", mPageInfo);

            HashMap<String, Object> mSysInfo = new HashMap<>();
            mSysInfo.put("sysEnv", DeviceUtils.isTablet(context) ? "tablet" : "mobile");
            mSysInfo.put("appID", context.getString(R.string.app_name));
            mSysInfo.put("version", "1.4.7");
            mPage.put("sysInfo", mSysInfo);

            mDigitalData.put("page", mPage);
            // Here the user-tracker short URL is normalized. assetInstanceId and programId below
            // carry the same value un-normalized.
            mDigitalData.put("pageInstanceID", _media.getUserTrackerHtmlShortUrl()!=null?normalize(_media.getUserTrackerHtmlShortUrl()):"null");
            parameters.put("digitalData", mDigitalData);

            parameters.put("pageUrl", _media.getHtmlShortUrl() != null ? _media.getHtmlShortUrl() : "null");
            parameters.put("pageTitle", _media.getLongTitle() != null ? _media.getLongTitle() : "null");

            if (isRTVEItem) {
                HashMap<String, Object> mRtveAsset = new HashMap<>();
                mRtveAsset.put("categoryName", "null");
                mRtveAsset.put("categoryUid", "null");
                mRtveAsset.put("channel", channel);
                mRtveAsset.put("dateOfEmission", _media.getDateOfEmission() != null ? _media.getDateOfEmission() : "null");
                // The duration is divided by 1000 with truncation, so 125400 becomes 125. A
                // duration of 0 stays 0.
                mRtveAsset.put("duration", _media.getDuration() != 0 ? _media.getDuration() / 1000 : 0);
                mRtveAsset.put("episode", _media.getEpisode());
                // The id goes in as an Integer when present and as the string "null" otherwise, so
                // its JSON type varies. A content id that is not a valid int is also sent as
                // "null".
                Object rtveId = "null";
                if (_media.getContentId() != null) {
                    try {
                        rtveId = Integer.parseInt(_media.getContentId());
                    } catch (NumberFormatException e) {
                        //NOTHING, KEEP "null"
                    }
                }
                mRtveAsset.put("id", rtveId);
                mRtveAsset.put("programRef", _media.getProgramRef() != null ? _media.getProgramRef() : "null");
                mRtveAsset.put("programTitle", _media.getProgramInfo() != null && _media.getProgramInfo().getTitle()!= null ? _media.getProgramInfo().getTitle() : "null");
                mRtveAsset.put("sgce", _media.getSgce() != null ? _media.getSgce() : "null");
                mRtveAsset.put("state", _media.getPubState() != null && _media.getPubState().getCode()!= null ?  _media.getPubState().getCode() : "null");
                mRtveAsset.put("title", _media.getLongTitle() != null ? _media.getLongTitle() : "null");
                mRtveAsset.put("assetInstanceId", _media.getUserTrackerHtmlShortUrl()!=null ? _media.getUserTrackerHtmlShortUrl() : "null");
                mRtveAsset.put("assetType", _media.getContentType() != null ? _media.getContentType() : "null");
                mRtveAsset.put("assetCategory", _media.getMainTopic() != null ? _media.getMainTopic() : "");
                mRtveAsset.put("consumption", _media.getConsumption() != null ? _media.getConsumption(): "" );
                mRtveAsset.put("programId", _media.getUserTrackerHtmlShortUrl() !=null? _media.getUserTrackerHtmlShortUrl():"");
                mRtveAsset.put("contentType", _media.getType() != null && _media.getType().getName()!=null? _media.getType().getName():"");

                parameters.put("rtveAsset", mRtveAsset);
            }
        }
        // Serialization here only feeds the log. Any failure is swallowed so the map is still
        // returned.
        try {
            LogUtils.i("PRINT_MARKCOLLECTOR_JSON", new Gson().toJson(parameters));
        } catch (Exception e) {
            //NOTHING, JUST FOR LOG
        }

        return parameters;
    }

    /**
     *  Método que inicializa Markcollector
     * @param activity Activity donde se inicializa
     * @param screenName String con el nombre de la screen para analitica
     * @param _media ObjetoMedia con la estructura de la informacion multimedia
     * @param isRTVEItem True si es un item de la api de RTVE
     */
    public static void initMarkCollector(final Activity activity, final String screenName, final MediaRtve _media, boolean isRTVEItem) {
        if(StatsManagerUtils.IsUserTracker) {
            // The payload is built outside the try below, so exceptions thrown while building it
            // reach the caller.
            HashMap<String, Object> parameters = getMarkCollectorScreenStats(activity, screenName, _media, isRTVEItem);
            if (parameters != null) {
                try {
                    MarkCollector.init("YOUR_MARKCOLLECTOR_APP_ID", activity.getPackageName(), screenName, parameters, true, true, activity, new ActiveTagAsyncTask.OnEventListener() {
                        @Override
                        public void onSuccess(List<ActiveTag> activeTags) {
                            // After a successful init, the first "View Heartbeat" tag is retimed
                            // and the first "View" tag is recorded once, using the same parameters
                            // map that was sent to init.
                            if (activeTags != null) {
                                try {
                                    ActiveTag activeTag = null;
                                    for (int i = 0; i < activeTags.size() && activeTag == null; i++) {
                                        if (activeTags.get(i).getEvent().getEventName().equals("View Heartbeat")) {
                                            activeTag = activeTags.get(i);
                                        }
                                    }
                                    if (activeTag != null) {
                                        MarkCollector.eventController.stopTimedActiveTag(activeTag);
                                        activeTag.getEvent().setPeriodicity(30 * 1000);
                                        MarkCollector.eventController.startTimedActiveTag(activeTag);
                                    }

                                    ActiveTag viewActiveTag = null;
                                    for (int i = 0; i < activeTags.size() && viewActiveTag == null; i++) {
                                        // The exact match keeps "View Heartbeat" from being taken
                                        // as the view tag.
                                        if (activeTags.get(i).getEvent().getEventName().equals("View")) {
                                            viewActiveTag = activeTags.get(i);
                                        }
                                    }
                                    if (viewActiveTag != null) {
                                        MarkCollector.eventController.recordActiveTagEvent(viewActiveTag, parameters, new MarkAsyncTask.OnMarkListener() {
                                            @Override
                                            public void onSuccess(String s) {
                                                //NOTHING, IMPLEMENTED RECORD CALLBACK
                                            }

                                            @Override
                                            public void onFailure(Exception exception) {
                                                //NOTHING, IMPLEMENTED RECORD CALLBACK
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    //NOTHING, JUST CATCH EXCEPTION
                                }
                            }


                        }

                        @Override
                        public void onFailure(Exception exception) {
                            //NOTHING, IMPLEMENTED INIT CALLBACK
                        }
                    });
                } catch (Exception e) {
                    //NOT INITIALIZE MARKCOLLECTOR
                }
            }
        }
    }

    /**
     * Normalización de string para envio de estadistica
     * @param in texto a normalizar
     * @return texto en minúsculas, con guiones bajos en lugar de espacios y sin caracteres no ASCII
     */
    static final String normalize(String in) {
        // A null input is returned unchanged. NFD runs before the non-ASCII strip, so accented
        // letters keep their base letter: "Día Uno" becomes "día_uno", then "dia_uno".
        if (null != in) {
            in = in.replace(" ", "_");
            in = in.toLowerCase();
            in = Normalizer.normalize(in, Normalizer.Form.NFD);
            in = in.replaceAll("[^\\p{ASCII}]", "");
        }
        return in;
    }
}
