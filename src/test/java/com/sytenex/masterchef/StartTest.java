/*
 * Runs the whole launch as a user sees it: the launcher intent opens SplashScreen, the settings
 * dialog is closed, and the intent the splash then starts opens MainActivity. The test waits until
 * the cover shows a module and lets it settle. It then draws the decor view into a bitmap and
 * collects the texts on screen by walking the view tree. The edition title and the live show must
 * be among those texts.
 */
package com.sytenex.masterchef;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.sytenex.masterchef.dialog.SettingsViewModalDialog;

import standin.StandInRule;

/**
 * The start: the program as Android runs it, against the stand-in server. Writes what the screen shows to
 * target/start/screen.png and target/start/screen.txt (the texts on screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void startShowsTheNewestEditionCover() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the package manager's launch intent, so the splash starts the way the launcher
        // starts it.
        Activity splash = DetalleActivityTest.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), SplashScreen.class);
        assertTrue(String.valueOf(ShadowDialog.getShownDialogs()), StandInRule.until(() -> ShadowDialog.getLatestDialog() instanceof SettingsViewModalDialog, 60000));
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close_custom_dialog).performClick();
        Activity main = DetalleActivityTest.start(shadowOf(splash).getNextStartedActivity(), MainActivity.class);
        ViewGroup cover = main.findViewById(R.id.portada);
        assertTrue(StandInRule.until(() -> cover.getChildCount() > 0, 60000));
        // After the first module appears, settle lets the remaining requests and views finish
        // before the screen is drawn.
        StandInRule.settle(20000);

        File dir = new File("target/start");
        dir.mkdirs();
        View window = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The configured screen of 360x640 dp at
        // xhdpi (2 px per dp) is 720x1280 pixels, and NATIVE graphics mode makes draw render real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        visibleTexts(window, texts);
        // Files.write puts each text on its own line, in view-tree order.
        Files.write(new File(dir, "screen.txt").toPath(), texts);

        assertTrue(texts.toString(), texts.contains("Edición 2") && texts.contains("La final"));
    }

    /**
     * Walks the tree depth first. A view that is not shown is skipped together with all its
     * children. A TextView counts only if its text is non-empty and some part of it lies on
     * screen, as getGlobalVisibleRect reports.
     */
    private static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
