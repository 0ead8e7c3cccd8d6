/*
 * Receives Firebase data messages and turns them into system notifications whose tap opens the
 * matching screen. onMessageReceived reads the title, message, image, source and type fields,
 * downloads the image, and hands everything to sendNotification. sendNotification picks one of
 * three routes: no source opens the main activity, the live type opens the player with an id taken
 * from the source, and any other source is fetched from the RTVE API and then opens a detail
 * screen chosen by content type. Each route ends in lanzarNotificacion, which builds and posts the
 * notification. onNewToken subscribes to the app topic and registers the token with the backend.
 */
package com.sytenex.masterchef.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.sytenex.masterchef.DetalleActivity;
import com.sytenex.masterchef.DetalleActivityTablet;
import com.sytenex.masterchef.MainActivity;
import com.sytenex.masterchef.PlayerCore.PlayerCoreActivity;
import com.sytenex.masterchef.PlayerCore.VideoCore;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.api.Calls;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.storage.PreferencesManager;
import com.sytenex.masterchef.utils.DeviceUtils;
import com.sytenex.masterchef.utils.NotificationsUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Servicio de mensajes de notificacion.
 */

public class MasterchefMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MasterchefMessagingService";
    /**
     * Compared case-insensitively with the message's type field, so "DIRECTO" or "Directo" also
     * select the live route.
     */
    private static final String NOTIFICATION_TYPE_DIRECTO = "directo";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages are dropped unless the user setting is on, and a missing setting counts as off.
        // Absent data keys come back as null and are passed on as null arguments.
        if (PreferencesManager.getBoolean("com.sytenex.masterchef.config_receive_notifications", false)) {
            String title = remoteMessage.getData().get("title");
            String body = remoteMessage.getData().get("message");
            String imageUrl = remoteMessage.getData().get("image");
            String source = remoteMessage.getData().get("source");
            String type = remoteMessage.getData().get("type");

            // The download finishes before the notification is built. A null or unreadable URL
            // yields null, and the notification then has no large icon.
            Bitmap imageBitmap = getBitmapfromUrl(imageUrl);
            sendNotification(title, body, source, type, imageUrl, imageBitmap);
        }
    }

    @Override
    public void onNewToken(String token) {

        // Subscribing and registering happen only for a non-null token, while super is called in
        // either case.
        if (token != null) {
            //Suscribimos al topic de notificaciones.
            NotificationsUtil.subscribeToTopic(FirebaseTopics.MASTERCHEF);
            sendRegistrationToServer(token);
        }

        super.onNewToken(token);
    }

    /**
     * Enviar el token al servidor mediante API.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        if (token != null) {
            // The status is written as 1 before the backend call starts, whatever that call's
            // outcome turns out to be.
            PreferencesManager.setInt("com.sytenex.masterchef.register_notification_status", 1);
            Calls.sendNotificationsToken(token, true);
        }
    }

    /**
     * Crea y muestra la notificacion recibida
     *
     * @param title      Titulo de la notificacion.
     * @param messageBody Mensaje de la notificacion.
     */
    private void sendNotification(String title, String messageBody, String source, String type, String image, Bitmap bitmap) {

        // The intent stays null on the RTVE route and when no id is found in a live source, and in
        // both cases nothing is posted from this method.
        Intent intent = null;


        // A missing or empty source gives a generic notification that opens the main activity.
        if (source == null || source.isEmpty()) {
            intent = new Intent();
            intent.setClass(this, MainActivity.class);
        } else if (type != null && type.equalsIgnoreCase(NOTIFICATION_TYPE_DIRECTO)) { //La fuente es de tipo directo
            //set directo
            String idVideo = null;
            try {
                // The id is the first run of digits before a dot, with any non-digits ahead of it
                // skipped. For example, "video_4567.m3u8" gives group 1 "4567", and "12.34" gives
                // "12". A source without a dot does not match.
                final Pattern pattern = Pattern.compile("[^\\d]*(\\d*)\\..*");
                final Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    idVideo = matcher.group(1);
                }

            } catch (Exception e) {
                //ignore
            }

            // An empty group (for example "abc.x" gives "") or no match leaves intent null, so
            // only the debug line below runs.
            if (idVideo != null && !idVideo.isEmpty()) {

                intent = new Intent(this, PlayerCoreActivity.class);
                // The same id and title go on both the player object and its nested media item,
                // which travel together under the player's extra key.
                final VideoCore video = new VideoCore();
                video.setVideoId(idVideo);

                video.setTitle(title);
                video.setSubtitle(messageBody);
                video.setImageVideoUrl(image);

                final MediaRtve mediaRtve = new MediaRtve();
                mediaRtve.setContentId(idVideo);
                mediaRtve.setTitle(title);
                mediaRtve.setLongTitle(messageBody);
                video.setVideoItem(mediaRtve);
                intent.putExtra("player_core.parameter_video_core", video);

            }

        } else { //Se obtiene el contenido de RTVE indicado en la fuente
            // This call is asynchronous, and the notification is posted later from the API
            // callback. Because intent stays null here, the "no intent" line below is also logged
            // on this route.
            getItemRTVE(source, title, messageBody, image, bitmap);
        }

        if (intent != null) {
            lanzarNotificacion(intent, title, messageBody, image, bitmap);
        } else {
            Log.d("NOTIFICATION", "no intent");
        }
    }


    private void getItemRTVE(String source, String title, String messageBody, String image, Bitmap bitmap) {

        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the intent is built and the notification posted. Errors are only printed, so a
        // failed fetch shows no notification.
        CallsRtve.getItems(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Root>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Root recibido) {

                        if (recibido != null) {

                            // Only the first item of the page decides the target. Items arrive as
                            // Gson's generic LinkedTreeMap, so contentType is read straight from
                            // the map.
                            LinkedTreeMap primero = (LinkedTreeMap) recibido.page.items.get(0);
                            // An item without contentType, or with a type other than the four
                            // handled, produces no notification.
                            if (primero.containsKey("contentType")) {

                                Gson gson = new Gson();
                                if (primero.get("contentType").equals("noticia")) {

                                    // A round trip through JSON converts the generic map into the
                                    // typed NoticiaRtve; the media branch below does the same for
                                    // MediaRtve.
                                    String json = gson.toJson(recibido.page.items.get(0));
                                    NoticiaRtve noticiaRtve = gson.fromJson(json, NoticiaRtve.class);
                                    if (noticiaRtve != null) {
                                        sendNotificationNoticia(noticiaRtve, title, messageBody, image, bitmap);
                                    }

                                } else if (primero.get("contentType").equals("video") ||
                                        primero.get("contentType").equals("audio") ||
                                        primero.get("contentType").equals("imagen")) {

                                    String json = gson.toJson(recibido.page.items.get(0));
                                    MediaRtve mediaRtve = gson.fromJson(json, MediaRtve.class);
                                    if (mediaRtve != null) {

                                        sendNotificationMedia(mediaRtve, title, messageBody, image, bitmap);
                                    }
                                }
                            }
                        }
                    }
                });
    }


    private void lanzarNotificacion(Intent intent, String title, String messageBody, String image, Bitmap bitmap) {
        PreferencesManager.init(this);

        // Configuracion global de colores
        int colorAcento;
        if (PreferencesManager.getInt("com.sytenex.masterchef.config_color_primary_edition", 0) == 1) {
            colorAcento = getResources().getColor(R.color.colorAccent);
        } else {
            colorAcento = getResources().getColor(R.color.colorAccent);
        }

        Random randomGen = new Random();
        // One random int serves as both the PendingIntent request code and the notification id, so
        // each message gets its own notification and its own pending intent. With a fixed code,
        // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier pending intent that targets
        // the same activity.
        int idNotify = randomGen.nextInt();

        PendingIntent pendingIntent = PendingIntent.getActivity(this, idNotify, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;

        // Android 8.0 and later need a channel. Creating it on each call reuses an existing
        // channel with the same id, so the light, vibration and lockscreen settings take effect
        // only when the channel is first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(
                    "COM.RTVE.MASTERCHEF.NOTIFICATION_CHANNEL_ID", "COM.RTVE.MASTERCHEF.NOTIFICATION_CHANNEL_NAME",
                    NotificationManager.IMPORTANCE_DEFAULT);

            {
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setLightColor(getResources().getColor(R.color.colorAccent));
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(mChannel);
            }

            notificationBuilder = new NotificationCompat.Builder(this, "COM.RTVE.MASTERCHEF.NOTIFICATION_CHANNEL_ID")
                    .setSmallIcon(R.drawable.ic_notification) //a resource for your custom small icon
                    .setContentTitle(title) //the "title" value you sent in your notification
                    .setContentText(messageBody) //ditto
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody).setBigContentTitle(title))
                    .setAutoCancel(true) //dismisses the notification on click
                    .setColor(colorAcento)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent);

        } else {

            // Older versions use the channel-less builder with the same settings.
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification) //a resource for your custom small icon
                    .setContentTitle(title) //the "title" value you sent in your notification
                    .setContentText(messageBody) //ditto
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody).setBigContentTitle(title))
                    .setAutoCancel(true) //dismisses the notification on click
                    .setColor(colorAcento)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent);
        }

        // The large icon is the image downloaded in onMessageReceived; without it only the small
        // icon shows.
        if (bitmap != null) {
            notificationBuilder.setLargeIcon(bitmap);
        }

        notificationManager.notify(idNotify, notificationBuilder.build());
    }


    /**
     * Enviar notificacion de un medio de RTVE
     *
     * @param medioRTVE Medio de RTVE.
     * @param title     Titulo.
     * @param message   Mensaje.
     */
    private void sendNotificationMedia(MediaRtve medioRTVE, String title, String message, String image, Bitmap bitmap) {

        // The media object travels as a Serializable extra under the video key, and the tablet
        // check picks which detail activity receives it.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", medioRTVE);
        intent.putExtras(bundle);

        if (DeviceUtils.isTablet(this)) {
            intent.setClass(this, DetalleActivityTablet.class);
        } else {
            intent.setClass(this, DetalleActivity.class);
        }

        lanzarNotificacion(intent, title, message, image, bitmap);
    }

    /**
     * Enviar notificacion de una noticia de RTVE
     *
     * @param noticiaRTVE Noticia de RTVE.
     * @param title       Titulo.
     * @param message     Mensaje.
     */
    private void sendNotificationNoticia(NoticiaRtve noticiaRTVE, String title, String message, String image, Bitmap bitmap) {

        // The news object travels under the news key, not the video key, with the same
        // tablet-based choice of activity.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", noticiaRTVE);
        intent.putExtras(bundle);

        if (DeviceUtils.isTablet(this)) {
            intent.setClass(this, DetalleActivityTablet.class);
        } else {
            intent.setClass(this, DetalleActivity.class);
        }

        lanzarNotificacion(intent, title, message, image, bitmap);
    }


    /**
     * Opens a connection, decodes the response body into a Bitmap and disconnects in the finally
     * block. Any exception, including one from a null or malformed URL, returns null, and
     * decodeStream itself returns null for data it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
