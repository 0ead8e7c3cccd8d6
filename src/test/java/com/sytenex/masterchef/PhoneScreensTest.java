/*
 * The walk shares one MainActivity and goes back to it, through drawerRow, after each detail
 * screen. Each step calls screen, then touch. screen idles the main looper, runs check over the
 * whole view tree and saves the picture. touch first passes its target through assertOnScreen,
 * then sends a down and an up at its centre to the root view and runs frames, so the next screen
 * has settled before it is checked.
 */
package com.sytenex.masterchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.masterchef.PlayerCore.PlayerCoreActivity;
import com.sytenex.masterchef.storage.PreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInRule;

/**
 * The program on a phone of 360 by 740 dp, walked from the start by touches as a user goes. On each screen that it
 * reaches, every control and text shown has a size and lies on the screen (below the fold only inside a scrolling
 * view); each touch lands where the control is drawn. Writes each screen to target/phone/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
public class PhoneScreensTest {

    /**
     * The rule's server answers the requests made during the walk.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void eachScreenFromTheStartIsReachedByTouch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = DetalleActivityTest.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), SplashScreen.class);
        // No setup flag is saved, so the first dialog to appear is taken as the settings dialog;
        // 60000 ms leaves room for the first load.
        assertTrue(StandInRule.until(() -> ShadowDialog.getLatestDialog() != null, 60000));
        StandInRule.settle(20000);
        Dialog settings = ShadowDialog.getLatestDialog();
        touch(screen(settings.getWindow(), "settings").findViewById(R.id.switch_alert));
        // Touching the switch saves the notification preference at once.
        assertTrue(PreferencesManager.getBoolean("com.sytenex.masterchef.config_receive_notifications", false));
        touch(settings.findViewById(R.id.img_close_custom_dialog));
        assertFalse(settings.isShowing());

        // MainActivity is built from the Intent SplashScreen started after the dialog closed.
        MainActivity main = DetalleActivityTest.start(SplashScreenTest.started(splash), MainActivity.class);
        ViewGroup cover = main.findViewById(R.id.portada);
        assertTrue(StandInRule.until(() -> cover.getChildCount() > 0, 60000));
        StandInRule.settle(20000);
        screen(main.getWindow(), "cover");

        drawerRow(main, "El programa");
        TabLayout tabs = screen(main.getWindow(), "programa").findViewById(R.id.tab_layout);
        touch(tabs.getTabAt(1).view);
        // Touching tab 1 must move the pager to page 1, the video list.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        AbsListView videos = main.findViewById(R.id.lv_media);
        assertTrue(StandInRule.until(() -> videos.getChildCount() > 0, 20000));
        // findViewById returns the first match in tree order, so this touches the first title
        // found in the video list.
        touch(screen(main.getWindow(), "videos").findViewById(R.id.lv_media).findViewById(R.id.tv_titulo_noticia));
        DetalleActivity detail = DetalleActivityTest.start(SplashScreenTest.started(main), DetalleActivity.class);
        StandInRule.settle(20000);
        touch(screen(detail.getWindow(), "detalle").findViewById(R.id.img_detalle_play_video));
        // The play button starts the player for a result; VideoPlayerTest.player builds it from
        // that Intent.
        PlayerCoreActivity player = VideoPlayerTest.player(shadowOf(detail).getNextStartedActivityForResult().intent);
        StandInRule.settle(20000);
        // A touch on the content view comes first; the second touch, on top_views_layout's first
        // child, must finish the player.
        touch(((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
        touch(((ViewGroup) screen(player.getWindow(), "player").findViewById(R.id.top_views_layout)).getChildAt(0));
        assertTrue(player.isFinishing());

        drawerRow(main, "Concursantes");
        RecyclerView grid = DetalleActivityTest.find(screen(main.getWindow(), "concursantes"), RecyclerView.class);
        touch(grid.getChildAt(0));
        // Touching the first cell starts the participant detail, which is built from that Intent.
        DetalleParticipanteActivity participant = DetalleActivityTest.start(shadowOf(main).getNextStartedActivity(), DetalleParticipanteActivity.class);
        StandInRule.settle(20000);
        touch(((TabLayout) screen(participant.getWindow(), "participante").findViewById(R.id.tab_layout)).getTabAt(1).view);
        assertEquals(1, ((ViewPager) participant.findViewById(R.id.viewpager)).getCurrentItem());

        drawerRow(main, "Cocina");
        // Touches the first subsection of the Cocina dialog, which must leave the title at
        // Recetas.
        touch(screen(ShadowDialog.getLatestDialog().getWindow(), "cocina").findViewById(R.id.tvSubsecction));
        StandInRule.settle(20000);
        assertEquals("Recetas", MainActivityTest.title(main));
    }

    /** Opens the drawer by its toolbar button and touches the row with the title. */
    private static void drawerRow(MainActivity main, String title) throws Exception {
        // Touches every ImageButton child of the toolbar to open the drawer, then checks and saves
        // the open drawer before touching the row.
        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) touch(toolbar.getChildAt(i));
        }
        screen(main.getWindow(), "drawer");
        touch(MainActivityTest.row(main, title));
        StandInRule.settle(20000);
    }

    /** A finger down and up at the middle of the view, given to its window as the screen gives it. */
    private static void touch(View view) {
        // Fails before touching when the view is hidden, has no size or lies outside the window,
        // so no touch lands where the user could not reach.
        assertOnScreen(view, false);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a 100 by 40 px view at 20,300 is touched at 70,320.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Sent to the root, the event goes through the normal dispatch down the tree as a real
        // touch would; the up follows 50 ms after the down, well under the long-press timeout.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(root);
    }

    /** Two thirds of a second of the display's frames: what the touch set moving (the drawer, a page) settles as the screen draws it. */
    private static void frames(View root) {
        // The canvas only receives drawing; nothing reads it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 steps of 33 ms make about 660 ms, each advancing the main looper and drawing, so
        // animations run frame by frame.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            root.draw(canvas);
        }
    }

    /** Checks every control and text shown in the window and writes its picture. */
    private static View screen(Window window, String name) throws Exception {
        // Idling first runs posted work so layout is current before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        View root = window.getDecorView();
        // The root starts unscrolled, so its own bounds and those of its children are held to the
        // window.
        check(root, false);
        File dir = new File("target/phone");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return root;
    }

    private static void check(View view, boolean scrolled) {
        // Hidden views and all their children are skipped.
        if (!view.isShown()) return;
        // In a ViewPager only the page shown now is checked: with 720 px pages and scrollX 720,
        // page 1 at left 720 gives 0 and is checked, page 0 gives -720 and is skipped.
        if (view.getParent() instanceof ViewPager) {
            int left = view.getLeft() - ((View) view.getParent()).getScrollX();
            if (left != 0) return;
        }
        // Only clickable views and non-empty texts must be on screen; plain layouts may reach past
        // it.
        if (view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0) assertOnScreen(view, scrolled);
        // Inside a ScrollView, list or RecyclerView the flag stays set for every descendant, so
        // they may lie above or below the window.
        boolean scrolling = scrolled || view instanceof ScrollView || view instanceof AbsListView || view instanceof RecyclerView;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) check(((ViewGroup) view).getChildAt(i), scrolling);
    }

    /** The view has a size and lies within the window; one inside a scrolling view may lie above or below it. */
    private static void assertOnScreen(View view, boolean scrolled) {
        // Names the view by class and resource entry for the failure messages.
        String what = view.getClass().getSimpleName() + (view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId()));
        assertTrue(what + " is not shown", view.isShown());
        assertTrue(what + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        // Horizontal bounds always apply, vertical ones only outside a scrolling view; at 360 by
        // 740 dp on xhdpi the screen is 720 by 1480 px, so a view at y 1500 fails unless scrolled.
        boolean inside = at[0] >= 0 && at[0] + view.getWidth() <= root.getWidth()
                && (scrolled || at[1] >= 0 && at[1] + view.getHeight() <= root.getHeight());
        assertTrue(what + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + " is off the screen", inside);
    }
}
