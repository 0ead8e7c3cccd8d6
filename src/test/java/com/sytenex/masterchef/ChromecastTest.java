/*
 * Robolectric tests for handing playback to a cast session. A detail screen's cast button must
 * advertise the app's receiver id. When a session starts while the video player is open, the
 * player finishes with RESULT_OK, and the calling screen then loads the item on the remote media
 * client. The second test also stores the fetched structure first, so MainActivity's live cover
 * item can be clicked and must load a live stream. Remote loads are asynchronous, so each is
 * polled with StandInRule.until.
 */
package com.sytenex.masterchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.sytenex.masterchef.PlayerCore.PlayerCoreActivity;
import com.sytenex.masterchef.api.Calls;
import com.sytenex.masterchef.api.objects.estructura.Participante;
import com.sytenex.masterchef.chromecast.ExpandedControlsActivity;
import com.sytenex.masterchef.helpers.SerializerHelper;
import com.sytenex.masterchef.widgets.DirectoPortadaView;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

/**
 * Chromecast on the cast stand-in: the cast button, and the items that the screens load on the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ChromecastTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void detailVideoGoesToTheReceiverWhenASessionConnectsToThePlayer() throws Exception {
        DetalleActivity detail = Robolectric.buildActivity(DetalleActivity.class,
                new Intent().putExtra("com.sytenex.masterchef.KEY_DETALLE_VIDEO", VideoPlayerTest.item("videos", "v1"))).setup().get();
        // The cast button is the media-route menu item. Its route selector must hold the cast
        // control category suffixed with R.string.cast_id.
        MenuItem castButton = shadowOf(detail).getOptionsMenu().findItem(R.id.media_route_menu_item);
        MediaRouteActionProvider provider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(castButton);
        assertTrue(provider.getRouteSelector().hasControlCategory("com.google.android.gms.cast.CATEGORY_CAST/" + detail.getString(R.string.cast_id)));

        // Play starts PlayerCoreActivity for a result, which is why the intent is read with
        // getNextStartedActivityForResult.
        detail.findViewById(R.id.img_detalle_play_video).performClick();
        Intent playerIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        PlayerCoreActivity player = VideoPlayerTest.player(playerIntent);
        SessionManager sessions = CastContext.getSharedInstance(detail).getSessionManager();
        // Starting a session while the player is in front must make the player finish with
        // RESULT_OK.
        sessions.startSession(new Intent());
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

        // Robolectric does not deliver activity results by itself, so the player's result is fed
        // back by hand; the remote load is awaited only after this.
        shadowOf(detail).receiveResult(playerIntent, Activity.RESULT_OK, null);
        assertTrue(StandInRule.until(() -> sessions.getCurrentCastSession().getRemoteMediaClient().getMediaInfo() != null, 10000));
        MediaInfo loaded = sessions.getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
        // The content id must be the video's file, the first media track its subtitle file, and
        // the expanded controls activity must open after the load.
        assertEquals("http://media.rtve.es/videos/v1.mp4", loaded.getContentId());
        assertEquals("http://www.rtve.es/resources/subtitulos/v1.srt", loaded.getMediaTracks().get(0).getContentId());
        assertEquals(ExpandedControlsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void participantVideoAndLiveShowGoToTheReceiver() throws Exception {
        // Fetches the structure through Calls and stores it with SerializerHelper before any
        // screen starts; toBlocking().first() blocks until the first emission.
        SerializerHelper.serializeOrReplaceEstructura(RuntimeEnvironment.getApplication(), Calls.getEstructura().toBlocking().first());
        Participante marta = new Participante();
        // The participant is built by hand with only a name and a biography URL.
        marta.nombre = "Marta";
        marta.urlBiografia = "http://www.rtve.es/api/concursantes/marta/biografia.json";
        DetalleParticipanteActivity participant = Robolectric.buildActivity(DetalleParticipanteActivity.class,
                new Intent().putExtra("com.sytenex.masterchef.KEY_DETALLE_PARTICIPANTE", marta)).setup().get();
        StandInRule.settle(10000);
        participant.findViewById(R.id.img_detalle_play_video).performClick();
        Intent playerIntent = shadowOf(participant).getNextStartedActivityForResult().intent;
        VideoPlayerTest.player(playerIntent);
        SessionManager sessions = CastContext.getSharedInstance(participant).getSessionManager();
        sessions.startSession(new Intent());
        shadowOf(participant).receiveResult(playerIntent, Activity.RESULT_OK, null);
        assertTrue(StandInRule.until(() -> sessions.getCurrentCastSession().getRemoteMediaClient().getMediaInfo() != null, 10000));
        // The participant's biography video must arrive on the receiver as v3.
        assertEquals("http://media.rtve.es/videos/v3.mp4", sessions.getCurrentCastSession().getRemoteMediaClient().getMediaInfo().getContentId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInRule.settle(10000);
        // Walks every DirectoPortadaView under the main window and clicks only the one whose
        // upcoming-live title matches exactly.
        for (DirectoPortadaView live : DetalleActivityTest.all(main.getWindow().getDecorView(), DirectoPortadaView.class, new ArrayList<>())) {
            if ("Cocinas en directo".contentEquals(((TextView) live.findViewById(R.id.tv_titulo_proximo_directo)).getText())) live.performClick();
        }
        // The live item must reach the receiver with the live stream type and carry its title in
        // the metadata.
        assertTrue(StandInRule.until(() -> sessions.getCurrentCastSession().getRemoteMediaClient().getMediaInfo().getStreamType() == MediaInfo.STREAM_TYPE_LIVE, 10000));
        assertEquals("Cocinas en directo", sessions.getCurrentCastSession().getRemoteMediaClient().getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
    }
}
