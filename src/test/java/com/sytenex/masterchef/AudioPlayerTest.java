/*
 * Robolectric tests that open DetalleActivity with an audio item. They drive playback through
 * AudioHelper, the in-view play/pause button and the first action of the posted notification.
 * Asynchronous steps are awaited with StandInRule.until or settle. The rule's server is switched
 * offline to check that a failed play, or a failed address lookup, does not leave the player
 * unable to start.
 */
package com.sytenex.masterchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sytenex.masterchef.player.AudioHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

/**
 * The audio player of the detail screen: its play button, ReproductorAudioView, AudioHelper, the bound
 * AudioService and the notification player.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void detailAudioPlaysAndPausesFromTheViewAndTheNotification() throws Exception {
        DetalleActivity detail = Robolectric.buildActivity(DetalleActivity.class,
                new Intent().putExtra("com.sytenex.masterchef.KEY_DETALLE_VIDEO", VideoPlayerTest.item("audios", "a1"))).setup().get();
        // Lets the detail's loading finish before the audio player view is checked for visibility.
        StandInRule.settle(10000);
        AudioHelper audio = AudioHelper.getInstance(detail);
        View playPause = detail.findViewById(R.id.audio_player).findViewById(R.id.img_play_pause);
        assertTrue(detail.findViewById(R.id.audio_player).isShown());
        DetalleActivityTest.click(detail.findViewById(R.id.img_detalle_play_audio));
        // Playback starts asynchronously, so the test polls hayAlgoSonando for up to ten seconds
        // instead of asserting right after the click.
        assertTrue(StandInRule.until(audio::hayAlgoSonando, 10000));
        assertTrue(audio.esLaCancionQueSuena("a1"));
        assertTrue(audio.getCurrentAudiourl().startsWith("http://www.rtve.es/ztnr/app_audio/audios/"));
        assertEquals("Entrevista al ganador", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.ic_music_note_white_24dp, notification().getSmallIcon().getResId());
        // While audio plays, the notification's first action carries the pause string. It must
        // switch to the play string once paused, and the lines below check both directions.
        assertEquals(detail.getString(R.string.pause), notification().actions[0].title.toString());

        // Pausing from the view is asserted with no wait, so it must take effect before
        // performClick returns.
        playPause.performClick();
        assertFalse(audio.hayAlgoSonando());
        assertEquals(detail.getString(R.string.play), notification().actions[0].title.toString());
        // Sending the action's PendingIntent toggles playback from the notification side, and the
        // wait covers the round trip.
        notification().actions[0].actionIntent.send();
        assertTrue(StandInRule.until(audio::hayAlgoSonando, 10000));
        assertEquals(detail.getString(R.string.pause), notification().actions[0].title.toString());
        notification().actions[0].actionIntent.send();
        assertTrue(StandInRule.until(() -> !audio.hayAlgoSonando(), 10000));
        assertEquals(detail.getString(R.string.play), notification().actions[0].title.toString());

        // A play that fails without network leaves the player usable once the network is back.
        standIn.server.setOnline(false);
        // With the server offline, the play attempt must fail and leave nothing playing.
        playPause.performClick();
        assertFalse(audio.hayAlgoSonando());
        standIn.server.setOnline(true);
        // The next click, with the server back, must start playback; a player stuck after the
        // earlier failure would fail this wait.
        playPause.performClick();
        assertTrue(StandInRule.until(audio::hayAlgoSonando, 10000));
    }

    @Test
    public void anAudioWhoseAddressFailedToResolvePlaysOnceTheNetworkIsBack() throws Exception {
        Intent intent = new Intent().putExtra("com.sytenex.masterchef.KEY_DETALLE_VIDEO", VideoPlayerTest.item("audios", "a1"));
        // The server goes offline before the activity is built, so any requests the screen makes
        // during setup fail.
        standIn.server.setOnline(false);
        DetalleActivity detail = Robolectric.buildActivity(DetalleActivity.class, intent).setup().get();
        StandInRule.settle(10000);
        standIn.server.setOnline(true);
        AudioHelper audio = AudioHelper.getInstance(detail);
        DetalleActivityTest.click(detail.findViewById(R.id.img_detalle_play_audio));
        StandInRule.settle(10000);
        // Playback is required only after this second click, with a settle between the two clicks.
        DetalleActivityTest.click(detail.findViewById(R.id.img_detalle_play_audio));
        assertTrue(StandInRule.until(audio::hayAlgoSonando, 10000));
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) reads the first notification the manager holds, and it throws if none has been
        // posted.
        return shadowOf(manager).getAllNotifications().get(0);
    }
}
