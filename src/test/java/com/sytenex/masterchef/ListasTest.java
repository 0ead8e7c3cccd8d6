/*
 * Drives the lists that MainActivity shows for a drawer row, under Robolectric, with StandInRule's
 * server behind them. Each test opens a row through open and waits, with 20000 ms limits, through
 * StandInRule.until and settle. It then scrolls, taps or rebinds a row and checks the ids loaded
 * or the Intent started for DetalleActivity. Paging is tested by selecting the last row, which
 * must bring in the next page, and again after a page request failed while the server was offline.
 */
package com.sytenex.masterchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    /**
     * Prefix of the request paths recorded by the rule's server; the failure test appends the
     * page-1 queries of the news and video lists to it.
     */
    private static final String PROGRAMA = "www.rtve.es/api/programas/programa/";

    /**
     * Gives each test the server whose recorded requests and online switch the failure test reads
     * and flips.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void newsListLoadsTheNextPageAtItsEndAndOpensTheTappedItem() throws Exception {
        MainActivity main = open("El programa");
        ListView news = main.findViewById(R.id.lv_noticia);
        // Rows must exist before the last one can be selected; selecting it is what must make the
        // count pass 2.
        assertTrue(StandInRule.until(() -> news.getCount() > 0, 20000));
        news.setSelection(news.getCount() - 1);
        assertTrue(StandInRule.until(() -> news.getCount() > 2, 20000));
        // Lets further responses land, so the ids collected below are final and not taken partway
        // through a load.
        StandInRule.settle(20000);
        List<String> ids = new ArrayList<>();
        // Collecting contentId in adapter order shows both pages joined as n3, n2, n1, with no
        // item repeated.
        for (int i = 0; i < news.getCount(); i++) ids.add(((NoticiaRtve) news.getItemAtPosition(i)).contentId);
        assertEquals(Arrays.asList("n3", "n2", "n1"), ids);
        int last = news.getCount() - 1;
        // performItemClick needs the child view, whose index is the position minus the first
        // visible one; with 3 rows all visible, last = 2 and the child index is 2 - 0 = 2.
        news.performItemClick(news.getChildAt(last - news.getFirstVisiblePosition()), last, last);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetalleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("n1", ((NoticiaRtve) detail.getSerializableExtra("com.sytenex.masterchef.KEY_DETALLE_NOTICIA")).contentId);
    }

    @Test
    public void scraperListOpensTheTappedItemOnceFetched() throws Exception {
        MainActivity main = open("Actualidad");
        ListView list = main.findViewById(R.id.lv_noticia);
        assertTrue(StandInRule.until(() -> list.getCount() > 2, 20000));
        // Position 2 is the third row, which must carry item a1.
        shadowOf(list).performItemClick(2);
        // The Intent is taken through SplashScreenTest.started and not read right after the tap,
        // since the item opens only once fetched.
        Intent detail = SplashScreenTest.started(main);
        assertEquals(DetalleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1", ((MediaRtve) detail.getSerializableExtra("com.sytenex.masterchef.KEY_DETALLE_VIDEO")).contentId);
    }

    @Test
    public void scraperRowReusedForAnItemWithoutImageShowsThePlaceholder() throws Exception {
        MainActivity main = open("Actualidad");
        ListView list = main.findViewById(R.id.lv_noticia);
        assertTrue(StandInRule.until(() -> list.getCount() > 2, 20000));
        // Settling first lets row 1 load its image, so the row reused below holds a drawable that
        // getView must replace.
        StandInRule.settle(20000);
        // The row showing item 1 and its image is reused, as the list does, for the last item, which has none.
        View row = list.getAdapter().getView(list.getCount() - 1, list.getChildAt(1 - list.getFirstVisiblePosition()), list);
        // A second settle lets image work started by getView finish before the drawable is read.
        StandInRule.settle(20000);
        // getCreatedFromResId gives the resource the drawable came from, proving the placeholder
        // replaced the old image.
        assertEquals(R.drawable.noimagen, shadowOf(((ImageView) row.findViewById(R.id.img_scraper)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgainAtTheListsEnd() throws Exception {
        MainActivity main = MainActivityTest.startMain().get();
        // Unlike open, there is no settle after the click, so going offline can fall between the
        // first pages and the next ones.
        MainActivityTest.row(main, "El programa").performClick();
        // The first pages are asked for at once; the next ones, asked for once those are shown, fail.
        long end = System.currentTimeMillis() + 20000;
        // Polls every 20 ms for at most 20 s until both page-1 requests are recorded; past the
        // deadline the loop just ends and the counts below decide.
        while (!standIn.server.requests.containsAll(Arrays.asList(PROGRAMA + "noticias.json?size=20&page=1",
                PROGRAMA + "videos.json?size=20&page=1")) && System.currentTimeMillis() < end) Thread.sleep(20);
        standIn.server.setOnline(false);
        StandInRule.settle(20000);
        ListView news = main.findViewById(R.id.lv_noticia);
        ListView videos = main.findViewById(R.id.lv_media);
        // Each list keeps its 2 rows, as the pages requested while offline added none.
        assertEquals(2, news.getCount());
        assertEquals(2, videos.getCount());
        // Back online before scrolling, so only a renewed request at the list's end can bring in a
        // third row.
        standIn.server.setOnline(true);
        news.setSelection(news.getCount() - 1);
        videos.setSelection(videos.getCount() - 1);
        // Both lists reaching 3 shows that the failed page was asked for again and not dropped.
        assertTrue(StandInRule.until(() -> news.getCount() == 3 && videos.getCount() == 3, 20000));
    }

    @Test
    public void videoListOpensTheTappedItem() throws Exception {
        MainActivity main = open("El programa");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        StandInRule.settle(20000);
        ListView videos = main.findViewById(R.id.lv_media);
        assertTrue(StandInRule.until(() -> videos.getCount() == 3, 20000));
        shadowOf(videos).performItemClick(1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetalleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("v2", ((MediaRtve) detail.getSerializableExtra("com.sytenex.masterchef.KEY_DETALLE_VIDEO")).contentId);
    }

    @Test
    public void webTabLoadsItsUrl() throws Exception {
        MainActivity main = open("El programa");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        StandInRule.settle(20000);
        WebView web = main.findViewById(R.id.webview_fragment);
        assertEquals("http://www.rtve.es/programa/", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Starts MainActivity as a returning user, taps the drawer row with the given title and
     * settles, so its tabs and lists exist before the caller looks them up.
     */
    private static MainActivity open(String drawerRow) throws Exception {
        MainActivity main = MainActivityTest.startMain().get();
        MainActivityTest.row(main, drawerRow).performClick();
        StandInRule.settle(20000);
        return main;
    }
}
