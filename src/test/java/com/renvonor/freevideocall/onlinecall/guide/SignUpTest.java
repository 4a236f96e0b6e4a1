/*
 * Tests the sign-up screen reached from the launcher and the rules screen it opens. setUp launches
 * with a fresh backend and opens the first screen a new user lands on. signUp types a name,
 * optionally ticks the terms and presses sign-up; last returns the newest request the backend
 * received. The tests check the request fields and signature, the stored preferences, the
 * validation toasts and the retry in the error snackbar. They also check how the rules screen
 * stores the user id and moves on to the home menu.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import static com.renvonor.freevideocall.onlinecall.guide.AppHost.*;
import static com.renvonor.freevideocall.onlinecall.guide.StartTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    BackendStandIn backend;
    Activity screen;

    @Before
    public void setUp() {
        backend = backend();
        screen = launch();
        screen = open(nextStarted());
    }

    void signUp(String name, boolean tick) {
        ((EditText) screen.findViewById(R.id.edtReferCode)).setText(name);
        // Unlike the gender screen, this box starts unticked, so one click ticks it; each further
        // click toggles it again.
        if (tick) screen.findViewById(R.id.checkBoxAgreeTermCindition).performClick();
        screen.findViewById(R.id.txtSignUp).performClick();
    }

    BackendStandIn.Request last() {
        return backend.requests.get(backend.requests.size() - 1);
    }

    @Test
    public void signUpStoresProfileAndOpensRulesWithUserId() {
        // The surrounding spaces are trimmed before the name is sent.
        signUp(" Ann ", true);
        Intent rules = nextStarted();
        assertEquals(".ActivityConfirmChloeBenjamin", name(rules));
        // The app generates the email itself, so the test reads it back from the request.
        String email = last().fields.get("email");
        assertEquals("Ann", last().fields.get("name"));
        // auth must be the backend's hmac of the name followed by the email.
        assertEquals(BackendStandIn.hmac("Ann" + email), last().auth);
        // The user is looked up with the same name and email; its id and token must match what the
        // app passed on and stored.
        BackendStandIn.User user = backend.addUser("Ann", email);
        assertEquals(user.id, rules.getStringExtra("usriddd"));
        assertEquals(user.token, prefs().getString("extra_access_token", null));
        assertEquals(email, prefs().getString("extra_user_email", null));
        // pref_user_login becomes 1 after a successful sign-up.
        assertEquals(1, prefs().getInt("pref_user_login", 0));
    }

    @Test
    public void tickedTermsSurviveARotation() {
        ActivityController<AcvtivityCheckLoginScreenMichael> controller = Robolectric.buildActivity(AcvtivityCheckLoginScreenMichael.class).setup();
        controller.get().findViewById(R.id.checkBoxAgreeTermCindition).performClick();
        // The box is still ticked after recreation, so signing up without another click succeeds.
        screen = controller.recreate().get();
        signUp("Ann", false);
        assertEquals(".ActivityConfirmChloeBenjamin", name(nextStarted()));
    }

    @Test
    public void missingNameUntickedTermsAndOfflineSendNothing() {
        // The checks run in order: an empty or spaces-only name, then unticked terms, then
        // connectivity. Each failing check shows a toast and sends nothing.
        signUp("", false);
        assertEquals("please enter name !", toast());
        signUp("   ", true);
        assertEquals("please enter name !", toast());
        // The tick from the previous call is still there, so this click unticks the box; the next
        // call ticks it again.
        signUp("Ann", true);
        assertEquals("Accept terms & conditions !", toast());
        network(false);
        signUp("Ann", true);
        assertEquals("No Internet!", toast());
        pass(500);
        // Only the launcher's settings request ever reached the backend.
        assertEquals(1, backend.requests.size());
        // The terms text opens the privacy page in a viewer.
        screen.findViewById(R.id.txtAgreeTermCindition).performClick();
        assertEquals("https://example.com/privacy", nextStarted().getDataString());
    }

    @Test
    public void refusedSignUpShowsServerMessage() {
        // login_refused makes the backend refuse with this message. The app shows it as a toast,
        // starts nothing and stores no user id.
        backend.set("login_refused", "Sign-ups are closed");
        signUp("Ann", true);
        assertTrue(until(() -> "Sign-ups are closed".equals(toast())));
        assertNull(startedAfter(500));
        assertFalse(prefs().contains("extra_user_id"));
    }

    @Test
    public void serverErrorSnackbarRetriesTheSameSignUp() {
        // With broken_paths on the login path, the sign-up fails and a snackbar with a retry
        // action appears.
        backend.set("broken_paths", "vidchat/userlogin");
        signUp("Ann", true);
        assertTrue(until(() -> withText(screen.findViewById(android.R.id.content), "Server Error !") != null));
        String email = last().fields.get("email");
        backend.set("broken_paths", "");
        withText(screen.findViewById(android.R.id.content), "Try Again").performClick();
        assertEquals(".ActivityConfirmChloeBenjamin", name(nextStarted()));
        // Try Again resends the same generated email rather than a new one, and the snackbar is
        // dismissed.
        assertEquals(email, last().fields.get("email"));
        assertNull(withText(screen.findViewById(android.R.id.content), "Server Error !"));
    }

    @Test
    public void rulesYesStoresUserAndOpensHomeMenuAfterInterstitial() {
        signUp("Ann", true);
        Intent intent = nextStarted();
        Activity rules = open(intent);
        assertTrue(((TextView) rules.findViewById(R.id.dgvs2)).getText().toString().contains("16+ age"));
        rules.findViewById(R.id.btnYes).performClick();
        // Yes stores the user id passed in usriddd right away.
        assertEquals(intent.getStringExtra("usriddd"), prefs().getString("extra_user_id", null));
        Dialog loading = ShadowDialog.getLatestDialog();
        // For 1100 ms a loading dialog shows and nothing starts. After that the home menu starts,
        // the rules screen finishes and the dialog is dismissed.
        assertNull(startedAfter(1100));
        assertTrue(loading.isShowing());
        assertEquals(".ActivityManiACtivityLucas", name(nextStarted()));
        assertTrue(rules.isFinishing());
        assertFalse(loading.isShowing());
    }

    @Test
    public void rulesNoOrNoExtrasClose() {
        signUp("Ann", true);
        Activity rules = open(nextStarted());
        // No finishes without storing the id, and the rules screen opened with no extras finishes
        // at once.
        rules.findViewById(R.id.btnNo).performClick();
        assertTrue(rules.isFinishing());
        assertFalse(prefs().contains("extra_user_id"));
        assertTrue(open(ActivityConfirmChloeBenjamin.class).isFinishing());
    }
}
