/*
 * Robolectric tests that reach DetalleActivity and DetalleActivityTablet from the cover's news
 * pager, and that open a news item whose body DetalleView splits into text, image, video, audio,
 * embed and recipe views. The static helpers at the end are shared with the other test classes.
 * click idles the main looper after each click, start checks the intent's target class before
 * building the activity, and find, all and withText walk the view tree depth first. Image checks
 * compare the server's logged requests against a resizer URL built from the view's current size.
 */
package com.sytenex.masterchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.sytenex.masterchef.PlayerCore.VideoCore;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.widgets.UltimasNoticiasPortadaView;
import com.sytenex.masterchef.widgets.detalle.DetalleView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInRule;

/**
 * The detail screens as the cover, the program's tabs and a news body open them.
 */
@RunWith(RobolectricTestRunner.class)
public class DetalleActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void newsFromTheCoverShowsItsRelatedVideoSharesAndGoesBack() throws Exception {
        MainActivity main = MainActivityTest.startMain().get();
        // Opens the first page of the latest-news pager on the cover.
        click(find(find(root(main), UltimasNoticiasPortadaView.class), ViewPager.class).getChildAt(0));
        DetalleActivity detail = start(shadowOf(main).getNextStartedActivity(), DetalleActivity.class);
        // Waits until the play button shows and the header image has been requested at the view's
        // size; these conditions may be met at different moments.
        assertTrue(StandInRule.until(() -> detail.findViewById(R.id.img_detalle_play_video).isShown() && requested(detail.findViewById(R.id.img_detalle), "imagenes/videos/v3.png"), 20000));
        assertEquals("Primera expulsión", ((TextView) detail.findViewById(R.id.tv_titulo_detalle)).getText().toString());

        click(detail.findViewById(R.id.img_detalle_play_video));
        // The started player's VideoCore extra identifies the video by id.
        assertEquals("v3", videoCore(shadowOf(detail).getNextStartedActivity()).getVideoId());
        click(detail.findViewById(R.id.fab_compartir_detalle));
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent's text must be the news page address.
        assertEquals("http://www.rtve.es/n/n3/", share.getStringExtra(Intent.EXTRA_TEXT));
        click(detail.findViewById(R.id.cv_content_back));
        assertTrue(detail.isFinishing());
        // Going back finishes the activity without starting another screen.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-large-land")
    public void tabletDetailListsTheCoverItemsAndOpensOneInPlace() throws Exception {
        MainActivity main = MainActivityTest.startMain().get();
        click(find(find(root(main), UltimasNoticiasPortadaView.class), ViewPager.class).getChildAt(0));
        DetalleActivityTablet detail = start(shadowOf(main).getNextStartedActivity(), DetalleActivityTablet.class);
        ListView list = detail.findViewById(R.id.noticiasList);
        assertTrue(StandInRule.until(() -> requested(detail.findViewById(R.id.img_detalle), "imagenes/videos/v3.png"), 20000));
        assertTrue(list.isShown());
        // The side list holds the two cover items. Clicking the second loads it into the same
        // activity, as the new title and played video id show.
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 and id 1 select the second row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Programa 1 completo", ((TextView) detail.findViewById(R.id.tv_titulo_detalle)).getText().toString());
        click(detail.findViewById(R.id.img_detalle_play_video));
        assertEquals("v1", videoCore(shadowOf(detail).getNextStartedActivity()).getVideoId());
    }

    @Test
    public void newsBodyIsSplitIntoItsElements() throws Exception {
        Gson gson = new Gson();
        // The fetched item is round-tripped through Gson to turn it into the NoticiaRtve the
        // intent extra needs.
        Object item = CallsRtve.getItem("http://api.rtve.es/api/noticias/nd1").page.items.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalleActivity.class)
                .putExtra("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", gson.fromJson(gson.toJson(item), NoticiaRtve.class));
        DetalleActivity detail = start(intent, DetalleActivity.class);
        View body = detail.findViewById(R.id.detalle_view);
        // The body renders asynchronously, so the test waits for one known paragraph before
        // checking the rest.
        assertTrue(StandInRule.until(() -> withText(body, "Esta noche, la final en directo") != null, 20000));

        // Paragraph texts end with two newlines, and withText matches exactly, so the newlines are
        // part of the expected string.
        assertNotNull(withText(body, "La final en las redes.\n\n"));
        assertNotNull(body.findViewById(R.id.img_imagen_detalle));
        click(body.findViewById(R.id.img_video_detalle));
        assertEquals("v1", videoCore(shadowOf(detail).getNextStartedActivity()).getVideoId());
        // The audio element shows position and total length before anything plays.
        assertEquals("00:00 / 10:00", ((TextView) body.findViewById(R.id.audio_player_detalle).findViewById(R.id.tv_duracion_pista)).getText().toString());
        assertNotNull(withText(body, "Spotify"));
        // Embeds are told apart by order: the first WebView loads a URL, the second is given HTML
        // data, whose text must hold the video plugin address.
        List<WebView> embeds = all(body, WebView.class, new ArrayList<>());
        assertEquals("https://www.instagram.com/p/Bfinal1/embed/captioned/", shadowOf(embeds.get(0)).getLastLoadedUrl());
        assertTrue(shadowOf(embeds.get(1)).getLastLoadData().data.contains("https://www.facebook.com/plugins/video.php?href=final"));
        assertEquals("Croquetas", ((TextView) body.findViewById(R.id.tvTituloReceta)).getText().toString());
        assertNotNull(withText(body, "Harina"));
        assertNotNull(withText(body, "Freír."));
    }

    @Test
    public void aBodySetAgainBeforeTheFirstIsReadyShowsOnlyTheLastOne() throws Exception {
        MainActivity main = MainActivityTest.startMain().get();
        click(find(find(root(main), UltimasNoticiasPortadaView.class), ViewPager.class).getChildAt(0));
        DetalleActivity detail = start(shadowOf(main).getNextStartedActivity(), DetalleActivity.class);
        StandInRule.settle(20000);
        DetalleView body = detail.findViewById(R.id.detalle_view);
        // Two setContenido calls in a row, the first with a video element, check that a body
        // replaced before it was ready does not reach the adapter.
        body.setContenido("<p>Primer texto</p><div data-video=\"v1\"></div>");
        body.setContenido("<p>Segundo texto</p>");
        StandInRule.settle(20000);
        assertNotNull(withText(body, "Segundo texto\n\n"));
        assertEquals(null, withText(body, "Primer texto\n\n"));
        // Exactly one adapter item may remain, the second body's paragraph.
        assertEquals(1, body.getAdapter().getItemCount());
    }

    /** The view's image was fetched through the image resizer, at the view's size. */
    private boolean requested(ImageView view, String image) {
        // Matches the server's logged request exactly, width and height included, so a request
        // made at another size does not count.
        return standIn.server.requests.contains("img.rtve.es/i/?w=" + view.getWidth() + "&h=" + view.getHeight() + "&crop=yes&o=yes&i=http://img.rtve.es/" + image);
    }

    /** Clicks and runs what the click posted: ButterKnife's listeners take one click a frame. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Intent intent, Class<T> type) {
        // Fails when the intent targets another class, such as the phone detail when the tablet
        // one was expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static VideoCore videoCore(Intent intent) {
        // The player gets its VideoCore as a serializable extra under this key; if it is missing
        // this returns null and the callers' getVideoId throws.
        return (VideoCore) intent.getSerializableExtra("player_core.parameter_video_core");
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static <T extends View> T find(View view, Class<T> type) {
        List<T> found = all(view, type, new ArrayList<>());
        // Returns the first match in parent-before-children order, or null when there is none.
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        // The view is tested before its children, and recursion only descends into ViewGroups. The
        // same list is filled and returned, so callers pass a fresh one.
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    static View withText(View view, String text) {
        for (TextView candidate : all(view, TextView.class, new ArrayList<>())) {
            // The whole text must match exactly, case and trailing newlines included; the first
            // match in tree order wins.
            if (candidate.getText().toString().equals(text)) return candidate;
        }
        return null;
    }
}
