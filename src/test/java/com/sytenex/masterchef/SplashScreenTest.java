/*
 * Robolectric tests of SplashScreen, the launch activity, against the server of StandInRule: how
 * it caches the app structure, when it shows the settings dialog and when it goes on to
 * MainActivity. The server's version and online state are switched between starts of fresh
 * SplashScreen instances, and SerializerHelper.getEstructura reads back what was cached. The
 * started helper waits for and takes the activity a screen starts, and other test classes reuse
 * it.
 */
package com.sytenex.masterchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.sytenex.masterchef.dialog.SettingsViewModalDialog;
import com.sytenex.masterchef.helpers.SerializerHelper;
import com.sytenex.masterchef.storage.PreferencesManager;

import java.time.Duration;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * The application context, used for string resources and the cached structure.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartCachesTheStructureAndAsksForSettingsThenLaterStartsOpenMainWithTheNewestOne() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // On a first start, the settings dialog appears once the structure is cached. Up to 60000
        // ms are allowed for this.
        assertTrue(StandInRule.until(() -> ShadowDialog.getLatestDialog() instanceof SettingsViewModalDialog, 60000));
        Dialog settings = ShadowDialog.getLatestDialog();
        assertNotNull(settings.findViewById(R.id.switch_alert));
        assertEquals(1, SerializerHelper.getEstructura(app).version);
        // Nothing is started while the dialog is open; main opens only once it is closed.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        settings.findViewById(R.id.img_close_custom_dialog).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With a newer version on the server, a second start opens main directly and caches
        // version 2. It shows no further dialog, so the shown-dialog count stays at the one from
        // the first start.
        standIn.server.setVersion(2);
        assertEquals(MainActivity.class.getName(), started(Robolectric.buildActivity(SplashScreen.class).setup().get()).getComponent().getClassName());
        assertEquals(2, SerializerHelper.getEstructura(app).version);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // An older server version does not overwrite the cache, which stays at 2.
        standIn.server.setVersion(1);
        started(Robolectric.buildActivity(SplashScreen.class).setup().get());
        assertEquals(2, SerializerHelper.getEstructura(app).version);
    }

    @Test
    public void offlineStartOpensMainWithACachedStructureAndAlertsWithoutOne() throws Exception {
        // Marks the app as already configured, then takes the server offline before any structure
        // has been cached.
        PreferencesManager.setBoolean("com.sytenex.masterchef.is_configure_app", true);
        standIn.server.setOnline(false);
        SplashScreen first = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(StandInRule.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 60000));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_download_estructura), shadowOf(alert).getMessage().toString());
        // Accepting the download error finishes the splash without starting anything.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandInRule.until(first::isFinishing, 5000));
        assertNull(shadowOf(first).getNextStartedActivity());

        // One online start caches a structure. Then, with no network and the server offline, that
        // cached copy is enough to open main.
        standIn.server.setOnline(true);
        started(Robolectric.buildActivity(SplashScreen.class).setup().get());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        standIn.server.setOnline(false);
        assertEquals(MainActivity.class.getName(), started(Robolectric.buildActivity(SplashScreen.class).setup().get()).getComponent().getClassName());

        // Left with back during its delay, the splash opens nothing afterwards.
        ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Runs the main looper 3 seconds ahead, so any delayed start would have fired; none must
        // have.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /** The activity that the given one starts, once it has started one. */
    static Intent started(Activity from) throws InterruptedException {
        // peek leaves the intent in place while polling, and getNextStartedActivity then takes it,
        // so the next call sees only a later start.
        assertTrue(StandInRule.until(() -> shadowOf(from).peekNextStartedActivity() != null, 60000));
        return shadowOf(from).getNextStartedActivity();
    }
}
