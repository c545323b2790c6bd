/*
 * Helpers that reach a screen the way a user would under Robolectric. startApp and logIn build
 * real activities and press their controls. They then wait for the app's HTTP calls through
 * settleNetwork and return the next started activity's intent. waitUntil runs due main-looper work
 * without moving the clock, sleeps 10 ms between rounds and fails the test after 1000 rounds.
 * click walks a view tree depth-first.
 */
package com.jallalor.mds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallalor.mds.activity.LoginActivity;
import com.jallalor.mds.activity.SplashActivity;
import com.jallalor.mds.sdk.okhttp.JbtOkHttp;
import com.jpt.mds.C80.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

/** What a user does to reach a screen, through the app's own screens: start the app, log in. */
public final class UserFlow {
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private UserFlow() {
    }

    /**
     * Starts the app from its launcher activity with the permissions granted, agrees on a first
     * launch, skips an advertisement once it shows, and returns the intent of the next screen (null
     * when the splash stays) once the app's requests are answered.
     */
    public static Intent startApp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes one queued intent; the empty body loops until the queue is empty, so
        // the intent returned at the end belongs to this start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop screens opened before this start
        }
        // Granted before the splash is built, so the listed permissions are already held when it
        // starts.
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            assertTrue(click(agreement.getWindow().getDecorView(), "同意"));
        }
        View skip = splash.findViewById(R.id.btn_jump_over);
        // Up to 1000 steps of 50 ms of looper clock (50 s) plus 10 ms of real sleep each. It ends
        // early once the skip button shows or any activity has been started, and peek leaves that
        // intent queued.
        for (int i = 0; i < 1000 && !skip.isShown() && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // When another screen started first the button never showed, and nothing is clicked.
        if (skip.isShown()) {
            skip.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        settleNetwork();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Logs in on LoginActivity (opened from home) and returns the next screen once the app's requests are answered. */
    public static Intent logIn(String username, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("LOGIN_FROM", 1)).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
        // The login finishes on success; a refused login leaves waitUntil to fail the test.
        waitUntil(login::isFinishing);
        settleNetwork();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper (clock held) until the condition holds, letting worker threads answer. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // idle() runs only work already due, so delayed messages stay pending.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until no request of the app is running and their answers have been handled. */
    public static void settleNetwork() throws InterruptedException {
        Dispatcher dispatcher = JbtOkHttp.getInstance().getClient().dispatcher();
        // Handling an answer on the main looper can start another call, so the count is checked
        // again after idling, and the wait repeats until it stays at zero.
        do {
            waitUntil(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0);
    }

    /** Clicks the first view under view whose text is text. */
    public static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // performClick returns false when the view has no click listener, and the search then
            // goes on to later views with the same text.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
