/*
 * Tests the launcher splash. It sends a settings request to the backend, stores the settings it
 * gets back, and after a delay leads a new user to sign-up or a stored user to the home menu.
 * Backend flags set before launch steer it to the maintenance screen, the update screen, a logout
 * and restart, or a blocked-account close. An offline start shows a snackbar whose ok button
 * checks again. The static helpers name, text and startedAfter are also used by other test
 * classes; startedAfter advances the main looper and returns the next started intent or null,
 * which is how the delays are measured.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import static com.renvonor.freevideocall.onlinecall.guide.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendStandIn;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Expected whenever the settings call fails, in place of a message supplied by the server.
     */
    static final String FIXED = "App is down for required maintenance right now, but you should be able to get back on within a few minutes. Thanks for your patience as we improve the App.";
    BackendStandIn backend;

    @Before
    public void setUp() {
        backend = backend();
    }

    static String name(Intent i) {
        // The short class name is relative to the package, hence the leading dot in the expected
        // names. A null intent gives null, so startedAfter results can be passed in directly.
        return i == null ? null : i.getComponent().getShortClassName();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** AppHost.offline() leaves getAllNetworkInfo(), which the app reads, connected. */

    static Intent startedAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void launcherChecksSettingsAndLeadsNewUserToSignUp() {
        // Both flags come back from the backend and are copied into preferences as 1.
        backend.set("ads_disable", "1");
        backend.set("premium", "1");
        Activity splash = launch();
        assertEquals(".AcvtivityCheckLoginScreenMichael", name(nextStarted()));
        assertTrue(splash.isFinishing());
        assertEquals("vidchat/initapplication", backend.requests.get(0).path);
        // The settings request is signed with the hmac of the fixed string xx.
        assertEquals(BackendStandIn.hmac("xx"), backend.requests.get(0).auth);
        assertEquals(1, prefs().getInt("pref_ads_disable", 0));
        assertEquals(1, prefs().getInt("extra_is_primium", 0));
    }

    @Test
    public void newUserWaits1200msAndStoredUser1600msForHomeMenu() {
        launch();
        // Timing is measured from when the settings are stored.
        until(() -> prefs().contains("pref_ads_disable"));
        // Nothing starts by 1150 ms and sign-up starts within the next 100 ms, so the delay lies
        // between 1150 and 1250 ms.
        assertNull(startedAfter(1150));
        assertEquals(".AcvtivityCheckLoginScreenMichael", name(startedAfter(100)));

        // The first run's preferences are cleared, but an ad counter of 3 is set to show that a
        // stored user's launch resets it.
        prefs().edit().clear().putInt("extra_user_ad_showed", 3).apply();
        signIn(backend, "Ann");
        launch();
        until(() -> prefs().contains("pref_ads_disable"));
        // A stored user waits longer: nothing starts by 1550 ms, the home menu starts by 1650 ms,
        // and extra_user_ad_showed becomes 0.
        assertNull(startedAfter(1550));
        assertEquals(".ActivityManiACtivityLucas", name(startedAfter(100)));
        assertEquals(0, prefs().getInt("extra_user_ad_showed", -1));
    }

    @Test
    public void offlineShowsSnackbarWhoseOkChecksAgain() {
        network(false);
        Activity splash = launch();
        TextView bar = splash.findViewById(R.id.snackbar_text);
        assertEquals("No Internet Connection", bar.getText().toString());
        // Pressing ok while still offline sends no request and shows the snackbar again.
        withText(splash.findViewById(android.R.id.content), "ok").performClick();
        pass(500);
        assertTrue(backend.requests.isEmpty());
        assertNotNull(withText(splash.findViewById(android.R.id.content), "No Internet Connection"));

        network(true);
        withText(splash.findViewById(android.R.id.content), "ok").performClick();
        // Once online, ok runs the check, sign-up starts and the snackbar is gone.
        assertEquals(".AcvtivityCheckLoginScreenMichael", name(nextStarted()));
        assertNull(withText(splash.findViewById(android.R.id.content), "No Internet Connection"));
    }

    @Test
    public void maintenanceShowsServerMessage() {
        backend.set("maintenance", "1");
        backend.set("maintenance_message", "Back at noon");
        // version_code alone leads to the update screen, but maintenance takes precedence when
        // both are set.
        backend.set("version_code", "3");
        launch();
        Activity screen = open(nextStarted());
        assertTrue(screen instanceof ActivityAppMaintenanceBaikalWilliam);
        assertEquals("App is under maintenance mode!", text(screen, R.id.txtHeader));
        assertEquals("Back at noon", text(screen, R.id.txtMsg));
    }

    @Test
    public void unsuccessfulReplyShowsFixedMaintenanceText() {
        // A failing settings path also leads to the maintenance screen, with the fixed text, and
        // nothing starts afterwards.
        backend.set("broken_paths", "vidchat/initapplication");
        launch();
        Activity screen = open(nextStarted());
        assertTrue(screen instanceof ActivityAppMaintenanceBaikalWilliam);
        assertEquals(FIXED, text(screen, R.id.txtMsg));
        assertNull(startedAfter(2000));
    }

    @Test
    public void newVersionOpensUpdateScreenWhoseButtonOpensStore() {
        backend.set("version_code", "3");
        // The store link is built from external_package rather than the app's own package.
        backend.set("external_package", "org.example.next");
        backend.set("update_message", "Get 3");
        launch();
        Activity screen = open(nextStarted());
        assertEquals("Update the App", text(screen, R.id.txtHeader));
        assertEquals("Get 3", text(screen, R.id.txtMsg));
        screen.findViewById(R.id.btnUpdate).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.example.next", store.getDataString());
        assertNull(startedAfter(2000));
    }

    @Test
    public void onlyOptionalUpdateMayBeLeft() {
        backend.set("version_code", "3");
        backend.set("compulsory_update", "1");
        launch();
        Activity compulsory = open(nextStarted());
        // A compulsory update ignores back, while an optional update finishes on back.
        compulsory.onBackPressed();
        assertFalse(compulsory.isFinishing());

        backend.set("compulsory_update", "0");
        launch();
        Activity optional = open(nextStarted());
        optional.onBackPressed();
        assertTrue(optional.isFinishing());
    }

    @Test
    public void expiredSessionLogsOutAndRestarts() {
        signIn(backend, "Ann");
        // A token the backend does not recognise makes the splash clear all preferences and
        // restart itself with FLAG_ACTIVITY_CLEAR_TASK.
        prefs().edit().putString("extra_access_token", "stale").apply();
        launch();
        Intent restart = nextStarted();
        assertEquals(".SplashTwoHjkBhavesh", name(restart));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void blockedUserIsToldClearedAndClosed() {
        // The signed-in user's id is put on the backend's blocked list.
        backend.set("blocked_users", signIn(backend, "Ann").id);
        Activity splash = launch();
        // After the splash finishes, the toast and the cleared preferences are checked, and
        // nothing else may start.
        until(splash::isFinishing);
        assertEquals("This account is blocked", toast());
        assertTrue(prefs().getAll().isEmpty());
        assertNull(startedAfter(2000));
    }

    @Test
    public void exitIntentClosesAtOnce() {
        // The EXIT extra finishes the splash before any request is sent.
        Activity splash = open(new Intent(app(), SplashTwoHjkBhavesh.class).putExtra("EXIT", true));
        assertTrue(splash.isFinishing());
        pass(500);
        assertTrue(backend.requests.isEmpty());
    }
}
