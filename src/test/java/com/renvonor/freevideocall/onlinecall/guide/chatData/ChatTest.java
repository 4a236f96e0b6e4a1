package com.renvonor.freevideocall.onlinecall.guide.chatData;

import static com.renvonor.freevideocall.onlinecall.guide.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BackendStandIn;
import backend.BackendStandIn.User;

import com.renvonor.freevideocall.onlinecall.guide.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Sent as chat_pkg and signed into the Auth header, so seeded messages land under the same
     * chat key the app reads from.
     */
    final String pkg = app().getPackageName();

    /** Another user's message, posted to the stand-in as the app posts it. */
    void post(BackendStandIn b, User u, String text) throws Exception {
        // Each post is logged in b.requests like an app request, so a seeded message counts toward
        // the request totals the tests assert.
        HttpURLConnection c = (HttpURLConnection) new URL(b.url("freecam/chat/sendchatmessage")).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Auth", BackendStandIn.hmac(pkg + u.token + u.id));
        // The text is not URL-encoded, so seeded texts must avoid &, =, + and %, which form
        // decoding would split or change.
        c.getOutputStream().write(("userId=" + u.id + "&accessToken=" + u.token + "&chat_pkg=" + pkg + "&message=" + text).getBytes());
        // Reading the response waits for the post to finish, so consecutive posts are stored in
        // posting order with increasing times.
        c.getInputStream().close();
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    static boolean shows(Activity a, String text) {
        return withText(list(a), text) != null;
    }

    static ActivityChatFinalScreenWilliam chat() {
        // Opens the chat screen directly, skipping the menus that groupChatFromTheHomeMenu walks
        // through.
        return open(new Intent(app(), ActivityChatFinalScreenWilliam.class).putExtra("type", "main"));
    }

    static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.edtComment)).setText(text);
        a.findViewById(R.id.imgCommentSend).performClick();
    }

    /**
     * Clicks a button on the latest shown dialog, so it must run after the screen has shown its
     * rules dialog, or there is no dialog or an older one.
     */
    static void rules(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        pass(0);
    }

    @Test
    public void groupChatFromTheHomeMenu() throws Exception {
        BackendStandIn b = backend();
        post(b, b.addUser("Ann", "ann@example.com"), "Hello all");
        User me = signIn(b, "Bob");
        launch();
        Activity menu = open(nextStarted());
        menu.findViewById(R.id.card1).performClick();
        Activity selection = open(nextStarted());
        selection.findViewById(R.id.cardGroupChat).performClick();
        Activity chat = open(nextStarted());
        rules(DialogInterface.BUTTON_POSITIVE);
        // The seeded message arrives asynchronously, so the assertion waits for it instead of
        // checking at once.
        assertTrue(until(() -> shows(chat, "Hello all")));
        send(chat, "Hi Ann");
        assertTrue(until(() -> shows(chat, "Hi Ann")));
        assertTrue(until(() -> b.pushes.size() == 1 && b.requests.size() == 4));
        assertEquals("chat/sendchatmessage", b.requests.get(3).path);
        assertEquals(BackendStandIn.hmac(pkg + me.token + me.id), b.requests.get(3).auth);
        JsonObject push = new JsonParser().parse(b.pushes.get(0)).getAsJsonObject(), data = push.getAsJsonObject("data");
        assertEquals("/topics/urn_livetalk", push.get("to").getAsString());
        assertEquals("CHAT Bob " + me.id + " Hi Ann", data.get("type").getAsString() + " " + data.get("user_name").getAsString()
                + " " + data.get("user_id").getAsString() + " " + data.get("msg").getAsString());
    }

    @Test
    public void rulesDialogUntilAccepted() {
        BackendStandIn b = backend();
        signIn(b, "Bob");
        Activity denied = chat();
        rules(DialogInterface.BUTTON_NEGATIVE);
        // Refusing the rules closes the screen.
        assertTrue(denied.isFinishing());
        chat();
        // Reopening shows the dialog again, two in total, because refusal stores nothing.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        rules(DialogInterface.BUTTON_POSITIVE);
        // Accepting stores 1 under extra_ucg, and only then does the first chat request go out.
        assertEquals(1, prefs().getInt("extra_ucg", 0));
        assertTrue(until(() -> b.requests.size() == 1));
        // Clearing the shown dialogs means the null check below sees only the third opening, where
        // the stored flag suppresses the dialog.
        ShadowDialog.reset();
        chat();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(until(() -> b.requests.size() == 2));
    }

    static ActivityChatFinalScreenWilliam accepted() {
        // With the flag already stored the rules dialog never appears and the chat loads at once.
        prefs().edit().putInt("extra_ucg", 1).apply();
        return chat();
    }

    @Test
    public void firstPageOlderPagesAndIncomingMessages() throws Exception {
        BackendStandIn b = backend();
        User ann = b.addUser("Ann", "ann@example.com");
        // Twenty-five messages against a page size of 20 give one full page plus five older ones.
        for (int i = 1; i <= 25; i++) post(b, ann, "Msg" + i);
        signIn(b, "Bob");
        Activity chat = accepted();
        assertTrue(until(() -> shows(chat, "Msg25")));
        // The first page holds the newest 20, Msg6 to Msg25.
        assertEquals(20, list(chat).getAdapter().getItemCount());
        SwipeRefreshLayout.OnRefreshListener pull = pull(chat);
        pull.onRefresh();
        assertTrue(until(() -> list(chat).getAdapter().getItemCount() == 25));
        assertNotEquals("0", b.requests.get(b.requests.size() - 1).fields.get("lastUnixTime"));
        // The broadcast imitates an incoming push; the message is appended, making 26.
        app().sendBroadcast(new Intent("network.chat.talkgirls").putExtra("type", "MSG").putExtra("chat_id", "0")
                .putExtra("user_id", "9").putExtra("user_name", "Cy").putExtra("msg", "Incoming").putExtra("time", "1"));
        assertTrue(until(() -> list(chat).getAdapter().getItemCount() == 26 && shows(chat, "Incoming")));
        // Offline, the pull fails with an error toast and the list stays at 26.
        offline();
        pull.onRefresh();
        pass(100);
        assertEquals("Something Went Wrong, Error Occurred!", toast());
        assertEquals(26, list(chat).getAdapter().getItemCount());
    }

    static SwipeRefreshLayout.OnRefreshListener pull(Activity chat) throws Exception {
        // Reads SwipeRefreshLayout's private listener field by reflection so the app's refresh
        // handler can be called without a swipe gesture; renaming that field in the library breaks
        // this helper.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) refresh.get(chat.findViewById(R.id.swiperefresh));
    }

    @Test
    public void pullingAnEmptyChatLoadsTheLatestPage() throws Exception {
        BackendStandIn b = backend();
        signIn(b, "Bob");
        Activity chat = accepted();
        // The first load finds no messages; after Ann posts, pulling the still empty list must
        // fetch her message and stop the spinner.
        assertTrue(until(() -> b.requests.size() == 1));
        post(b, b.addUser("Ann", "ann@example.com"), "First");
        pull(chat).onRefresh();
        assertTrue(until(() -> shows(chat, "First")));
        assertFalse(((SwipeRefreshLayout) chat.findViewById(R.id.swiperefresh)).isRefreshing());
    }

    @Test
    public void sendingRefusedAndFailing() {
        BackendStandIn b = backend();
        signIn(b, "Bob");
        Activity chat = accepted();
        assertTrue(until(() -> b.requests.size() == 1));
        // Whitespace-only text is refused in the app, so no request is made.
        send(chat, "  ");
        assertEquals("Please enter message first !", toast());
        b.set("chat_open", "0");
        send(chat, "Closed");
        assertTrue(until(() -> "The chat is closed for now ".equals(toast())));
        b.set("broken_paths", "chat/sendchatmessage");
        send(chat, "Broken");
        assertTrue(until(() -> "Something went wrong".equals(toast())));
        offline();
        send(chat, "Offline");
        assertEquals("No Internet Connection !", toast());
        // Only the initial load, the closed send and the broken send reached the backend: 3
        // requests.
        assertEquals(3, b.requests.size());
    }

    @Test
    public void invalidUserLogsOutAndClosedChatCloses() {
        BackendStandIn b = backend();
        signIn(b, "Bob");
        prefs().edit().putString("extra_access_token", "stale").apply();
        Activity chat = accepted();
        assertTrue(until(chat::isFinishing));
        assertEquals("Invalid user, please log in again", toast());
        assertFalse(prefs().contains("extra_user_id"));
        Intent splash = nextStarted();
        assertEquals(SplashTwoHjkBhavesh.class.getName(), splash.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        signIn(b, "Bob");
        // A closed chat finishes the screen without starting any other activity.
        b.set("chat_open", "0");
        Activity closed = accepted();
        assertTrue(until(closed::isFinishing));
        assertEquals("The chat is closed for now", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void adapterRowsByOwnerPositionAndTime() {
        long now = System.currentTimeMillis() / 1000;
        SystemClock.setCurrentTimeMillis(now * 1000); // the host's clock starts in 1970; a phone's shows the date
        Activity a = Robolectric.setupActivity(Activity.class);
        List<ChatResponse.ChatMessage> messages = new ArrayList<>();
        for (int i = 0; i < 10; i++)
            messages.add(new ChatResponse.ChatMessage(i, i == 2 ? "7" : "8", "M" + i, "U" + i, i == 4 ? now - 7200 : now, 0));
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(new ChatAdapter(a, messages, "7"));
        // 1 << 30 is MeasureSpec.EXACTLY, giving an exact 1000 by 20000 size, tall enough for all
        // ten rows to be laid out and have view holders.
        rv.measure(1000 | 1 << 30, 20000 | 1 << 30);
        rv.layout(0, 0, 1000, 20000);
        // Entry 2 is never read because the owner's row has no name colour check.
        int[] colours = {R.color.blue_A700, R.color.amber_A700, 0, R.color.pink_A700, R.color.blue_A700,
                R.color.purple_A700, R.color.blue_A700, R.color.orange_A700, R.color.blue_A700, R.color.pink_A700};
        for (int i = 0; i < 10; i++) {
            android.view.View row = rv.findViewHolderForAdapterPosition(i).itemView;
            boolean own = i == 2;
            // Visibility 0 is View.VISIBLE.
            assertEquals(own, row.findViewById(R.id.realtiveOwener).getVisibility() == 0);
            assertEquals(!own, row.findViewById(R.id.realtiveReciver).getVisibility() == 0);
            TextView time = row.findViewById(own ? R.id.txtTimeOwner : R.id.txtTimeReciver);
            assertEquals(i != 4, "just now".contentEquals(time.getText()));
            if (!own) assertEquals(a.getColor(colours[i]), ((TextView) row.findViewById(R.id.txtUserName)).getCurrentTextColor());
        }
    }
}
