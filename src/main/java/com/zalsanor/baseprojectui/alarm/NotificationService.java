/*
 * Posts a status-bar notification carrying a message from the start intent, but only while the
 * latest sync event says audio is not synchronized. onCreate registers sticky on the app's
 * EventBus, so the last ChangeSyncroStateConfidence event arrives at once and sets the flag before
 * any command is handled. onStartCommand reads the message and event id from the extras. A timeout
 * action also vibrates the device. The notification opens DeepLinkActivity through a URI built
 * from the package name and the event id.
 */
package com.zalsanor.baseprojectui.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.DeepLinkActivity;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.utils.Injection;

import de.greenrobot.event.EventBus;

public class NotificationService extends Service{

    private static final String TAG = NotificationService.class.getSimpleName();
    /**
     * The key is the class's simple name plus "_message", that is "NotificationService_message".
     */
    public static final String MESSAGE_EXTRA = TAG + "_message";
    public static final String ACTION_TIME_OUT = "com.doubleaccion.TIME_OUT";

    private EventBus eventBus;

    /**
     * Written only by onEvent and false until an event arrives; while true, onStartCommand neither
     * vibrates nor notifies.
     */
    private boolean audioSynchronized;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Injection injection = ((InteractionApplication) getApplicationContext()).injection;
        eventBus = injection.getEventBus();
        // Registering sticky delivers the most recently posted sticky event immediately, so
        // audioSynchronized reflects the current state rather than its default.
        eventBus.registerSticky(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerSticky so the bus stops delivering events to a destroyed service.
        eventBus.unregister(this);
    }

    @SuppressWarnings({"ConstantConditions"})
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        if(intent!= null)
        {
            if(!audioSynchronized)
            {
                Bundle bundle = intent.getExtras();
                String mensaje = bundle.getString(MESSAGE_EXTRA, "");
                // The id is stored as a long under OnAlarmService.EVENTO_ID; a missing key gives
                // 0, and the cast keeps only the low 32 bits.
                int eventoId = (int)bundle.getLong(OnAlarmService.EVENTO_ID, 0);

                String action = intent.getAction();
                // A null action skips both the vibration and the notification, so senders must set
                // an action even for plain messages.
                if(action != null)
                {
                    switch (action) {
                        case ACTION_TIME_OUT:
                            // Only ACTION_TIME_OUT adds this 200 ms vibration; every non-null
                            // action still reaches the notification below.
                            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(200); //Vibrar durante 200 ms
                            break;
                    }

                    if(mensaje != null) {
                        // Using the event id as the notification id means a second notice for the
                        // same event replaces the first, and all notices without an id share id 0.
                        int notificationId = eventoId;
                        String title = getString(R.string.app_name);
                        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                        NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                                .setSmallIcon(Utils.getNotificationIcon())
                                .setContentTitle(title)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(mensaje))
                                .setContentText(mensaje);
                        Notification notification = mBuilder.build();
                        // Auto-cancel dismisses the notification when it is tapped, and
                        // DEFAULT_VIBRATE adds the system's default vibration pattern.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.defaults |= Notification.DEFAULT_VIBRATE;

                        Intent deepIntent = new Intent(this, DeepLinkActivity.class);
                        deepIntent.setData(Uri.parse(getPackageName() + "://event?id=" + notificationId));
                        deepIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The request code is always 1, but the data URI differs per id, so each
                        // event gets its own PendingIntent instead of reusing another event's.
                        PendingIntent deepPendingIntent = PendingIntent.getActivity(this, 1, deepIntent, 0);
                        notification.contentIntent = deepPendingIntent;

                        mNotifyMgr.notify(notificationId, notification);
                    }
                }
            }
        }
        // If the process is killed, the system does not restart the service until the next
        // startService call.
        return START_NOT_STICKY;
    }

    /**
     * Escuchar el evento indicando que el audio ha llegado a estar o no audio sincronizado.
     *
     * @param event evento recibido
     */
    public void onEvent(ChangeSyncroStateConfidence event){
        // EventBus calls onEvent on the posting thread and replaces the flag with each new event.
        audioSynchronized = event.audioSynchronized;
    }
}
