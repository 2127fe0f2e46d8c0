/*
 * One test drives the whole app. It chooses the backend from the march.port system property, then
 * follows launch intents screen by screen. Each activity is built through resume, and its looper
 * is polled until it starts another screen. The last screen built is drawn, with any dialog still
 * showing drawn on top. The test asserts only that the saved PNG is not empty.
 */
package com.bellanor.riverbankwallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.MarchServer;

/**
 * Runs the app in its host against the march-server stand-in, as README's run command does:
 * -Dmarch.port=N points the app at a server already listening on that port, else one starts
 * in-process. The app is launched from its manifest's launcher entry, each screen it starts is
 * opened in turn while the main looper runs, and the screen it lands on is written to
 * target/app-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunTest {

    @Test
    public void runTheAppAndSaveTheScreenItLandsOn() throws Exception {
        // An unset or empty property selects the in-process server. A value that is not a whole
        // number makes Integer.parseInt throw NumberFormatException before anything starts.
        String port = System.getProperty("march.port");
        if (port != null && !port.isEmpty()) {
            MarchServer.pointAt(Integer.parseInt(port));
        } else {
            MarchServer.useAsProxy();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // At most 10 screens are followed. The loop also ends as soon as a screen starts nothing
        // within its wait, which leaves intent null.
        for (int i = 0; i < 10 && intent != null; i++) {
            String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            // Each screen gets up to 100 rounds, and each round advances the main looper clock by
            // 20 ms. A start posted with a delay under about 2 s (100 × 20 ms) is therefore still
            // caught. The first started intent ends the wait and becomes the next screen's intent.
            for (int t = 0; t < 100 && (intent = shadowOf(screen).getNextStartedActivity()) == null; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                // idleFor moves only the simulated clock, so the real sleep gives background
                // threads, such as network calls, wall time to finish and post back.
                Thread.sleep(20);
            }
        }

        View decor = screen.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        decor.draw(canvas);
        // A dialog has its own window, so drawing the activity's decor misses it. It is drawn
        // centred over a black layer at alpha 153 of 255, about 60 percent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(153, 0, 0, 0));
            // Centring example: a 720 px wide screen and a 600 px wide dialog shift the canvas
            // right by (720 - 600) / 2 = 60 px.
            canvas.translate((png.getWidth() - dialogView.getWidth()) / 2f, (png.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The path is relative to the working directory. If target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target", "app-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("against march-server at 127.0.0.1:" + System.getProperty("http.proxyPort") + " the app landed on "
                + screen.getClass().getSimpleName() + "; screen saved to " + file.getAbsolutePath());
        assertTrue(file.length() > 0);
    }
}
