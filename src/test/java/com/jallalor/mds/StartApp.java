/*
 * Starts a local backend on a free port, points mds.server.url at it, runs Host through JUnitCore,
 * prints failure traces and exits with 0 or 1. Host advances the main looper in 50 steps of 100 ms
 * and switches to each newly started activity. It treats a showing dialog as the front screen,
 * ahead of the activity. Each change of front screen writes the next numbered PNG and prints its
 * visible texts.
 */
package com.jallalor.mds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.backend.BackendServer;

/**
 * The start command (host part only): starts the backend stand-in, points the server setting at it and
 * launches the app's launcher activity under Robolectric. The app's own flow runs for a few seconds of its
 * clock; each screen or dialog it reaches is printed (visible texts) and saved as target/screens/NN-*.png.
 * Nothing is tapped.
 */
public class StartApp {
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer().start(0);
        // Set after start, since url() carries the chosen port, and before runClasses, so the
        // application built for Host reads it.
        System.setProperty("mds.server.url", server.url());
        System.out.println("Backend stand-in on " + server.url());
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Host {
        private final File dir = new File("target/screens");
        private int shots;

        @Test
        public void run() throws Exception {
            dir.mkdirs();
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<? extends Activity> controller = launch(intent);
            Object shown = null;
            for (int step = 0; step < 50; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // idleFor advances only the looper's clock; the real sleep gives worker threads,
                // such as network calls, time to answer.
                Thread.sleep(30);
                // Takes the intent off the queue, so at most one new activity is followed per
                // step.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    // The previous activity is paused and stopped but not destroyed; from here on
                    // only the new one is reported.
                    controller.pause().stop();
                    controller = launch(next);
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                Activity activity = controller.get();
                Object screen = dialog != null && dialog.isShowing() ? dialog : activity;
                // Compared by identity, so the same dialog or activity is reported once over many
                // steps.
                if (screen != shown) {
                    shown = screen;
                    report(activity, screen == dialog ? dialog : null);
                }
            }
            System.out.println("Stopped after 5 s of the app's clock on " + controller.get().getClass().getSimpleName()
                    + (shown instanceof Dialog ? " with a dialog open (waiting for the user)" : ""));
        }

        @SuppressWarnings("unchecked")
        private ActivityController<? extends Activity> launch(Intent intent) throws Exception {
            // Needs an explicit component in the intent; that class is built and taken through
            // setup's lifecycle steps.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        }

        private void report(Activity activity, Dialog dialog) throws Exception {
            // Shot 3 of a LoginActivity with an AlertDialog gives "03-LoginActivity-AlertDialog".
            String name = String.format("%02d-%s%s", ++shots, activity.getClass().getSimpleName(),
                    dialog == null ? "" : "-" + dialog.getClass().getSimpleName());
            StringBuilder texts = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts);
            if (dialog != null) {
                texts.append("  [dialog]\n");
                collect(dialog.getWindow().getDecorView(), texts);
            }
            View root = activity.getWindow().getDecorView();
            // At least 1 × 1, since a view not yet laid out reports 0 and a zero-sized bitmap
            // cannot be created.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null) {
                View dialogView = dialog.getWindow().getDecorView();
                // A translucent wash goes over the activity, then the dialog is drawn centred on
                // top: a 600 px wide dialog in 720 px starts 60 px from the left.
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                canvas.restore();
            }
            File png = new File(dir, name + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Screen " + name + " (" + png.getPath() + ")\n" + texts);
        }

        private void collect(View view, StringBuilder out) {
            // isShown also requires every ancestor to be visible, so hidden subtrees are skipped
            // whole.
            if (!view.isShown()) {
                return;
            }
            // A TextView with text is printed and not searched further, an empty one prints
            // nothing, and only groups are walked, depth-first in child order.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append("  ").append(((TextView) view).getText()).append('\n');
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
    }
}
