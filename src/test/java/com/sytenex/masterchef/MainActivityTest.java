/*
 * Tests what each drawer choice of MainActivity shows: tabs, a subsection dialog, a browser tab,
 * dialogs or the cover, and that the structure is fetched again and the screen rebuilt once it
 * expires. startMain runs SplashScreen with the setup flag already saved, passes the Intent it
 * starts to MainActivity and waits for the cover to fill. row finds a drawer entry by its text to
 * click it; title, assertTabs, tabTitles and drawerTitles read back what the choice produced.
 * startMain, row and title are also used by the other test classes in this package.
 */
package com.sytenex.masterchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.masterchef.fragments.BiografiaFragment;
import com.sytenex.masterchef.fragments.MediaFragment;
import com.sytenex.masterchef.fragments.NoticiasFragment;
import com.sytenex.masterchef.fragments.ParticipanteFragment;
import com.sytenex.masterchef.fragments.WebViewFragment;
import com.sytenex.masterchef.helpers.SerializerHelper;
import com.sytenex.masterchef.storage.PreferencesManager;
import com.sytenex.masterchef.widgets.ContenidoDestacadoPortadaView;
import com.sytenex.masterchef.widgets.UltimasNoticiasPortadaView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Its server's version is raised by the restart test to serve a changed structure.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void restartAfterTheExpirationTimeFetchesTheStructureAgainAndRebuildsDrawerAndCover() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        row(main, "El programa").performClick();
        // A restart right away, before expiry, must create no updates progress dialog, so the
        // getter stays null.
        controller.pause().stop().restart().start().resume();
        assertNull(main.getProgressDialogUpdates());

        // The current drawer row and first cover module are kept so that identity checks at the
        // end prove both were rebuilt.
        View drawerRow = row(main, "Inicio");
        View coverModule = ((ViewGroup) main.findViewById(R.id.portada)).getChildAt(0);
        // Moves Joda-Time's clock 2 hours ahead, which this test treats as past the structure's
        // expiry, so the next restart fetches it again.
        DateTimeUtils.setCurrentMillisOffset(TimeUnit.HOURS.toMillis(2));
        try {
            controller.pause().stop().restart().start().resume();
            // Before the version changes, the refetch keeps the drawer choice, so the title is
            // still El programa.
            assertTrue(StandInRule.until(() -> !main.getProgressDialogUpdates().isShowing(), 20000));
            assertEquals("El programa", title(main));

            // With version 2 the next expired restart receives a new structure, which replaces the
            // drawer and the cover.
            standIn.server.setVersion(2);
            controller.pause().stop().restart().start().resume();
            assertTrue(StandInRule.until(() -> !main.getProgressDialogUpdates().isShowing(), 20000));
            StandInRule.settle(20000);
        } finally {
            // Restoring the system clock in finally keeps the 2-hour offset from leaking into
            // later tests, even when an assertion fails.
            DateTimeUtils.setCurrentMillisSystem();
        }
        // The cached structure now has version 2, and the screen is back on the cover with the
        // edition's title.
        assertEquals(2, SerializerHelper.getEstructura(main).version);
        assertEquals("Edición 2", title(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sroll_container_portada).getVisibility());
        // assertNotSame compares identity, so new views that look the same pass while the old
        // instances fail.
        assertNotSame(drawerRow, row(main, "Inicio"));
        assertNotSame(coverModule, ((ViewGroup) main.findViewById(R.id.portada)).getChildAt(0));
    }

    @Test
    public void tabOptionsGetATabPerDataKeyAndPortadaShowsTheCoverAgain() throws Exception {
        MainActivity main = startMain().get();
        row(main, "El programa").performClick();
        // El programa has four tabs, and the web tab's title is empty.
        assertTabs(main, "El programa", NoticiasFragment.class, MediaFragment.class, MediaFragment.class, WebViewFragment.class);
        assertEquals(Arrays.asList("Noticias", "Vídeos", "Audios", ""), tabTitles(main));
        row(main, "Concursantes").performClick();
        assertTabs(main, "Concursantes", ParticipanteFragment.class);
        // Concursantes has a single fragment and its tab strip is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
        row(main, "El jurado").performClick();
        assertTabs(main, "El jurado", BiografiaFragment.class, MediaFragment.class);
        row(main, "Actualidad").performClick();
        assertTabs(main, "Actualidad", NoticiasFragment.class);

        // Inicio goes back to the cover: the title becomes the edition's, the scroll container
        // shows and the pager's adapter is removed.
        row(main, "Inicio").performClick();
        assertEquals("Edición 2", title(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sroll_container_portada).getVisibility());
        assertNull(((ViewPager) main.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void seccionOptionOffersItsSubsectionsAndShowsTheChosenOne() throws Exception {
        MainActivity main = startMain().get();
        View row = row(main, "Cocina");
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Cocina", ((TextView) dialog.findViewById(R.id.tv_custom_dialog)).getText().toString());
        ListView subsections = dialog.findViewById(R.id.lv_selector_subsection);
        // Cocina offers 2 subsections; tapping index 1 must close the dialog, mark the drawer row
        // selected and show that subsection's tabs under its own title.
        assertEquals(2, subsections.getCount());
        shadowOf(subsections).performItemClick(1);
        assertFalse(dialog.isShowing());
        assertTrue(row.isSelected());
        assertTabs(main, "Programas completos", MediaFragment.class);
    }

    @Test
    public void browserOptionOpensItsUrlInACustomTab() throws Exception {
        MainActivity main = startMain().get();
        // Registering a resolver for the VIEW Intent lets the custom tab launch find an activity
        // to start.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.rtve.es/programa/")), activity("browser"));
        row(main, "Web del programa").performClick();
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("http://www.rtve.es/programa/"), tab.getData());
        // The session extra marks the Intent as a custom tab launch and not a plain browser view.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void editionsOptionSwitchesColoursMenuAndCover() throws Exception {
        MainActivity main = startMain().get();
        row(main, "Otras ediciones").performClick();
        // Index 1 of the edition selector picks the other edition.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_selector_edicion)).performItemClick(1);
        StandInRule.settle(20000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        // The secondary colour is kept in preferences; 0 is returned when it is absent.
        assertEquals(Color.parseColor("#003C8F"), PreferencesManager.getInt("com.sytenex.masterchef.config_color_secundary_edition", 0));
        assertEquals("Edición 1", title(main));
        // The drawer is rebuilt from the other edition's structure, with these five rows in this
        // order.
        assertEquals(Arrays.asList("Inicio", "El programa", "Otras ediciones", "Información", "Configuración"), drawerTitles(main));
        ViewGroup cover = main.findViewById(R.id.portada);
        // Its cover has two modules, in this order.
        assertEquals(2, cover.getChildCount());
        assertTrue(cover.getChildAt(0) instanceof UltimasNoticiasPortadaView);
        assertTrue(cover.getChildAt(1) instanceof ContenidoDestacadoPortadaView);
    }

    @Test
    public void infoOptionShowsTheVersionAndWritesToSupport() throws Exception {
        MainActivity main = startMain().get();
        // The mail Intent needs a resolver too, or it could not be started.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), activity("mail"));
        row(main, "Información").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Versión 1.0", ((TextView) dialog.findViewById(R.id.tv_info_version)).getText().toString());
        dialog.findViewById(R.id.bt_info_contactar).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contacto@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The whole message text is the failure message, so a mismatch shows the body.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("Versión: 1.0"));
    }

    @Test
    public void configOptionSavesThePushNotificationSwitch() throws Exception {
        MainActivity main = startMain().get();
        row(main, "Configuración").performClick();
        SwitchCompat push = ShadowDialog.getLatestDialog().findViewById(R.id.switch_alert);
        // On a fresh run the push switch starts off.
        assertFalse(push.isChecked());
        push.performClick();
        // The click alone saves the preference; no closing or confirming is needed.
        assertTrue(PreferencesManager.getBoolean("com.sytenex.masterchef.config_receive_notifications", false));
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close_custom_dialog).performClick();
        // Reopening builds a new dialog, whose switch must show the saved value.
        row(main, "Configuración").performClick();
        assertTrue(((SwitchCompat) ShadowDialog.getLatestDialog().findViewById(R.id.switch_alert)).isChecked());
    }

    /**
     * Compares, in order, the fragment classes the pager's adapter returns for each position, then
     * the toolbar title, and requires the cover's scroll container to be GONE.
     */
    private static void assertTabs(MainActivity main, String title, Class<?>... fragments) {
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        List<Class<?>> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) shown.add(adapter.getItem(i).getClass());
        assertEquals(Arrays.asList(fragments), shown);
        assertEquals(title, title(main));
        assertEquals(View.GONE, main.findViewById(R.id.sroll_container_portada).getVisibility());
    }

    private static List<String> tabTitles(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a null tab text into the string null and does not throw.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /**
     * Collects the text of each drawer child that has a tv_menu_item; children without one are
     * skipped, so only titled rows count.
     */
    private static List<String> drawerTitles(MainActivity main) {
        ViewGroup menu = main.findViewById(R.id.ll_items_slide_menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = menu.getChildAt(i).findViewById(R.id.tv_menu_item);
            if (text != null) titles.add(text.getText().toString());
        }
        return titles;
    }

    /**
     * Builds a ResolveInfo whose package is the given name and whose activity name is that name
     * plus .Main, enough for the package manager shadow to resolve an Intent to it.
     */
    static ResolveInfo activity(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    /** Starts the program as a user who has set it up before: SplashScreen caches the structure and opens MainActivity. */
    static ActivityController<MainActivity> startMain() throws Exception {
        // Saved before SplashScreen starts, so it takes the returning user's path and not the
        // first-run settings dialog that PhoneScreensTest goes through.
        PreferencesManager.setBoolean("com.sytenex.masterchef.is_configure_app", true);
        Intent intent = SplashScreenTest.started(Robolectric.buildActivity(SplashScreen.class).setup().get());
        // setup() runs MainActivity through create, start and resume and makes it visible before
        // returning.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ViewGroup cover = controller.get().findViewById(R.id.portada);
        // The cover gaining a module means loading has ended; 60000 ms leaves room for the first
        // fetch of the structure.
        assertTrue(StandInRule.until(() -> cover.getChildCount() > 0, 60000));
        StandInRule.settle(20000);
        return controller;
    }

    /** The drawer row showing the title. */
    static View row(MainActivity main, String title) {
        ViewGroup menu = main.findViewById(R.id.ll_items_slide_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = menu.getChildAt(i).findViewById(R.id.tv_menu_item);
            // Returns the row's layout_item view, the one the tests click, and not the child
            // itself.
            if (text != null && text.getText().toString().equals(title)) return menu.getChildAt(i).findViewById(R.id.layout_item);
        }
        // An unknown title fails the test at once and names it.
        throw new AssertionError("no drawer row " + title);
    }

    /**
     * Reads the text of MainActivity's toolbar title view.
     */
    static String title(MainActivity main) {
        return main.getToolbarTitle().getText().toString();
    }
}
