/*
 * Robolectric tests of the main screen's cover (the R.id.portada group), fed by the server of
 * StandInRule: the order and content of its modules, repeated refreshes, a section item that fails
 * to open, and adding a live show to the calendar. Each test starts MainActivity through
 * MainActivityTest.startMain and then waits with StandInRule.until or settle, because the cover
 * fills its modules after their requests return. The nested Calendar provider is registered under
 * CalendarContract.AUTHORITY, so the app's inserts land in its events list, where the calendar
 * test reads them back. accept and text are the shared helpers for dialogs and text lookups.
 */
package com.sytenex.masterchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sytenex.masterchef.api.objects.estructura.Portada;
import com.sytenex.masterchef.api.objects.modulos.ProximoDirecto;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.Item;
import com.sytenex.masterchef.helpers.DateHelper;
import com.sytenex.masterchef.helpers.EstructuraSingleton;
import com.sytenex.masterchef.widgets.ContenidoDestacadoPortadaView;
import com.sytenex.masterchef.widgets.DirectoPortadaView;
import com.sytenex.masterchef.widgets.PortadaView;
import com.sytenex.masterchef.widgets.ScraperPortadaView;
import com.sytenex.masterchef.widgets.ScraperSeccionesPortadaView;
import com.sytenex.masterchef.widgets.UltimasNoticiasPortadaView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class PortadaTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void coverShowsEachModuleAndOnlyTheLiveShowsInsideTheirActivationTime() throws Exception {
        // The cover's children are read by position. Children 0 to 2 are the live-show cards, and
        // 3 to 6 are the news, scraper, sections and featured modules, as the instanceof checks
        // below assert.
        ViewGroup cover = MainActivityTest.startMain().get().findViewById(R.id.portada);
        ViewPager latest = cover.getChildAt(3).findViewById(R.id.viewpager_ultimas_noticias);
        AdapterView<?> scraper = cover.getChildAt(4).findViewById(R.id.scraper_portada_list);
        AdapterView<?> sections = cover.getChildAt(5).findViewById(R.id.scraper_secciones_portada_list);
        ViewPager featured = cover.getChildAt(6).findViewById(R.id.viewpager_contenido_destacado);
        // Adapters and lists fill only after their requests return, so every later read waits
        // here, up to 20000 ms, until all four modules have data.
        assertTrue(StandInRule.until(() -> latest.getAdapter() != null && scraper.getCount() > 0 && sections.getCount() > 0 && featured.getAdapter() != null, 20000));
        List<String> lives = new ArrayList<>();
        // Collects the title of each DirectoPortadaView in child order. The expected list below
        // means exactly these three live shows are shown, so any other live show in the data is
        // left out.
        for (int i = 0; i < cover.getChildCount(); i++) {
            if (cover.getChildAt(i) instanceof DirectoPortadaView) lives.add(text(cover.getChildAt(i), R.id.tv_titulo_proximo_directo));
        }
        assertEquals(Arrays.asList("La final", "Cocinas en directo", "Cocinas mañana"), lives);
        View next = cover.getChildAt(0);
        // The countdown is summed into seconds. For example, hours 01, minutes 59 and seconds 30
        // give 3600 + 3540 + 30 = 7170, which lies in the accepted range from just over 7000 up to
        // 7200.
        int seconds = Integer.parseInt(text(next, R.id.next_live_countdown_hours)) * 3600 + Integer.parseInt(text(next, R.id.next_live_countdown_minutes)) * 60
                + Integer.parseInt(text(next, R.id.next_live_countdown_seconds));
        assertEquals("00", text(next, R.id.next_live_countdown_days));
        assertTrue(String.valueOf(seconds), seconds > 7000 && seconds <= 7200);
        // Only the show already on air (child 1) carries the play icon. The upcoming card at child
        // 0 has none, and child 2 is one day away.
        assertNull(next.findViewById(R.id.img_play_directo));
        assertNotNull(cover.getChildAt(1).findViewById(R.id.img_play_directo));
        assertEquals("01", text(cover.getChildAt(2), R.id.next_live_countdown_days));

        assertTrue(cover.getChildAt(3) instanceof UltimasNoticiasPortadaView);
        assertEquals(2, latest.getAdapter().getCount());
        assertEquals("Primera expulsión de la edición", text(latest, R.id.tv_ultima_noticia));
        assertTrue(cover.getChildAt(4) instanceof ScraperPortadaView);
        assertEquals("Lo último", text(cover.getChildAt(4), R.id.tv_titulo_scraper_portada));
        assertEquals(2, scraper.getCount());
        assertTrue(cover.getChildAt(5) instanceof ScraperSeccionesPortadaView);
        assertEquals("Recetas", text(sections, R.id.section_name));
        // Finds the first section item flagged fake, which the click below opens as a web link.
        // The loop needs such an item before the end of the list.
        int web = 0;
        while (!((Item) sections.getItemAtPosition(web)).getIsFake()) web++;
        Uri url = Uri.parse("http://www.rtve.es/programa/");
        // Registers a resolver for ACTION_VIEW on this URL, so the app's view intent resolves to
        // an activity and is recorded as started.
        shadowOf(cover.getContext().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, url), MainActivityTest.activity("browser"));
        sections.performItemClick(sections.getAdapter().getView(web, null, sections), web, web);
        assertEquals(url, shadowOf((Activity) cover.getContext()).getNextStartedActivity().getData());
        assertTrue(cover.getChildAt(6) instanceof ContenidoDestacadoPortadaView);
        assertEquals("Destacados", text(cover.getChildAt(6), R.id.tv_titulo_contenido_destacado));
        assertEquals(2, featured.getAdapter().getCount());
    }

    @Test
    public void twoCoverRefreshesInARowShowEachModuleOnce() throws Exception {
        MainActivity main = MainActivityTest.startMain().get();
        PortadaView cover = main.findViewById(R.id.portada);
        int modules = cover.getChildCount();
        // Refreshes with the structure of the currently selected edition, which the cover already
        // shows, so the module count should stay the same.
        List<Portada> portada = EstructuraSingleton.getInstance(main).getPortada(EstructuraSingleton.getInstance(main).getOrdenEdicionSeleccionada());
        // The two calls in a row, with no wait between them, check that the second refresh does
        // not add its modules on top of those from the first.
        cover.setData(portada);
        cover.setData(portada);
        StandInRule.settle(20000);
        assertEquals(modules, cover.getChildCount());
    }

    @Test
    public void aSectionItemThatIsGoneClosesTheLoadingAndOpensNothing() throws Exception {
        MainActivity main = MainActivityTest.startMain().get();
        AdapterView<?> sections = ((ViewGroup) main.findViewById(R.id.portada)).getChildAt(5).findViewById(R.id.scraper_secciones_portada_list);
        assertTrue(StandInRule.until(() -> sections.getCount() > 0, 20000));
        int gone = 0;
        while (!"n9".equals(((Item) sections.getItemAtPosition(gone)).getId())) gone++;
        sections.performItemClick(sections.getAdapter().getView(gone, null, sections), gone, gone);
        // The click first shows a loading dialog. The test then waits for it to close and checks
        // that no screen opens.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(StandInRule.until(() -> !loading.isShowing(), 10000));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void calendarIconAddsTheLiveShowToTheCalendarOnceWritingIsAllowed() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Fixes the default time zone so that the live show's date handling does not depend on the
        // machine. The finally block restores the previous zone, so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Atlantic/Canary"));
        try {
            MainActivity main = MainActivityTest.startMain().get();
            // Registers the Calendar provider below under the calendar authority, so the app's
            // queries and inserts reach it.
            Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
            View icon = ((ViewGroup) main.findViewById(R.id.portada)).getChildAt(0).findViewById(R.id.img_calendario_directo);
            // Without calendar permission, the click and two confirmed dialogs end in a request
            // for WRITE_CALENDAR, and no event is written.
            icon.performClick();
            accept();
            accept();
            assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            assertTrue(calendar.events.isEmpty());

            // Grants both permissions and passes the result to the activity with the same request
            // code it asked with, as the system would.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
            main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                    new String[] {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            icon.performClick();
            accept();
            ProximoDirecto live = (ProximoDirecto) icon.getTag();
            // Two inserts have reached the provider by now. The test checks the second, whose
            // start and end must be the live show's fechaDirecto and fechaDesactivacion as parsed
            // by DateHelper.
            assertEquals(2, calendar.events.size());
            ContentValues event = calendar.events.get(1);
            assertEquals(DateHelper.parsearFechaDirecto(live.fechaDirecto).getMillis(), (long) event.getAsLong(CalendarContract.Events.DTSTART));
            assertEquals(DateHelper.parsearFechaDirecto(live.fechaDesactivacion).getMillis(), (long) event.getAsLong(CalendarContract.Events.DTEND));
            assertTrue(event.getAsString(CalendarContract.Events.DESCRIPTION).contains("La final"));
            assertEquals(main.getString(R.string.app_name), event.getAsString(CalendarContract.Events.TITLE));
            // The calendar id comes from the only row the Calendar provider's query returns.
            assertEquals(7L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Confirms the latest alert dialog and waits up to 5000 ms for it to close, so a later call
     * picks up the next dialog and not this one.
     */
    private static void accept() throws InterruptedException {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandInRule.until(() -> !dialog.isShowing(), 5000));
    }

    private static String text(View parent, int id) {
        // The view with this id must be a TextView under parent. Otherwise findViewById gives null
        // or the cast fails, and the test errors.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The calendar provider of the device: one writable calendar, id 7; keeps the events inserted. */
    public static class Calendar extends ContentProvider {
        /**
         * Holds every ContentValues passed to insert, in call order; the calendar test reads them
         * by index.
         */
        final List<ContentValues> events = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // The returned URI ends with the count after adding, so the first insert gives .../1
            // and the second .../2.
            return Uri.withAppendedPath(uri, String.valueOf(events.size()));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Whatever the selection, the cursor has one row holding 7. MatrixCursor.addRow
            // requires as many values as there are columns, so this works only for a one-column
            // projection.
            MatrixCursor calendars = new MatrixCursor(projection);
            calendars.addRow(new Object[] {7L});
            return calendars;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations report no type and change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
