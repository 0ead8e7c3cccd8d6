/*
 * Tests MasterchefMessagingService by calling onNewToken and onMessageReceived directly, and reads
 * what it posts through Robolectric's NotificationManager shadow. message builds each
 * RemoteMessage from a Bundle; opened finds a posted notification by title and returns the Intent
 * saved in its content PendingIntent, which the tests check or start. The switch is set through a
 * real ConfiguracionView, so posting depends on the same setting the user changes.
 */
package com.sytenex.masterchef;

import static com.sytenex.masterchef.DetalleActivityTest.start;
import static com.sytenex.masterchef.DetalleActivityTest.videoCore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.sytenex.masterchef.PlayerCore.PlayerCoreActivity;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.notifications.MasterchefMessagingService;
import com.sytenex.masterchef.widgets.ConfiguracionView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

/**
 * The FCM host's part is done by calling the service as FCM does.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterchefMessagingServiceTest {

    /**
     * The rule's server records the tokens sent to it, which the token test reads.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One service per test, built and created as the platform would before it delivers messages.
     */
    private final MasterchefMessagingService service = Robolectric.buildService(MasterchefMessagingService.class).create().get();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void newTokenReachesTheServerAndANewsMessageOpensItsDetail() throws Exception {
        service.onNewToken("token-1");
        // Comparing with Boolean.TRUE keeps waiting while the entry is missing or false.
        assertTrue(StandInRule.until(() -> Boolean.TRUE.equals(standIn.server.tokens.get("token-1")), 20000));

        receiveNotifications(true);
        service.onMessageReceived(message("Nueva receta", "http://api.rtve.es/api/noticias/n2.json", null));
        assertTrue(StandInRule.until(() -> shown().size() == 1, 20000));
        Intent opens = opened("Nueva receta");
        // This title is not in the message, so seeing it shows the news item was fetched before
        // the notification was posted.
        assertEquals("Croquetas de la abuela", ((NoticiaRtve) opens.getSerializableExtra("com.sytenex.masterchef.KEY_DETALLE_NOTICIA")).getTitle());

        DetalleActivity detail = start(opens, DetalleActivity.class);
        detail.onBackPressed();
        // Opened from a notification, the detail goes back to SplashScreen on back.
        assertEquals(SplashScreen.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachKindOfMessageOpensItsScreenWhileNotificationsAreOn() throws Exception {
        receiveNotifications(true);
        // A message without a source opens MainActivity.
        service.onMessageReceived(message("Hoy", null, null));
        assertEquals(MainActivity.class.getName(), opened("Hoy").getComponent().getClassName());
        service.onMessageReceived(message("En directo", "http://www.rtve.es/directo/la-final/1500.shtml", "directo"));
        assertEquals(PlayerCoreActivity.class.getName(), opened("En directo").getComponent().getClassName());
        // The number at the end of the live URL becomes the player's video id, here 1500.
        assertEquals("1500", videoCore(opened("En directo")).getVideoId());
        service.onMessageReceived(message("Escucha", "http://api.rtve.es/api/audios/a2.json", null));
        // The audio item is fetched before posting, so its notification is waited for; 3 counts
        // the one posted for each message.
        assertTrue(StandInRule.until(() -> shown().size() == 3, 20000));
        assertEquals("a2", ((MediaRtve) opened("Escucha").getSerializableExtra("com.sytenex.masterchef.KEY_DETALLE_VIDEO")).getContentId());

        receiveNotifications(false);
        service.onMessageReceived(message("Hoy", null, null));
        // With the switch off the message is dropped and the count stays 3.
        assertEquals(3, shown().size());
    }

    /** The user's switch in the settings view. */
    private void receiveNotifications(boolean on) {
        ((SwitchCompat) new ConfiguracionView(new ContextThemeWrapper(app, R.style.AppTheme)).findViewById(R.id.switch_alert)).setChecked(on);
    }

    /**
     * title, message and image are always set; source and type are left out when null, so the
     * service finds no such keys.
     */
    private static RemoteMessage message(String title, String source, String type) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("message", "Mensaje");
        data.putString("image", "http://img.rtve.es/imagenes/notificaciones/aviso.png");
        if (source != null) data.putString("source", source);
        if (type != null) data.putString("type", type);
        return new RemoteMessage(data);
    }

    private List<Notification> shown() {
        // Every notification posted so far in this test.
        return shadowOf(notifications).getAllNotifications();
    }

    /** What the notification with the title opens when tapped. */
    private Intent opened(String title) {
        // findFirst().get() throws when no notification has the title, which fails the test.
        Notification notification = shown().stream().filter(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        // getSavedIntent returns the Intent the PendingIntent wraps, without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
