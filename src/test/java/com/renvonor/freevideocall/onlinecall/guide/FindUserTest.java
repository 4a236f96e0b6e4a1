package com.renvonor.freevideocall.onlinecall.guide;

import static com.renvonor.freevideocall.onlinecall.guide.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.skyfishjy.library.RippleBackground;

import java.util.Map;

import model.LiveChatUserResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindUserTest {

    @Test
    public void loadFindsAPartnerAndBackLeavesTheSearch() {
        BackendStandIn backend = backend();
        BackendStandIn.User user = signIn(backend, "Ava");
        // The stored gender is sent as the gender field and is part of the signed text.
        prefs().edit().putString("extra_user_gender", "male").apply();
        Activity find = open(ActivityFindUserJoindingScreenElijah.class);
        find.findViewById(R.id.btnLoad).performClick();
        // The ripple is running while the search is underway.
        assertTrue(((RippleBackground) find.findViewById(R.id.riplaBack)).isRippleAnimationRunning());
        Intent call = nextStarted();
        BackendStandIn.Request request = backend.requests.get(0);
        assertEquals("vidchat/findlivechatuser", request.path);
        // auth is the hmac of gender, user id and token concatenated in that order.
        assertEquals(BackendStandIn.hmac("male" + user.id + user.token), request.auth);
        assertEquals(Map.of("userId", user.id, "accessToken", user.token, "gender", "male"), request.fields);
        assertEquals(ActivityFinalVideoChatScreenMason.class.getName(), call.getComponent().getClassName());
        LiveChatUserResponse partner = (LiveChatUserResponse) call.getSerializableExtra("model");
        assertEquals("Mira Solenne", partner.name);
        assertEquals(backend.url("media/partner_female.mp4"), partner.videoUrl);
        assertTrue(backend.isSearching(user.id));

        find.onBackPressed();
        assertTrue(find.isFinishing());
        assertTrue(until(() -> !backend.isSearching(user.id)));
        assertEquals("vidchat/livechatdelete", backend.requests.get(1).path);
    }

    @Test
    public void errorsShowTheirViewWhichRetries() {
        BackendStandIn backend = backend();
        signIn(backend, "Ava");
        Activity find = open(ActivityFindUserJoindingScreenElijah.class);
        View error = find.findViewById(R.id.relative_error);
        TextView header = find.findViewById(R.id.txtHeadetText);
        // An empty live_users value makes the search find no partner.
        backend.set("live_users", "");
        find.findViewById(R.id.btnLoad).performClick();
        assertTrue(until(() -> "No user Found !".contentEquals(header.getText())));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, find.findViewById(R.id.btnLoad).getVisibility());

        // A broken path gives the generic error text instead.
        backend.set("broken_paths", "vidchat/findlivechatuser");
        error.performClick();
        assertTrue(until(() -> "Something went wrong !".contentEquals(header.getText())));

        backend.set("broken_paths", "");
        backend.set("live_users", "Mira:female:partner_female.mp4");
        // Tapping the error view retries: it hides at once, and the next started activity is the
        // call with the new partner.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("Mira", ((LiveChatUserResponse) nextStarted().getSerializableExtra("model")).name);
        // Three searches so far (empty, broken, successful), and nothing else was sent.
        assertEquals(3, backend.requests.size());

        // While offline, the error view shows without any request, so the count stays at 3.
        offline();
        find.findViewById(R.id.btnLoad).performClick();
        assertEquals("No Internet Connection", header.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(3, backend.requests.size());
    }
}
