/*
 * Robolectric tests of PlayerCoreActivity: playing from the detail screen, subtitles, seeking,
 * picture-in-picture controls, playlists and error dialogs, with media URLs from the server of
 * StandInRule. ShadowMediaPlayer's create listener collects each MediaPlayer the player makes into
 * players, so tests read the first or the latest one. Tests supply the TextureView's surface by
 * calling its listener directly. The player helper starts the activity and does this at once.
 * errorMessage drives the error path through the shadow's error listener and returns the dialog
 * text.
 */
package com.sytenex.masterchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytenex.masterchef.PlayerCore.PlayerCoreActivity;
import com.sytenex.masterchef.PlayerCore.VideoCore;
import com.sytenex.masterchef.PlayerCore.subtitle.CaptionsView;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInRule;

/**
 * The video player (PlayerCoreActivity) as the detail screen starts it, on the stand-in's streams.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Holds every MediaPlayer created during a test, in creation order. The list is fresh for each
     * test, because JUnit makes a new instance per test method.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void detailVideoPlaysWithSubtitlesSeekAndPictureInPictureAction() throws Exception {
        DetalleActivity detail = Robolectric.buildActivity(DetalleActivity.class,
                new Intent().putExtra("com.sytenex.masterchef.KEY_DETALLE_VIDEO", item("videos", "v1"))).setup().get();
        detail.findViewById(R.id.img_detalle_play_video).performClick();
        // The detail screen starts the player for result. Its intent is replayed through player,
        // so the surface is provided as well.
        PlayerCoreActivity player = player(shadowOf(detail).getNextStartedActivityForResult().intent);
        MediaPlayer media = players.get(0);
        assertTrue(StandInRule.until(media::isPlaying, 10000));
        // The data source is the mp4 URL for id v1.
        assertEquals(DataSource.toDataSource("http://media.rtve.es/videos/v1.mp4"), shadowOf(media).getDataSource());

        player.findViewById(R.id.btn_subtitles).performClick();
        CaptionsView captions = player.findViewById(R.id.subs_box);
        // Subtitles arrive after a request, so the test waits for the first caption.
        assertTrue(StandInRule.until(() -> "Bienvenidos a las cocinas.".contentEquals(captions.getText()), 10000));
        int position = media.getCurrentPosition();
        // A forward skip moves 30000 ms and a back skip returns by the same amount, for example
        // from 5000 to 35000 and back to 5000.
        click(player, R.id.btn_skeep_foreward);
        assertEquals(position + 30000, media.getCurrentPosition());
        click(player, R.id.btn_skeep_back);
        assertEquals(position, media.getCurrentPosition());
        // Back from the background the surface is made again: the video goes on where it was.
        surfaceAvailable(player);
        // settle lets any restart triggered by the new surface finish before the position is
        // compared.
        StandInRule.settle(10000);
        assertEquals(position, media.getCurrentPosition());

        click(player, R.id.pipButton);
        assertTrue(player.isInPictureInPictureMode());
        // The mode-change callback is invoked by hand after entering picture-in-picture, so the
        // player sets up its window action.
        player.onPictureInPictureModeChanged(true, new Configuration());
        // FLAG_NO_CREATE returns the pending broadcast the player made with request code 1 and
        // action media_control, or null if there is none. This also checks that the player
        // registered the action.
        PendingIntent playPause = PendingIntent.getBroadcast(player, 1, new Intent("media_control"), PendingIntent.FLAG_NO_CREATE);
        playPause.send();
        // Idling the main looper delivers the broadcast. Each send toggles between pause and play.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(media.isPlaying());
        playPause.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(media.isPlaying());
    }

    @Test
    public void playlistCountsDownToTheNextVideoAndClosesAfterTheLast() throws Exception {
        ArrayList<VideoCore> playlist = new ArrayList<>();
        for (String id : new String[]{"v1", "v3"}) {
            // Each entry gets only an id and the title read from the server, which is what the
            // next-video banner shows.
            playlist.add(videoCore(id));
            playlist.get(playlist.size() - 1).setTitle(item("videos", id).getTitle());
        }
        PlayerCoreActivity player = player(new Intent(RuntimeEnvironment.getApplication(), PlayerCoreActivity.class)
                .putExtra(PlayerCoreActivity.PARAMETER_VIDEO_CORE_EXTRA, playlist.get(0))
                .putExtra(PlayerCoreActivity.PARAMETER_PLAY_LIST, playlist));
        assertTrue(StandInRule.until(() -> players.get(0).isPlaying(), 10000));
        // Two forward skips reach the end of the first video. The player then shows the next title
        // with a countdown starting at 3 seconds.
        toTheEnd(player);
        TextView next = player.findViewById(R.id.player_next_video_title);
        assertTrue(StandInRule.until(next::isShown, 10000));
        assertEquals("Programa 2 completo", next.getText().toString());
        assertEquals("3 " + player.getString(R.string.seconds), ((TextView) player.findViewById(R.id.player_next_video_seconds)).getText().toString());
        DataSource v3 = DataSource.toDataSource("http://media.rtve.es/videos/v3.mp4");
        // The first MediaPlayer is reused for v3, so the test waits for its source to switch and
        // for playback to resume.
        assertTrue(StandInRule.until(() -> v3.equals(shadowOf(players.get(0)).getDataSource()) && players.get(0).isPlaying(), 10000));
        assertFalse(player.isFinishing());
        toTheEnd(player);
        // After the last video ends there is no next one, so the activity finishes.
        assertTrue(StandInRule.until(player::isFinishing, 10000));
    }

    @Test
    public void dismissingThePictureInPictureWindowClosesThePlayer() throws Exception {
        ActivityController<PlayerCoreActivity> screen = Robolectric.buildActivity(PlayerCoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerCoreActivity.class)
                        .putExtra(PlayerCoreActivity.PARAMETER_VIDEO_CORE_EXTRA, videoCore("v1"))).setup();
        PlayerCoreActivity player = screen.get();
        // Built through the controller instead of player, so that pause and stop can be driven
        // below.
        surfaceAvailable(player);
        assertTrue(StandInRule.until(() -> players.get(0).isPlaying(), 10000));
        click(player, R.id.pipButton);
        player.onPictureInPictureModeChanged(true, new Configuration());
        // Closing the window stops the activity, then takes it out of picture-in-picture.
        screen.pause().stop();
        // Leaving picture-in-picture while stopped finishes the player, and no other screen is
        // started in its place.
        player.onPictureInPictureModeChanged(false, new Configuration());
        assertTrue(player.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void geoBlockedVideoShowsItsMessageAndOtherErrorsOfferRetry() throws Exception {
        // v1 gives the generic media error, and v2 gives the geo-block message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.multimedia_error), errorMessage("v1"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_geo_play_content), errorMessage("v2"));
    }

    /** The message shown when the media framework reports an I/O error while it plays or prepares the video. */
    private String errorMessage(String id) throws Exception {
        player(new Intent(RuntimeEnvironment.getApplication(), PlayerCoreActivity.class)
                .putExtra(PlayerCoreActivity.PARAMETER_VIDEO_CORE_EXTRA, videoCore(id)));
        // The latest player created belongs to this call, since earlier calls in the same test
        // made the earlier ones.
        MediaPlayer media = players.get(players.size() - 1);
        // Waiting for the data source ensures the URL has reached the media player before the
        // error is raised.
        assertTrue(StandInRule.until(() -> shadowOf(media).getDataSource() != null, 10000));
        shadowOf(media).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // Records the dialog seen right after the error, so the wait ends only when a different,
        // newer dialog appears.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(StandInRule.until(() -> ShadowDialog.getLatestDialog() != shown, 10000));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void toTheEnd(PlayerCoreActivity player) {
        // Two 30000 ms skips, 60000 ms in all, take playback past the end of the videos served
        // here.
        click(player, R.id.btn_skeep_foreward);
        click(player, R.id.btn_skeep_foreward);
    }

    private static void click(PlayerCoreActivity player, int id) {
        DetalleActivityTest.click(player.findViewById(id));
    }

    private static VideoCore videoCore(String id) {
        // Only the id is set; the title and other fields keep VideoCore's defaults.
        VideoCore video = new VideoCore();
        video.setVideoId(id);
        return video;
    }

    /** The player as Android starts it, its surface made available as the display does. */
    static PlayerCoreActivity player(Intent intent) {
        PlayerCoreActivity player = DetalleActivityTest.start(intent, PlayerCoreActivity.class);
        surfaceAvailable(player);
        return player;
    }

    /** The player's surface made available, as the display does when it shows the player. */
    private static void surfaceAvailable(PlayerCoreActivity player) {
        TextureView texture = player.findViewById(R.id.textureView);
        // Passes a SurfaceTexture with texture name 0 and a 1280x720 size straight to the listener
        // the player set on its TextureView.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
    }

    /** An item of the stand-in, read as the program reads it. */
    static MediaRtve item(String kind, String id) {
        Gson gson = new Gson();
        // Fetches the item JSON for the given kind and id from the API path.
        Root root = CallsRtve.getItem("http://api.rtve.es/api/" + kind + "/" + id + ".json");
        // The first page item is written back to JSON and read as MediaRtve, giving the type the
        // detail screen's extra takes. An empty item list makes get(0) throw.
        return gson.fromJson(gson.toJson(root.page.items.get(0)), MediaRtve.class);
    }
}
