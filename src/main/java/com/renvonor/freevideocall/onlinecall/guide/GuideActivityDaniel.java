/*
 * Shows a screen of chat tips as a single-column list that is filled from a fixed set of entries
 * rather than from the network. A network check gates the first fill and each pull-to-refresh.
 * When offline, an error panel is shown, and tapping that panel retries. Tapping a row opens
 * ActivityGuideViewerNewJacob with that row's title, body and id. On alternate taps an
 * interstitial is shown first, and the viewer is opened from onAdClosed. The shared
 * selectedPosition field carries the tapped row from the tap listener to that callback.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import listener.AdCloseListener;
import app.core.AdLoader;
import app.core.AppUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import model.ModelGuideDerElijah;

public class GuideActivityDaniel extends AppCompatActivity implements View.OnClickListener, AdCloseListener {

    private final int initialPage = 0;
    private final int pageSize = 0;
    /**
     * Hidden while the loader is visible and shown again once populateItems has refilled the list;
     * its pull gesture triggers a refresh.
     */
    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Holds a SafeGridLayoutManager. That fits this field because GridLayoutManager is a subclass
     * of LinearLayoutManager.
     */
    private LinearLayoutManager layoutManager;
    private View loaderView, errorView;
    private TextView headerText, descText, retryText;
    private ImageView errorImage;
    /**
     * Backing list handed to GuideAdapter. It is cleared and refilled in place, so the adapter
     * keeps the same list instance and needs only notifyDataSetChanged.
     */
    private final ArrayList<ModelGuideDerElijah.GuideItem> items = new ArrayList<>();
    private GuideAdapter adapter;
    private retrofit2.Call<ModelGuideDerElijah> call;
    /**
     * Written by the tap listener and read later in onAdClosed. Between the tap and the ad
     * closing, it is the only record of which row was chosen.
     */
    private int selectedPosition = 0;
    private int itemClicked = 0;
    private boolean loaded = true;
    private final String toolbarTitle = "Live Chat Tips";

    /**
     * Starts at 1, so the first tap raises it to 2, which is even, and shows the ad. The second
     * tap raises it to 3, which is odd, and opens the row directly.
     */
    private int clickCount = 1;
    private AdCloseListener adCallback;

    public GuideActivityDaniel() {
        clickCount = 1;
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.view_guide_heron_entley);
        // Shows the up arrow in the action bar. Its press arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        errorImage = findViewById(R.id.imgErrorImage);
        recyclerView = findViewById(R.id.appRecyclerview);

        getSupportActionBar().setTitle(toolbarTitle);

        AdLoader.loadBanner(this, getWindow().getDecorView().getRootView());
        refreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        loaderView = findViewById(R.id.relative_loader);
        errorView = findViewById(R.id.relative_error);
        headerText = findViewById(R.id.txtHeadetText);
        descText = findViewById(R.id.txtDesc);
        retryText = findViewById(R.id.txtTapToRetry);

        // A span count of 1 gives one column, so the grid lays rows out like a plain vertical
        // list.
        layoutManager = new SafeGridLayoutManager(GuideActivityDaniel.this, 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GuideAdapter(GuideActivityDaniel.this, items);
        recyclerView.setAdapter(adapter);

        // With no item animator, the full refresh from notifyDataSetChanged redraws rows without
        // change animations.
        recyclerView.setItemAnimator(null);

        // The list is still empty here; rows appear only after loadContent reaches populateItems.
        adapter.notifyDataSetChanged();

        // Stored so the tap listener can pass this activity as the close callback, which routes
        // the ad's close to onAdClosed below.
        adCallback = this;
        VideoAppClassDarshitAiden.getInstance().preloadAds(this);

        adapter.listener = (view, pos, id) -> {
            // A null view or a position of -1 means there is no valid row to open, so the tap is
            // ignored.
            if (view == null || pos == -1) return;
            selectedPosition = pos;
            itemClicked = 1;

            // Every second tap shows an interstitial; the item opens once it is closed.
            clickCount += 1;
            if (clickCount % 2 == 0) {
                VideoAppClassDarshitAiden.getInstance().showInterstitial(GuideActivityDaniel.this, 4, adCallback);
            } else {
                // The direct path builds the same three extras as onAdClosed, including the
                // "datat" key, so the viewer gets the same data whichever way it is opened.
                ModelGuideDerElijah.GuideItem item = items.get(selectedPosition);
                Intent intent = new Intent(GuideActivityDaniel.this, ActivityGuideViewerNewJacob.class);
                intent.putExtra("title", item.title);
                intent.putExtra("datat", item.content);
                intent.putExtra("id", item.id);
                startActivity(intent);
            }
        };

        // The network is checked again inside the posted task before the list is refilled.
        refreshLayout.setOnRefreshListener(() -> {
            // Turns the spinner on explicitly. Each exit path below, including populateItems, must
            // turn it off again, or it keeps spinning.
            refreshLayout.setRefreshing(true);
            if (!AppUtils.isNetworkAvailable(this)) {
                refreshLayout.setRefreshing(false);
                showConnectionToast(1);
                return;
            }
            // Posting to a Handler created on the main thread runs the refill on a later pass of
            // the message loop, after the refresh callback has returned.
            new Handler().post(() -> {
                if (AppUtils.isNetworkAvailable(GuideActivityDaniel.this))
                    populateItems();
                else {
                    refreshLayout.setRefreshing(false);
                    showConnectionToast(1);
                }
            });
        });
        // The whole error panel is the retry target. onClick sends it back through loadContent.
        errorView.setOnClickListener(this);
        // The first fill runs at the end of onCreate, after the adapter, listener and refresh
        // handler are all set up.
        loadContent();
    }

    /**
     * When offline, shows the error panel and leaves the list as it was. When online, hides the
     * panel, shows the loader and hides the list, then fills it. populateItems hides the loader
     * again straight away, because the entries are local.
     */
    private void loadContent() {
        if (!AppUtils.isNetworkAvailable(GuideActivityDaniel.this)) {
            showOfflineState(1);
        } else {
            hideError();
            loaderView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            populateItems();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the error panel's id leads to a retry; clicks from any other view registered here
        // do nothing.
        if (v.getId() == R.id.relative_error)
            loadContent();
    }

    @Override
    public final void onAdClosed() {
        // If the activity is already finishing when the ad closes, no viewer is started.
        if (isFinishing()) return;
        // Runs on the UI thread even if the ad callback arrives on another thread. It then starts
        // another ad preload before opening the row saved in selectedPosition.
        runOnUiThread(() -> {
            VideoAppClassDarshitAiden.getInstance().preloadAds(GuideActivityDaniel.this);
            ModelGuideDerElijah.GuideItem item = items.get(selectedPosition);
            Intent intent = new Intent(GuideActivityDaniel.this, ActivityGuideViewerNewJacob.class);
            intent.putExtra("title", item.title);
            intent.putExtra("datat", item.content);
            intent.putExtra("id", item.id);
            startActivity(intent);
        });
    }

    /**
     * The type argument does not affect the output. Every call sets the same heading, text and
     * image and then reveals the panel.
     */
    private void showOfflineState(int type) {
        retryText.setText("Tap to retry");
        headerText.setText("No Internet Connection");
        descText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.");
        errorImage.setImageResource(R.drawable.img_as_mainatance_balta_evin);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the error panel; loadContent makes the loader and list visibility changes itself.
     */
    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Grid layout that swallows IndexOutOfBoundsException during layout instead of letting it crash
     * the activity.
     */
    final class SafeGridLayoutManager extends GridLayoutManager {

        SafeGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        /**
         * Any IndexOutOfBoundsException from the normal layout pass is printed and dropped. That
         * pass is then left incomplete until the next layout.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Runs on both the first load and each refresh. It hides the loader, rebuilds the list,
     * notifies the adapter, stops the refresh spinner and shows the list.
     */
    void populateItems() {
        loaderView.setVisibility(View.GONE);
        // Clearing first means that pulling to refresh repeatedly leaves exactly twelve rows
        // instead of adding duplicates.
        items.clear();
        // Each entry is built from a short heading, an HTML paragraph string and 0. Every row
        // therefore sends 0 as the "id" extra when opened.
        items.add(new ModelGuideDerElijah.GuideItem("Live stream", "<p>Welcome to live chat Voov Video App Advice Video chats with anyone in the grouped communityy whether they're on mobile.</p><p>Meet hot girl live-streaming apps, Voov is an app so popular app for live chat in google play store. Live Me is a live stream video app where you can interact with VJs through broadcasting.</p><p>You can show your talents through live streaming and grow your fan club. You can chat with broadcasters near you and send virtual gifts to grab their attention.</p><p>All the interaction is real time.</p><p>Main Features - chat and Live Anywhere that you want - Free to download and use with smart phone iPhone or Android) Easy to get started with no profile creation or photos to take.</p><p>Join and chat together - Meet new friends and enjoy with them - Lots of Event for everyone celebrities awaiting you Earn money, just exchange your gifts Become a VJ,Dance,Talk,Chat, Earn more income by upgrading star - Special live stream private room You can find out this app on google play store.</p><p>We Recommend it.</p>", 0));
        items.add(new ModelGuideDerElijah.GuideItem("Video Call", "<p>Google Hangouts Google Hangouts is a bit buggy, but an excellent option for individuals who want to organize large, private conference calls, or who want to stream interviews from the video chat function directly to a YouTube channel.</p><p>For instance, when I helped host the Blog Well Summit online conference series (geared toward health and wellness bloggers and focusing on blog design, branding, and development), we held our live interview panels through Google Hangouts.</p><p>Our viewers could watch and participate by joining in on YouTube, Google Hangouts, or the Blog Well Summit website (Google owns and operates YouTube, enabling Hangout leaders to linktheir accounts and stream live Hangouts to YouTube) Hangout leaders can also embed a live stream on any website, as we did with our Blog Well Summit interview panels.</p><p>Google Hangouts are currently free.</p>", 0));
        items.add(new ModelGuideDerElijah.GuideItem("Cool Girls Chats", "<p>Cool girls chats are anyone in the grouped community whether they're on mobile.</p><p>Meet hot girl live-streaming apps.We are chat online live chat.</p><p>Meet the cool girls in this app and live streaming this app and visitor, are friendly share with images and text messages are send with friend that's ,so you are connected tio the hot cool girls and live chats.</p><p>Chat with new friends around you, Join Chat Room, dating and meeting locals, then find their loves! You can download this app and enjoying with hot, cool, sexy girls connecting to this app and enjoy to life.</p>", 0));
        items.add(new ModelGuideDerElijah.GuideItem("Lots of Girls", "<p>Live video chat app download.Looking for a playmate? If you are lonely and looking for someone chat online live video and talk.</p><p>We are recommended the best app for streaming live girl chat for android.</p><p>Discover more and more sexy girl live chat with her or meet nice guy to talk. Today Live video chat very popular in Asian,Europe and USA.</p><p>This app will recommended and bring you to the best app for live chat video with single hot girl.</p><p>Download free video calls and chat for Android.</p><p>Chat with new friends around you, Join Chat Room, dating and meeting locals, then find their loves!</p>", 0));
        items.add(new ModelGuideDerElijah.GuideItem("Hotty Girls", "<p>mogo is a new live video chat social network and that I recommend to download and use it.</p><p>Super hit live chat app. Today, Download on google play store.Near by meet new friends.</p><p>This app enables you to find visitors to talk to-you can either join a public chat room.</p><p>You can send images, videosS, animations, voice and video messages to your friends with Video Chat.</p><p>Get with friends and family on video together, make groupp video calls, group stickers and messaging.</p><p>Today start saving money, because you can just connect to friends and family by inviting them to become listed on now.</p><p>Download Free on google play store. We Recommend it.</p>", 0));
        items.add(new ModelGuideDerElijah.GuideItem("Sexy Video Call", "<p>Skype is a mostly free video chat, file sharing, and instant-messenger service owned by Microsoft.</p><p>It's quite possibly the most used, most well-known one of the bunch.</p><p>Computer-to-computer calling is free, but if you want to call mobile phones or landlines from your Skype service, you have to pay a fee.</p><p>For United States customers, these fees range from $3 to $14 per month.</p><p>Iuse Skype to host video interviews with guests from around the world for a weekly podcast.</p>", 0));
        items.add(new ModelGuideDerElijah.GuideItem("Beautiful Girls", "<p>Live video chat app download.</p><p>Looking for a playmate? If you are lonely and looking for someone chat online live video and talk.</p><p>We are recommended the best app for streaming live girl chat for android.</p><p>Discover more and more sexy girl live chat with her or meet nice guy to talk.</p><p>Today Live video chat very popular in Asian ,Europe and USA.</p><p>This app will recommended and bring you to the best app for live chat video with single hot girl.</p><p>Download free video calls and chat for Android. Chat with new friends aroundyou, Join Chat ROom, daiing and meeting locals, then find their loves!</p>", 0));
        items.add(new ModelGuideDerElijah.GuideItem("Live Girls", "<p>Welcome to live chat Voov Video App Advice Video chats with anyone in the grouped community whether they're on mobile.</p><p>Meet hot girl live-streaming apps, Voov is an app so popular app for live chat in google play store.</p><p>Live Me is a live stream video app where you can interact with VJs through broadcasting.</p><p>You can show your talents through live streaming and grow your fan club.</p><p>You can chat with broadcasters near you and send virtual gifts to grab their attention.</p><p>All the interaction is real time.</p><p>Main Features - chat and Live Anywhere that you want - Freeto download and use with smartphone (iPhone or Android) Easy to get started with no profile creation or photos to take.</p><p>Join and chat together Meet new friends and enjoy with them - Lots of Event for everyone celebrities awaiting you - Earn money, just exchange your gifts - Become a VJ,Dance,Talk, Chat, Earn more income by upgrading star Special live stream private room You can find out this app on google play store.</p><p>We Recommend it.</p>", 0));
        items.add(new ModelGuideDerElijah.GuideItem("Hot Video Chat", "<p>Welcome to live chat Voov Video App Advice Video chats with anyone in the grouped community whether they're on mobile.</p><p>Meet hot girl live-streaming apps, Voov is an app so popular app for live chat in google play store.</p><p>Live Me is a live stream video app where you can interact with VJs through broadcasting.</p><p>You can show your talents through live streaming and grow your fan club.</p><p>You can chat with broadcasters near you and send virtual gifts to grab their attention.</p><p>All the interaction is real time. Main Features - chat and Live Anywhere that you want - Free to download and use with smartphone (iPhone or Android) - Easy to get started with no profile creation or photos to take.</p><p>Join and chat together Meet new friends and enjoy with them - Lots of Event for everyone celebrities awaiting you - Earn money, just exchange your gifts - Become a VJ,Dance,Talk, Chat, Earn more income by upgrading star - Special live stream private room You can find out this app on google play store.</p><p>We Recommend it.</p>", 0));
        items.add(new ModelGuideDerElijah.GuideItem("Chat With Girls", "<p>Skype is a mostly free video chat, file sharing, and instant-messenger service owned by Microsoft.</p><p>It's quite possibly the most used, most well-known one of the bunch.</p><p>Computer-to-computer calling is free, but if you want to call mobile phones or landlines from your Skype service, you have to pay a fee.</p><p>For United States customers, these fees range from $3 to $14 per month.</p><p>I use Skype to hoost video interviews with guests from around the world for a weekly podcast.</p>", 0));
        items.add(new ModelGuideDerElijah.GuideItem("Girls Video call", "<p>You want to stream interviews from the video chat function directly to a YouTube channel.</p><p>For instance, when I helped host the Blog Well Summit online conference series (geared toward health and wellness bloggers and focusing on blog design, branding, and development), we held our live interview panels through Google Hangouts.</p><p>Our viewers could watch and participate by joining in on YouTube, Google Hangouts</p>", 0));
        items.add(new ModelGuideDerElijah.GuideItem("Video Chat", "<p>Memba Live Video Streaming Chat Dating.</p><p>We recommend app for live chat today.</p><p>This app offers a simple way to meet people online.</p><p>Live Join With VJ Hot Girl Streaming. Meet new friend.</p><p>The best app for joining along with the millions of other daters downloading.</p><p>You can contact and receive messages for free.</p><p>Join chat with VJ dance girl, Talk, Chat, Share experience life.</p><p>Including options such as being notified if someone interest in you.</p><p>You can make free video calls, voice calls, and send text messages to anyone and get connected with friends and family.</p><p>Looking for a playmate? Its free to join and set up a profile.</p><p>You will find the basic information requested on any online dating service, like age preferences, physical attributes, and lifestyle habits.</p><p>We Recommend it.</p>", 0));

        // A full data-set change notice, since every row was replaced at once.
        adapter.notifyDataSetChanged();

        loaded = true;

        // Stops the refresh spinner that the refresh listener turned on, and reveals the list that
        // loadContent hid.
        refreshLayout.setRefreshing(false);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the toast for any type except 3. Both calls in this class pass 1, so they always show
     * it.
     */
    final void showConnectionToast(int type) {
        if (type != 3)
            AppUtils.showToast("Please connect to internet", this);
    }

    /**
     * Empty override, so pointer-capture changes have no effect on this screen.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts the same as the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Returns true for every other menu item as well, so they are reported as handled without
        // reaching the superclass.
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancels the stored Retrofit call if one is set, before the activity is torn down.
        if (call != null)
            call.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the superclass's resume handling.
        super.onResume();
    }

    @Override
    public void onPause() {
        // Adds nothing beyond the superclass's pause handling.
        super.onPause();

    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors take part when this activity's
        // views are inflated. It has to run here, before any layout is inflated in onCreate.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
