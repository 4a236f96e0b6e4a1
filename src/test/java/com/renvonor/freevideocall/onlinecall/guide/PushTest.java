/*
 * Exercises the push message service. push puts the message data into an intent as extras and runs
 * the service through Robolectric's service lifecycle, as a delivered message would. The tests
 * then inspect the open chat, the broadcasts sent and the notifications posted. A chat message
 * reaches an open chat screen and is broadcast only within the app's package. An open_app message
 * posts a notification that opens the launcher activity. A new token subscribes to a topic and is
 * stored. Messages from oneself, while signed out, with the chat closed, or without a type produce
 * nothing.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import static com.renvonor.freevideocall.onlinecall.guide.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import backend.BackendStandIn;

import com.google.firebase.messaging.FirebaseMessaging;
import com.renvonor.freevideocall.onlinecall.guide.chatData.ActivityChatFinalScreenWilliam;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Delivers a push as FCM does: the service started with a MESSAGING_EVENT intent. */
    static void push(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments alternate key and value, and the loop reads i + 1 for every key, so the count
        // must be even.
        for (int i = 0; i < keysAndValues.length; i += 2) intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        // The service is created, then given one start command with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseShareDostDataMatthew.class, intent).create().startCommand(0, 1);
    }

    static List<Notification> notifications() {
        // Returns every notification posted through the shadowed NotificationManager.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static void opensLauncher(Notification n) {
        // The notification's pending intent must target the same component as the package's launch
        // intent.
        assertEquals(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()).getComponent(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void chatPushReachesOpenChatAndOpenAppPushPostsNotification() {
        BackendStandIn b = backend();
        signIn(b, "Bob");
        prefs().edit().putInt("extra_ucg", 1).apply();
        Activity chat = open(new Intent(app(), ActivityChatFinalScreenWilliam.class).putExtra("type", "main"));
        // time is sent in seconds, hence the millisecond clock divided by 1000.
        push("type", "CHAT", "user_id", "99", "user_name", "Ann", "msg", "Hi from Ann",
                "time", String.valueOf(System.currentTimeMillis() / 1000), "chat_id", "5");
        // The pushed text appears as a row in the chat's list.
        assertTrue(until(() -> withText(chat.findViewById(R.id.recyclerView), "Hi from Ann") != null));
        // The first broadcast is limited to the app's own package.
        assertEquals(app().getPackageName(), shadowOf(app()).getBroadcastIntents().get(0).getPackage());
        push("type", "open_app", "title", "News", "desc", "<b>Big</b> news");
        Notification n = notifications().get(0);
        assertEquals("News", n.extras.getString(Notification.EXTRA_TITLE));
        // The HTML in desc is reduced to plain text in the notification body.
        assertEquals("Big news", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        opensLauncher(n);
    }

    @Test
    public void newTokenSubscribesAndIsStoredUnlessEmpty() {
        MyFirebaseShareDostDataMatthew service = Robolectric.buildService(MyFirebaseShareDostDataMatthew.class).create().get();
        service.onNewToken("token-1");
        // A non-empty token subscribes to the topic and is saved under extra_user_fcm_token.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("urn_livetalk"));
        assertEquals("token-1", prefs().getString("extra_user_fcm_token", null));
        // An empty token leaves the previously stored token untouched.
        service.onNewToken("");
        assertEquals("token-1", prefs().getString("extra_user_fcm_token", null));
    }

    @Test
    public void pictureNotificationWhenImageLoads() {
        BackendStandIn b = backend();
        // The backend serves the image. Once it loads, the notification carries a picture and puts
        // desc in the summary text.
        push("type", "open_app", "title", "Look", "desc", "A picture", "image", b.url("media/push_picture.png"));
        Notification n = notifications().get(0);
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("A picture", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        opensLauncher(n);
    }

    @Test
    public void ownClosedSignedOutAndUntypedMessagesDoNothing() {
        BackendStandIn b = backend();
        String me = signIn(b, "Bob").id;
        // chatActive is a public field on the application singleton; even with it at 1, an own
        // message must be dropped.
        VideoAppClassDarshitAiden.getInstance().chatActive = 1;
        // The sender id equals the signed-in id, so this message is ignored.
        push("type", "CHAT", "user_id", me, "user_name", "Bob", "msg", "Mine", "time", "1", "chat_id", "1");
        // Removing extra_user_id makes the next message arrive while signed out.
        prefs().edit().remove("extra_user_id").apply();
        push("type", "CHAT", "user_id", "99", "user_name", "Ann", "msg", "Signed out", "time", "1", "chat_id", "1");
        signIn(b, "Bob");
        VideoAppClassDarshitAiden.getInstance().chatActive = 0;
        // With chatActive back at 0, a chat message is neither broadcast nor posted as a
        // notification.
        push("type", "CHAT", "user_id", "99", "user_name", "Ann", "msg", "Closed", "time", "1", "chat_id", "1");
        // A message without a type field, or with an empty one, is ignored as well.
        push("title", "No type", "desc", "x");
        push("type", "", "title", "Empty type", "desc", "x");
        // None of the five pushes broadcast anything or posted a notification.
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
        assertTrue(notifications().isEmpty());
    }
}
