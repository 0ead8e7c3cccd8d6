/*
 * Builds analytics parameter maps and hands them to StatsManage, either as screen views or as
 * named events. Every sender follows the same path: setBaseStatsParameters fills the common
 * fields, the sender adds content levels or video data, string values are normalized, and the map
 * is sent, with any exception caught and logged. The static field mLastPageNameSend is the shared
 * state between calls. The screen-view methods set it after a successful send. The share and video
 * events send nothing until it has been set, and they report under that last screen's name. The
 * slide variants also read its previous value before replacing it.
 */
package com.sytenex.masterchef.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.rtveObjects.IMediaItemBase;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.helpers.EstructuraSingleton;
import com.sytenex.stats.StatsManage;
import com.sytenex.stats.doraemon.DoraemonStatsService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Clase para el manejo de envio de estadisticas a Doraemon.
 *
 */
public class StatsManagerUtils {

    //Configuracion de trackers
    private static boolean IsAdobeEnabled = true; //True para Adobe Analytics y false para no
    private static boolean IsComScoreEnabled = true; //True para Comscore y false para no
    private static boolean IsGoogleEnabled = true; //True para Google Analytics y false para no
    /**
     * Read by MarkCollectorUtils, whose Markcollector calls all do nothing when this is false; it
     * is not part of the Configuration array below.
     */
    public static boolean IsUserTracker = true; //True para Markcollector y false para no
    /**
     * Not included in the Configuration array, so StatsManage does not receive it through
     * initStatsManager.
     */
    public static boolean IsMuxData = true; //True para MuxData y false para no
    private static boolean AreEventsEnabled = true; //True para que envie eventos y false para no
    private static boolean AreViewsEnabled = true; //True para que envie vistas y false para no
    private static boolean AreStreamTagsEnabled = true; //True para que envie stream tags y false para no

    //Configuracion Interna
    private static String mLastPageNameSend;
    /**
     * Built once, when the class loads, from the flag values at that moment, in this order: Adobe,
     * ComScore, Google, events, views, stream tags. Reassigning a flag later does not change this
     * array.
     */
    private static boolean[] Configuration = {IsAdobeEnabled, IsComScoreEnabled, IsGoogleEnabled, AreEventsEnabled, AreViewsEnabled, AreStreamTagsEnabled};

    /**
     * Passes the tracker switches and the credentials to StatsManage, then creates the Doraemon
     * service instance from the same context.
     */
    public static void initStatsManager(Application application, Context context) {
        //Nos cargamos el json que se encarga de personalizar la analitica
        String nameJsonPersonalized = "ADBMobileConfig.json";
        // The app name from resources is passed twice, as both name arguments of inicApplication.
        String nameApp = context.getResources().getString(R.string.app_name);
        // The last argument names the ADBMobileConfig.json file that StatsManage receives for
        // customizing the analytics.
        StatsManage.inicApplication(application, nameApp, nameApp, Configuration, "YOUR_STATS_CLIENT_ID", "YOUR_STATS_SECRET", nameJsonPersonalized);
        DoraemonStatsService.newInstance(context);
    }

    /**
     * Envía la vista de pantalla con los parámetros base a la página que se le pase por parámetros
     *
     * @param context Contexto de la app
     * @param nameValue Nombre de la clave completo del string
     */
    public static void sendScreenView(Context context, String nameValue) {

        // Any failure, including one in EstructuraSingleton, is logged and skipped, so a missing
        // statistic never reaches the caller.
        try {
            HashMap<String, Object> parameters = new HashMap<>();

            setBaseStatsParameters(context, parameters, nameValue);

            // These three content levels are added after setBaseStatsParameters has already
            // normalized the map, and this overload does not normalize again, so they are sent
            // exactly as written here.
            String contenido = "Programas de TVE";
            parameters.put("contenidoNivel2", contenido);
            String contenido3 = "Concursos";
            parameters.put("contenidoNivel3", contenido3);
            // The fourth level is the title of the edition currently selected in
            // EstructuraSingleton, looked up by its order.
            String contenido4 = EstructuraSingleton.getInstance(context).getTituloEdicion(EstructuraSingleton.getInstance(context).getOrdenEdicionSeleccionada() );
            parameters.put("contenidoNivel4", contenido4 );

            // The name is recorded only after the send returns without throwing, so a failed send
            // leaves the earlier page as the one events refer to.
            StatsManagerUtils.sendCustomScreen(context, nameValue, parameters);
            StatsManagerUtils.mLastPageNameSend = nameValue;
        } catch (Exception e) {
            LogUtils.e("Error al enviar la estadistica", e.getMessage());
        }
    }

    /**
     * Envía una pantalla personalizada con los parámetros indicados
     */
    public static void sendCustomScreen(Context context, String nameValue, HashMap<String, Object> parameters) {
        // Straight pass-through. It does not normalize, so callers that want normalized values
        // must call normalizeFields themselves first.
        StatsManage.sendCustomScreen(context, nameValue, parameters);
    }

    public static void sendEvent(String name, HashMap<String, Object> parameters) {
        // Also a pass-through; the event name is sent unchanged.
        StatsManage.sendEvent(name, parameters);
    }


    /**
     * Este método se encarga de configurar los parametros base que en principio deberian ser comunes a todos los envios
     */
    private static void setBaseStatsParameters(Context context, HashMap<String, Object> parameters, String nameValue) {
        //Obtenemos la información del paquete para la versión de la app
        PackageInfo pInfo = null;
        // If the package cannot be found, the exception is ignored and appVersion below becomes an
        // empty string.
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Day and hour fields always use Madrid time, whatever time zone the device is set to.
        DateTime nowDate = DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("Europe/Madrid")));
        parameters.put("appName", "Masterchef");
        parameters.put("appVersion", pInfo != null ? pInfo.versionName : "");
        // Only the screen name drops the "_MChefAPP" suffix: "Recetas_MChefAPP" becomes "Recetas"
        // before normalization, while pageName below still formats the full value.
        parameters.put("screenName", nameValue.replace("_MChefAPP",""));
        parameters.put("canal", "Television");
        parameters.put("activoNombre", "RTVE");
        parameters.put("activoTipo", "APP");
        parameters.put("contenidoNivel1", "Televisión");
        // Weekday name in Spanish, for example "lunes".
        parameters.put("diaSemana", nowDate.dayOfWeek().getAsText(new Locale("es", "ES")));
        // Two-digit 24-hour clock, so 9:05 gives "09" here and "09:05" in horaCompleta.
        parameters.put("hora", nowDate.toString("HH"));
        parameters.put("horaCompleta", nowDate.toString("HH:mm"));
        parameters.put("pageName", String.format(context.getString(R.string.doraimon_pantalla), nameValue));
        if (DeviceUtils.isTablet(context)) {
            parameters.put("plataformaDispositivo", "Android Tablet");
        } else {
            parameters.put("plataformaDispositivo", "Android Movil");
        }
        //Antes de devolver normalizamos los parametros "String" del HashMap
        normalizeFields(parameters);
    }

    /**
     * Normalización para tildes , espacios y demás de todos los campos del Hashmap excepto los que sean números
     */
    private static void normalizeFields(HashMap<String, Object> params) {
        // Replacing the value of a key that already exists is not a structural change to a
        // HashMap, so calling put inside this loop does not throw ConcurrentModificationException.
        for (Map.Entry<String, Object> e : params.entrySet()) {

            // Null values and non-String values, such as the Integer durations or slide positions,
            // are left as they are.
            if (e.getValue() != null) {
                if (e.getValue() instanceof String) {
                    String value = (String) e.getValue();
                    String finalValue = StringUtils.normalize(value);
                    params.put(e.getKey(), finalValue);
                }
            }
        }
    }

    /**
     * Sends the "compartir" event. It is dropped silently until a screen view has set
     * mLastPageNameSend; a null mediaRtve throws, and the exception is caught and logged.
     */
    public static void sendEventShare(Context context, IMediaItemBase mediaRtve) {
        try {
            if (mLastPageNameSend!= null) {
                HashMap<String, Object> parameters = new HashMap<>();

                setBaseStatsParameters(context, parameters, mLastPageNameSend);

                if (mediaRtve.getMainTopic() != null) {
                    // Example: "Televisión/Programas de TVE/Concursos/MasterChef" splits into four
                    // parts. Removing "Televisión" leaves three, which become contenidoNivel2,
                    // contenidoNivel3 and contenidoNivel4.
                    String[] mainTopics = mediaRtve.getMainTopic().split("/");

                    if (mainTopics.length > 0) {
                        // removeAllOccurences returns a new array without the matching parts, so
                        // the later levels move down one place for each part removed. Both
                        // spellings of "Televisión" and "Radio" are removed.
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Televisión");
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Radio");
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Television");

                        for (int i = 0; i < mainTopics.length; i++) {
                            parameters.put("contenidoNivel" + (i + 2), mainTopics[i]);
                        }
                    }
                } else {
                    // Without a main topic, the same fixed levels as the plain screen view are
                    // used.
                    parameters.put("contenidoNivel2", "Programas de TVE");
                    parameters.put("contenidoNivel3", "Concursos");
                    parameters.put("contenidoNivel4", EstructuraSingleton.getInstance(context).getTituloEdicion(EstructuraSingleton.getInstance(context).getOrdenEdicionSeleccionada()));
                }


                // Unlike the plain screen view, this pass also normalizes the content levels added
                // above.
                normalizeFields(parameters);
                StatsManagerUtils.sendEvent("compartir", parameters);
            }
        }catch (Exception e) {
            LogUtils.e("Error al enviar la estadistica cuyo evento es compartir", e.getMessage());
        }
    }

    /**
     * Envía un evento de vídeo incluyendo el tiempo de reproducción
     *
     * @param playbackTime tiempo reproducido en milisegundos
     */
    public static void sendVideoEvent(Context context, String nameValue, MediaRtve mediaRtve, int playbackTime) {
        // Same fields as the overload below, plus the time actually played. The event is named by
        // nameValue, but the screen name comes from the last screen view.
        try {
            if (mLastPageNameSend != null) {
                HashMap<String, Object> parameters = new HashMap<>();

                setBaseStatsParameters(context, parameters, mLastPageNameSend);

                if (mediaRtve.getMainTopic() != null) {
                    String[] mainTopics = mediaRtve.getMainTopic().split("/");

                    if (mainTopics.length > 0) {
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Televisión");
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Radio");
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Television");

                        for (int i = 0; i < mainTopics.length; i++) {
                            parameters.put("contenidoNivel" + (i + 2), mainTopics[i]);
                        }
                    }
                } else {
                    parameters.put("contenidoNivel2", "Programas de TVE");
                    parameters.put("contenidoNivel3", "Concursos");
                    parameters.put("contenidoNivel4", EstructuraSingleton.getInstance(context).getTituloEdicion(EstructuraSingleton.getInstance(context).getOrdenEdicionSeleccionada()));
                }

                // Title, content type, episode and URI may be null. normalizeFields skips nulls,
                // so they are handed to StatsManage as null values.
                parameters.put("videoNombre", mediaRtve.getLongTitle());
                parameters.put("tipoContenido", mediaRtve.getContentType());
                if (mediaRtve.getGeneros() != null && !mediaRtve.getGeneros().isEmpty()) {
                    parameters.put("serieGenero", mediaRtve.getGeneros().get(0).getGeneroInf());
                }
                if (mediaRtve.getProgramInfo() != null) {
                    parameters.put("serieNombre", mediaRtve.getProgramInfo().getTitle());
                    parameters.put("cadenaTVERNE", mediaRtve.getProgramInfo().getChannelPermalink());
                }
                parameters.put("serieCapitulo", mediaRtve.getEpisode());
                parameters.put("embebido", "no");
                parameters.put("videoUrl", mediaRtve.getUri());

                // The media duration is in milliseconds and integer division truncates: 125500
                // becomes 125 seconds.
                parameters.put("videoDuracion", mediaRtve.getDuration() / 1000);
                parameters.put("videoTipo", "video vod");
                if (mediaRtve.getType() != null && mediaRtve.getType().getName() != null) {
                    parameters.put("tipoVideo", mediaRtve.getType().getName());
                }
                // The played time is also truncated to whole seconds: 59999 ms is reported as 59.
                parameters.put("duracionReproduccion", playbackTime/1000);

                normalizeFields(parameters);
                StatsManagerUtils.sendEvent(nameValue, parameters);
            }
        }catch (Exception e) {
            LogUtils.e("Error al enviar la estadistica cuyo evento es " + nameValue, e.getMessage());
        }
    }

    /**
     * Se enviar eventos customizados para un vídeo en concreto
     */
    public static void sendVideoEvent(Context context, String nameValue, MediaRtve mediaRtve) {
        // Identical to the overload above, except that no duracionReproduccion field is added.
        try {
            if (mLastPageNameSend != null) {
                HashMap<String, Object> parameters = new HashMap<>();

                setBaseStatsParameters(context, parameters, mLastPageNameSend);

                if (mediaRtve.getMainTopic() != null) {
                    String[] mainTopics = mediaRtve.getMainTopic().split("/");

                    if (mainTopics.length > 0) {
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Televisión");
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Radio");
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Television");

                        for (int i = 0; i < mainTopics.length; i++) {
                            parameters.put("contenidoNivel" + (i + 2), mainTopics[i]);
                        }
                    }
                } else {
                    parameters.put("contenidoNivel2", "Programas de TVE");
                    parameters.put("contenidoNivel3", "Concursos");
                    parameters.put("contenidoNivel4", EstructuraSingleton.getInstance(context).getTituloEdicion(EstructuraSingleton.getInstance(context).getOrdenEdicionSeleccionada()));
                }

                parameters.put("videoNombre", mediaRtve.getLongTitle());
                parameters.put("tipoContenido", mediaRtve.getContentType());
                if (mediaRtve.getGeneros() != null && !mediaRtve.getGeneros().isEmpty()) {
                    parameters.put("serieGenero", mediaRtve.getGeneros().get(0).getGeneroInf());
                }
                if (mediaRtve.getProgramInfo() != null) {
                    parameters.put("serieNombre", mediaRtve.getProgramInfo().getTitle());
                    parameters.put("cadenaTVERNE", mediaRtve.getProgramInfo().getChannelPermalink());
                }
                parameters.put("serieCapitulo", mediaRtve.getEpisode());
                parameters.put("embebido", "no");
                parameters.put("videoUrl", mediaRtve.getUri());

                // Truncated to whole seconds, as in the overload above.
                parameters.put("videoDuracion", mediaRtve.getDuration() / 1000);
                parameters.put("videoTipo", "video vod");
                if (mediaRtve.getType() != null && mediaRtve.getType().getName() != null) {
                    parameters.put("tipoVideo", mediaRtve.getType().getName());
                }

                normalizeFields(parameters);
                StatsManagerUtils.sendEvent(nameValue, parameters);
            }
        }catch (Exception e) {
            LogUtils.e("Error al enviar la estadistica cuyo evento es " + nameValue, e.getMessage());
        }
    }

    /**
     * Se le pasa si ademas la nueva metrica posicionSlide si se pone otro valor que no sea - 1
     */
    public static void sendScreenView(Context context, NoticiaRtve mediaRtve, String nameValue, int position) {

        // Content levels are added only when the item and its main topic are both present;
        // otherwise only the base fields and the optional slide data are sent.
        try {
            HashMap<String, Object> parameters = new HashMap<>();

            setBaseStatsParameters(context, parameters, nameValue);

            if (mediaRtve != null && mediaRtve.getMainTopic() != null) {
                if (mediaRtve.getMainTopic() != null) {
                    String[] mainTopics = mediaRtve.getMainTopic().split("/");

                    if (mainTopics.length > 0) {
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Televisión");
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Radio");
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Television");

                        for (int i = 0; i < mainTopics.length; i++) {
                            parameters.put("contenidoNivel" + (i + 2), mainTopics[i]);
                        }
                    }
                } else {
                    parameters.put("contenidoNivel2", "Programas de TVE");
                    parameters.put("contenidoNivel3", "Concursos");
                    parameters.put("contenidoNivel4", EstructuraSingleton.getInstance(context).getTituloEdicion(EstructuraSingleton.getInstance(context).getOrdenEdicionSeleccionada()));
                }
            }
            // A position of -1 means the screen is not a slide. For any other value,
            // categoriaSlide takes the screen name that was current before this call, because it
            // is read before mLastPageNameSend is overwritten below.
            if (-1 != position) {
                parameters.put("posicionSlide", position);
                parameters.put("categoriaSlide", StatsManagerUtils.mLastPageNameSend);
            }

            normalizeFields(parameters);
            StatsManagerUtils.sendCustomScreen(context, nameValue, parameters);
            // Updated only after a successful send, as in the plain screen view.
            StatsManagerUtils.mLastPageNameSend = nameValue;
        }catch (Exception e) {
            LogUtils.e("Error al enviar la estadistica", e.getMessage());
        }
    }

    /**
     * Se le pasa si ademas la nueva metrica posicionSlide si se pone otro valor que no sea - 1
     */
    public static void sendScreenView(Context context, MediaRtve mediaRtve, String nameValue, int position) {

        // Same as the NoticiaRtve overload above, but for a MediaRtve item.
        try {
            HashMap<String, Object> parameters = new HashMap<>();

            setBaseStatsParameters(context, parameters, nameValue);

            if (mediaRtve != null && mediaRtve.getMainTopic() != null) {
                if (mediaRtve.getMainTopic() != null) {
                    String[] mainTopics = mediaRtve.getMainTopic().split("/");

                    if (mainTopics.length > 0) {
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Televisión");
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Radio");
                        mainTopics = ArrayUtils.removeAllOccurences(mainTopics, "Television");

                        for (int i = 0; i < mainTopics.length; i++) {
                            parameters.put("contenidoNivel" + (i + 2), mainTopics[i]);
                        }
                    }
                } else {
                    parameters.put("contenidoNive2", "Programas de TVE");
                    parameters.put("contenidoNive3", "Concursos");
                    parameters.put("contenidoNive4", EstructuraSingleton.getInstance(context).getTituloEdicion(EstructuraSingleton.getInstance(context).getOrdenEdicionSeleccionada()));
                }
            }
            if (-1 != position) {
                // The Integer position passes through normalizeFields unchanged; the previous
                // screen name is normalized with the other strings.
                parameters.put("posicionSlide", position);
                parameters.put("categoriaSlide", StatsManagerUtils.mLastPageNameSend);
            }

            normalizeFields(parameters);
            StatsManagerUtils.sendCustomScreen(context, nameValue, parameters);
            // Becomes the category that the next slide screen view reports.
            StatsManagerUtils.mLastPageNameSend = nameValue;
        }catch (Exception e) {
            LogUtils.e("Error al enviar la estadistica", e.getMessage());
        }
    }
}
