/*
 * Shows a paged chat for the signed-in user and lets them post to it. onCreate reads the user's
 * id, name, token and rules flag from shared preferences and builds a reversed list over the
 * shared messages list. It then either shows the rules dialog or goes straight to
 * loadBannerAndChat; accepting the rules stores the flag and takes the same path. loadChatMessages
 * fetches one page keyed by lastChatId and merges it into messages according to pageIndex, and
 * each pull to refresh moves lastChatId to the oldest loaded value and asks for the next page.
 * Sending inserts the message locally at index 0, then posts it to the server and, on a worker
 * thread, as a push, while a receiver registered between onResume and onPause inserts messages
 * that arrive by broadcast.
 */
package com.renvonor.freevideocall.onlinecall.guide.chatData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvonor.freevideocall.onlinecall.guide.R;
import com.renvonor.freevideocall.onlinecall.guide.SplashTwoHjkBhavesh;
import com.renvonor.freevideocall.onlinecall.guide.VideoAppClassDarshitAiden;

import app.core.AdLoader;
import app.core.ApiService;
import app.core.AppUtils;
import app.core.RetrofitClient;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityChatFinalScreenWilliam extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton;
    ImageView profileImage;
    TextView userNameView;
    AlertDialog rulesDialog;

    private ChatAdapter messageAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private Call<ChatResponse> chatCall;
    private SafeLinearLayoutManager layoutManager;
    private RecyclerView.SmoothScroller smoothScroller;
    private BroadcastReceiver messageReceiver;
    /**
     * Count of page requests made so far. At 0 the response clears messages and takes the chat
     * user's name, profile and token; any higher value appends an older page and lets failures
     * show an error toast.
     */
    private int pageIndex = 0;
    /**
     * Set false before each older-page request and true once a page returns messages; for msgCode
     * 0 it is true only on the first page.
     */
    private boolean hasMore = true;
    private boolean firstLoad = true;
    /**
     * Newest message first: index 0 is the newest, and the reversed layout draws it at the bottom.
     * Local and broadcast messages are inserted at 0, older pages are appended at the end, and
     * page contents keep the order the server sends.
     */
    private final List<ChatResponse.ChatMessage> messages = new ArrayList<>();
    /**
     * Read from the extra_ucg preference; 0 makes onCreate show the rules dialog before any
     * loading.
     */
    private int ucgAccepted = 0;

    String chatUserName = "";
    String chatUserProfile = "";
    String chatUserToken = "";

    private EditText commentInput;
    private ImageView sendButton;
    private SharedPreferences prefs;

    String sendTime = "";
    String userName = "";
    String userId = "";
    private String accessToken = "";
    String messageText = "";
    String notifyType = "main";
    /**
     * Sent as the Authorization header of the push request in sendPushNotification.
     */
    String fcmServerKey = "key=YOUR_FCM_SERVER_KEY";

    /**
     * Cursor sent with every page request and folded into its hash; 0 until the first pull to
     * refresh, after which it holds the smallest value in chatIds.
     */
    private long lastChatId = 0;
    /**
     * Gets the createdUnixDate of every message on every page, duplicates included, so
     * Collections.min gives the smallest value loaded so far; messages added locally or by
     * broadcast are never recorded here.
     */
    private ArrayList<Long> chatIds = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_chat_final_screen_xel);

        backButton = findViewById(R.id.imgBack);
        profileImage = findViewById(R.id.imgUserProfile);
        userNameView = findViewById(R.id.txtUserName);
        swipeRefresh = findViewById(R.id.swiperefresh);
        recyclerView = findViewById(R.id.recyclerView);
        commentInput = findViewById(R.id.edtComment);
        sendButton = findViewById(R.id.imgCommentSend);

        commentInput.setHint("Write message here...");

        // "x" is the fallback for missing strings, and it is still sent to the server and folded
        // into the hashes.
        prefs = getApplicationContext().getSharedPreferences("urvideocall", Context.MODE_PRIVATE);
        userId = prefs.getString("extra_user_id", "x");
        userName = prefs.getString("extra_user_name", "x");
        ucgAccepted = prefs.getInt("extra_ucg", 0);
        accessToken = prefs.getString("extra_access_token", "x");

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no type to read, so the screen closes before any list, listener
        // or receiver is created.
        if (bundle == null) {
            finish();
            return;
        }
        // Read by onBackPressed, where "notif" makes leaving restart the splash screen.
        notifyType = bundle.getString("type");

        // reverseLayout true puts adapter position 0 at the bottom, so the newest message sits
        // next to the input and appended older pages extend upward.
        layoutManager = new SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Used only to scroll to the first appended item after an older page loads.
        smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int getVerticalSnapPreference() {
                // Scrolls the least distance that brings the target into view instead of aligning
                // it to the top or bottom.
                return LinearSmoothScroller.SNAP_TO_ANY;
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this is 0.25 ms, so a 1000-pixel scroll takes
                // about 250 ms, about 4.8 times slower than the library's 25f default.
                return 120f / displayMetrics.densityDpi;
            }
        };

        // The adapter holds this same list object, so every change to messages has to be followed
        // by a notify call on the adapter.
        messageAdapter = new ChatAdapter(this, messages, userId);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.itemClickListener = new ChatAdapter.ChatItemListener() {};

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppUtils.hideKeyboard(ActivityChatFinalScreenWilliam.this);
                swipeRefresh.setRefreshing(true);
                // The pull is cancelled here only when there is no network and more than 15
                // messages are loaded; with fewer, the posted check below makes the same network
                // test and shows the same toast.
                if (!AppUtils.isNetworkAvailable(ActivityChatFinalScreenWilliam.this) && messages.size() > 15) {
                    swipeRefresh.setRefreshing(false);
                    AppUtils.showErrorToast(ActivityChatFinalScreenWilliam.this);
                    return;
                }

                // Posting defers the load to a later pass of the main loop, after the refresh
                // indicator change has been handled.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isNetworkAvailable(ActivityChatFinalScreenWilliam.this)) {
                            // Load the page older than the oldest message shown, or the latest
                            // page while none is shown
                            if (!chatIds.isEmpty()) lastChatId = Collections.min(chatIds);
                            // Clearing hasMore and raising pageIndex before the request makes the
                            // response append an older page instead of replacing the list.
                            // Example: after a first page with createdUnixDate values 500 down to
                            // 481, lastChatId becomes 481 and pageIndex 1.
                            hasMore = false;
                            pageIndex++;
                            loadChatMessages();
                        } else {
                            swipeRefresh.setRefreshing(false);
                            AppUtils.showErrorToast(ActivityChatFinalScreenWilliam.this);
                        }
                    }
                });
            }
        });

        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String messageType = intent.getStringExtra("type");
                // Only MSG broadcasts become messages. Every extra arrives as a string and is
                // parsed, so a missing or non-numeric chat_id or time throws and the catch drops
                // the message.
                if (messageType.equals("MSG")) {
                    try {
                        // The last argument is a random colour: up to 24 random RGB bits ORed with
                        // an opaque alpha byte.
                        ChatResponse.ChatMessage chatMsg = new ChatResponse.ChatMessage(
                                Integer.parseInt(intent.getStringExtra("chat_id")),
                                intent.getStringExtra("user_id"),
                                intent.getStringExtra("msg"),
                                intent.getStringExtra("user_name"),
                                Long.parseLong(intent.getStringExtra("time")),
                                (int) (Math.random() * 0xFFFFFF) | 0xFF000000);
                        messages.add(0, chatMsg);
                        // A first message needs a full rebind; for later ones, scrollToLatest
                        // below also calls notifyDataSetChanged once more than one item exists.
                        if (messages.size() == 1) {
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            messageAdapter.notifyItemChanged(messages.size());
                        }
                        scrollToLatest();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // On a first visit the dialog holds everything back: loading the banner and chat waits for
        // Accept, and Deny leaves through onBackPressed.
        if (ucgAccepted == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.confirm_ucg_layout_yler, null);
            builder.setView(dialogView);

            TextView messageText = dialogView.findViewById(R.id.dialogMessage);
            String htmlText = "<p style=\"text-align: center;\">: Please Read Carefully :</p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<ol>\n" +
                    "<li>Please Do not share any illegal content</li>\n" +
                    "<li>Do not Share Adult Content</li>\n" +
                    "<li>Please Respect other app users</li>\n" +
                    "<li>Hacking links sharing is prohibited</li>\n" +
                    "</ol>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p>If you accept the given rules then you can use the chat features.</p>\n" +
                    "<p>Thank You for your support.</p>";
            messageText.setText(HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY));

            rulesDialog = builder.create();
            // Neither the back key nor an outside touch dismisses it, so one of the two buttons
            // has to be pressed.
            rulesDialog.setCancelable(false);
            rulesDialog.setCanceledOnTouchOutside(false);
            // Requested before show, since a window feature cannot be requested once the dialog's
            // content is in place.
            rulesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rulesDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Accept", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rulesDialog.cancel();
                    // Later visits read this and skip the dialog; the in-memory ucgAccepted stays
                    // 0 for this screen.
                    prefs.edit().putInt("extra_ucg", 1).apply();
                    // The click already runs on the main thread, so the Runnable runs at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadBannerAndChat();
                        }
                    });
                }
            });

            rulesDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Deny", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rulesDialog.cancel();
                    // Deny leaves the same way as the back button, including the splash restart
                    // when type is "notif".
                    onBackPressed();
                }
            });

            rulesDialog.show();
        } else {
            loadBannerAndChat();
        }

        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
    }

    private void loadBannerAndChat() {
        // Reached only once the rules are accepted, either from the dialog or because the
        // preference already says so.
        AdLoader.loadBanner(this, getWindow().getDecorView().getRootView());
        refreshIfConnected();
    }

    private void refreshIfConnected() {
        // With no network nothing happens here: the indicator stays off and no error is shown.
        if (AppUtils.isNetworkAvailable(this)) {
            swipeRefresh.setRefreshing(true);
            swipeRefresh.setVisibility(View.VISIBLE);
            loadChatMessages();
        }
    }

    private void loadChatMessages() {
        // The hash covers token, package name, cursor and user id in that order, so it is rebuilt
        // for every lastChatId; the same values are also sent as separate parameters.
        String hmacHash = AppUtils.hmacSha256Base64(accessToken + getPackageName() + lastChatId + userId);
        chatCall = RetrofitClient.getRetrofit()
                .create(ApiService.class)
                .getSpecificChats(hmacHash, userId, accessToken, getPackageName(), lastChatId);

        chatCall.enqueue(new Callback<ChatResponse>() {
            @Override
            public void onResponse(Call<ChatResponse> call, Response<ChatResponse> response) {
                try {
                    // The first page clears the list before the status is checked, so even a
                    // failed first response leaves it empty.
                    if (pageIndex == 0) {
                        messages.clear();
                    }
                    // Focus moves to the input after the first response, whatever its result.
                    if (firstLoad) {
                        firstLoad = false;
                        commentInput.requestFocus();
                    }
                    if (response.isSuccessful()) {
                        // Codes 1, 101, 0 and 100 are handled; any other code only stops the
                        // indicator. A null body throws here and lands in the catch, which toasts
                        // only for older pages.
                        if (response.body().msgCode == 1) {
                            if (pageIndex == 0) {
                                // These come only from the first page; chatUserToken is later
                                // placed in sendPushNotification's token array.
                                chatUserName = response.body().userName;
                                chatUserProfile = response.body().userProfile;
                                chatUserToken = response.body().userToken;
                            }
                            if (response.body().chatMessages.size() > 0) {
                                // Each returned createdUnixDate is recorded so the next pull can
                                // reduce them to a new cursor.
                                for (int i = 0; i < response.body().chatMessages.size(); i++) {
                                    chatIds.add(response.body().chatMessages.get(i).createdUnixDate);
                                }
                                if (pageIndex == 0) {
                                    // The list was cleared above, so this holds exactly the
                                    // server's first page in its order.
                                    messages.addAll(0, response.body().chatMessages);
                                    messageAdapter.notifyDataSetChanged();
                                } else {
                                    // The appended block is drawn above the loaded ones, and the
                                    // smooth scroll targets its first item. Example: with 20 shown
                                    // and 20 returned, startIndex is 20 and positions 20 to 39 are
                                    // new.
                                    int startIndex = messages.size();
                                    messages.addAll(response.body().chatMessages);
                                    messageAdapter.notifyDataSetChanged();
                                    smoothScroller.setTargetPosition(startIndex);
                                    layoutManager.startSmoothScroll(smoothScroller);
                                }
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        } else if (response.body().msgCode == 101) {
                            AppUtils.showToast(response.body().message, ActivityChatFinalScreenWilliam.this);
                            finish();
                        } else if (response.body().msgCode == 0) {
                            // The list is left as it is; hasMore stays true only when this was the
                            // first page.
                            if (pageIndex > 0) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                        } else if (response.body().msgCode == 100) {
                            AppUtils.showToast(response.body().message, ActivityChatFinalScreenWilliam.this);
                            // Wipes every stored preference, including the user id and token read
                            // in onCreate, then restarts at the splash screen in a new task with
                            // the old one cleared.
                            prefs.edit().clear().apply();
                            finish();
                            Intent splashIntent = new Intent(ActivityChatFinalScreenWilliam.this, SplashTwoHjkBhavesh.class);
                            splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(splashIntent);
                        }
                    } else {
                        // HTTP errors on the first page pass silently; only older-page requests
                        // show a toast.
                        if (pageIndex > 0) {
                            AppUtils.showErrorToast(ActivityChatFinalScreenWilliam.this);
                        }
                    }
                } catch (Exception e) {
                    if (pageIndex > 0) {
                        AppUtils.showErrorToast(ActivityChatFinalScreenWilliam.this);
                    }
                    e.printStackTrace();
                }
                // Reached after every path through the try, the catch and the finish calls
                // included, so the indicator always stops.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ChatResponse> call, Throwable t) {
                // A cancelled call returns early and leaves the indicator as it is.
                if (call.isCanceled()) {
                    return;
                }
                t.printStackTrace();
                if (pageIndex > 0) {
                    AppUtils.showErrorToast(ActivityChatFinalScreenWilliam.this);
                }
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgCommentSend:
                // messageText and sendTime are fields, so the push thread reads the text and time
                // stored here.
                messageText = commentInput.getText().toString().trim();
                // Whole seconds as a string, e.g. 12345678 ms becomes "12345".
                sendTime = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                // The text is trimmed first, so input that is only whitespace counts as empty.
                if (!messageText.equalsIgnoreCase("")) {
                    if (AppUtils.isNetworkAvailable(this)) {
                        // The input is cleared before anything is sent, and a failed send does not
                        // restore it.
                        commentInput.setText("");
                        try {
                            // Local copy with chat id 0 and an empty user name, shown before the
                            // server answers and never added to chatIds.
                            ChatResponse.ChatMessage chatMsg = new ChatResponse.ChatMessage(
                                    0,
                                    userId,
                                    messageText,
                                    "",
                                    Long.parseLong(sendTime),
                                    (int) (Math.random() * 0xFFFFFF) | 0xFF000000);
                            messages.add(0, chatMsg);
                            if (messages.size() == 1) {
                                messageAdapter.notifyDataSetChanged();
                            } else {
                                messageAdapter.notifyItemChanged(messages.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        scrollToLatest();

                        // The push is a blocking HTTP exchange, so it runs off the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendPushNotification(messageText);
                            }
                        }).start();

                        // This hash covers package name, token and user id in that order, which
                        // differs from the page request's order.
                        String hmacHash = AppUtils.hmacSha256Base64(getPackageName() + accessToken + userId);
                        ApiService apiClient = RetrofitClient.getRetrofit().create(ApiService.class);
                        Call<DataReposeChatMsgBenjamin> sendCall = apiClient.sendChatMessage(hmacHash, userId, accessToken, getPackageName(), messageText);
                        sendCall.enqueue(new Callback<DataReposeChatMsgBenjamin>() {
                            @Override
                            public void onResponse(Call<DataReposeChatMsgBenjamin> call, Response<DataReposeChatMsgBenjamin> response) {
                                try {
                                    if (response.isSuccessful()) {
                                        // Only codes other than 1 show a toast; on success the
                                        // local copy stays as it is, with nothing taken from the
                                        // response.
                                        if (response.body().msgCode != 1) {
                                            AppUtils.showToast(response.body().message + " ", ActivityChatFinalScreenWilliam.this);
                                        }
                                    } else {
                                        AppUtils.showToast("Something went wrong", ActivityChatFinalScreenWilliam.this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<DataReposeChatMsgBenjamin> call, Throwable t) {
                                // Failures other than cancel are only logged, and the local copy
                                // stays in the list.
                                if (call.isCanceled()) {
                                    return;
                                }
                                t.printStackTrace();
                            }
                        });

                    } else {
                        AppUtils.showToast("No Internet Connection !", ActivityChatFinalScreenWilliam.this);
                    }
                } else {
                    AppUtils.showToast("Please enter message first !", ActivityChatFinalScreenWilliam.this);
                }
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.relative_error:
                refreshIfConnected();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With type "notif", leaving restarts the splash screen in a fresh task; any other type
        // only finishes.
        if (notifyType.equalsIgnoreCase("notif")) {
            finish();
            Intent splashIntent = new Intent(ActivityChatFinalScreenWilliam.this, SplashTwoHjkBhavesh.class);
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(splashIntent);
        } else {
            finish();
        }
    }

    private void scrollToLatest() {
        try {
            // With one item nothing happens; callers have already done a full notify for that
            // case.
            if (messageAdapter.getItemCount() > 1) {
                messageAdapter.notifyDataSetChanged();
                // Position 0 is the newest message, which the reversed layout draws at the bottom.
                recyclerView.getLayoutManager().scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set to 1 by onStart and onResume and back to 0 by onPause and onStop, so it is 1 only
        // while this screen is in the foreground.
        VideoAppClassDarshitAiden.getInstance().chatActive = 1;
        IntentFilter filter = new IntentFilter("network.chat.talkgirls");
        // Not exported, so only this app's broadcasts reach it; each registration here pairs with
        // the unregister in onPause.
        ContextCompat.registerReceiver(this, messageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        VideoAppClassDarshitAiden.getInstance().chatActive = 0;
        try {
            // Wrapped because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        VideoAppClassDarshitAiden.getInstance().chatActive = 1;
    }

    @Override
    public void onStop() {
        super.onStop();
        VideoAppClassDarshitAiden.getInstance().chatActive = 0;
    }

    // Posts the sent message to the chat topic through FCM
    private void sendPushNotification(String message) {
        // The data block carries the same keys that onReceive reads, but with type CHAT and
        // chat_id always "0".
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("type", "CHAT");
            jsonData.put("user_id", userId);
            jsonData.put("user_name", userName);
            jsonData.put("user_profile", "");
            jsonData.put("msg", message);
            jsonData.put("time", sendTime);
            jsonData.put("chat_id", "0");
            JSONArray deviceTokens = new JSONArray();
            deviceTokens.put(chatUserToken);
            // Addressed to a topic, so every device subscribed to it gets the data message.
            jsonObj.put("to", "/topics/urn_livetalk");
            jsonObj.put("priority", "high");
            jsonObj.put("data", jsonData);
            // A system property can replace the endpoint; otherwise the default given here is
            // used.
            URL url = new URL(System.getProperty("freecam.fcm.url", "https://fcm.googleapis.com/fcm/send"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", fcmServerKey);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            conn.getOutputStream().write(jsonObj.toString().getBytes());
            // Reading the response completes the exchange; the \A delimiter makes next() return
            // the whole body, which is then discarded.
            InputStream is = conn.getInputStream();
            Scanner scanner = new Scanner(is).useDelimiter("\\A");
            if (scanner.hasNext()) {
                scanner.next();
            }
            scanner.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout manager for the chat list, where it is built with reverseLayout true.
     */
    final class SafeLinearLayoutManager extends LinearLayoutManager {
        SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException ignored) {
                // Ignore inconsistent adapter state during layout
            }
        }
    }
}
