/*
 * Gathers the static helpers that the Robolectric tests and AppStart use to drive the app. Delayed
 * main-looper work runs only as idleFor advances the looper clock. until and pass move that clock
 * in steps, and also sleep in real time so background threads such as backend calls can finish.
 * open builds activities from the intents the app itself issued, so the flow through screens
 * follows the app. prefs reaches the urvideocall file the app reads.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.core.app.ApplicationProvider;

import backend.BackendStandIn;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the backend stand-in, the network switch, waiting with the clock running,
 * and opening activities as Android would.
 */
public final class AppHost {

    /**
     * Static helpers only; nothing creates an instance.
     */
    private AppHost() {
    }

    /** The backend stand-in, started once and emptied for each test; the app's settings point at it. */
    public static BackendStandIn backend() {
        BackendStandIn backend = BackendStandIn.start();
        backend.reset();
        return backend;
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("urvideocall", Context.MODE_PRIVATE);
    }

    /** Stores a user registered with the backend, as sign-up and the rules screen do. */
    public static BackendStandIn.User signIn(BackendStandIn backend, String name) {
        // The email is derived from the lower-cased name, so names that differ only in case give
        // the same email.
        BackendStandIn.User user = backend.addUser(name, name.toLowerCase() + "@example.com");
        // apply writes to disk later, but the in-memory prefs change at once, so the app sees
        // these keys immediately.
        prefs().edit().putString("extra_user_id", user.id).putString("extra_access_token", user.token)
                .putString("extra_user_name", user.name).apply();
        return user;
    }

    /** Turns the network off or on, as the app's AppUtils.isNetworkAvailable sees it. */
    public static void network(boolean on) {
        // There is no online(); network(true) turns the network back on.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(on);
    }

    public static void offline() {
        network(false);
    }

    /** Lets the main looper and its clock run, in steps, until the condition holds or 10 s pass. */
    public static boolean until(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, not looper time. Each round advances the looper clock
        // 20 ms, so a task posted 1 s ahead needs about 50 rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping until the condition holds or the
                // deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // A timeout returns false rather than throwing, so callers must assert the result.
        return true;
    }

    /** Lets the clock run for the given time. */
    public static void pass(long millis) {
        // The looper clock jumps the full time at once. Then about a quarter of it passes in real
        // time while until keeps idling in 20 ms steps. pass(100) idles 100 ms and waits about 25
        // ms, so the looper clock ends somewhat past the requested time.
        long end = System.currentTimeMillis() + millis / 4;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        until(() -> System.currentTimeMillis() > end);
    }

    /** The next activity that the app started, waiting for it. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent it found. The result is null when
        // nothing started within 10 s.
        until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // Needs an explicit intent naming a component class.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible, in that order.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that does not exist fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** Starts the app from the launcher. */
    public static <T extends Activity> T launch() {
        // Uses the package manager's launcher intent, so the activity the manifest marks as
        // launcher is the one that opens.
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(new Intent(app(), type));
    }

    /** The text of the latest toast; the app's toasts carry a custom view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast without a custom view falls back to the shadow's recorded text.
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        // Otherwise the text comes from the toast_text view inside the custom layout.
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The view with this text under the root, or null. */
    public static View withText(View root, String text) {
        // contentEquals compares characters only, so styled text matches plain text with the same
        // characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                // Depth-first, so the first match in child order wins.
                if (found != null) return found;
            }
        }
        return null;
    }
}
