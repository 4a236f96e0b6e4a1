/*
 * Shows a content-rules notice with Yes and No buttons before the user enters the main screen. It
 * expects intent extras, and without any it just closes. Yes saves the passed user id to the
 * "urvideocall" preferences and asks the ad singleton to show an interstitial, with this activity
 * as the close listener. onAdClosed then opens the main activity as the root of a new task. No
 * finishes this activity and the ones below it in the task.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import listener.AdCloseListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ActivityConfirmChloeBenjamin extends AppCompatActivity implements AdCloseListener {
    private Button yesButton;
    private Button noButton;
    private SharedPreferences prefs;
    private TextView descriptionView;
    private String userId;
    /**
     * Set to this activity itself in onCreate and handed to showInterstitial, so onAdClosed is the
     * callback that carries navigation forward.
     */
    private AdCloseListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the notice is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        prefs = getApplicationContext().getSharedPreferences(
                "urvideocall", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_confirm_grace_yler);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // getString returns null when the key is absent, and that null is what the Yes button
            // later stores.
            userId = extras.getString("usriddd");

            listener = this;
            // Preloading happens only in the extras branch, ahead of the interstitial requested on
            // Yes.
            VideoAppClassDarshitAiden.getInstance().preloadAds(this);
            descriptionView = findViewById(R.id.dgvs2);
            noButton = findViewById(R.id.btnNo);
            yesButton = findViewById(R.id.btnYes);

            // From API 24 the HtmlCompat call with FROM_HTML_MODE_LEGACY is used, and older
            // releases fall back to the one-argument Html.fromHtml, so both branches render the
            // same markup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionView.setText(HtmlCompat.fromHtml("<p>This app contains data that are only for users with 16+ age.</p>\n<p>&nbsp;</p>\n<p>Be Polite And Respectful.</p>\n<p>Smoking And Violent Content Or Nudity Display Behaviours Are Strictly Prohibited.</p>\n<p><strong>If we found any such behavior then Your Account Will Be Banned. </strong></p>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else {
                descriptionView.setText(Html.fromHtml("<p>This app contains data that are only for users with 16+ age.</p>\n<p>&nbsp;</p>\n<p>Be Polite And Respectful.</p>\n<p>Smoking And Violent Content Or Nudity Display Behaviours Are Strictly Prohibited.</p>\n<p><strong>If we found any such behavior then Your Account Will Be Banned. </strong></p>"));
            }
            // Lets any link spans produced by the HTML parse react to taps.
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

            noButton.setOnClickListener(view -> finishAffinity());
            yesButton.setOnClickListener(view -> {
                // apply() writes asynchronously, so the id is committed without blocking the click
                // handler.
                prefs.edit().putString("extra_user_id", userId).apply();

                // No navigation happens here; it waits for onAdClosed to be invoked through the
                // listener passed in this call.
                VideoAppClassDarshitAiden.getInstance().showInterstitial(ActivityConfirmChloeBenjamin.this, 41, listener);
            });
        } else {
            // Without extras no views are looked up and no buttons are wired; the screen simply
            // closes.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public final void onAdClosed() {
        // A close callback arriving after the activity began finishing is ignored, so the main
        // screen is not started from a dead screen.
        if (isFinishing()) {
            return;
        }
        // The callback may come from any thread; runOnUiThread runs the block at once when already
        // on the UI thread and posts it otherwise.
        runOnUiThread(() -> {
            Intent intent = new Intent(ActivityConfirmChloeBenjamin.this, ActivityManiACtivityLucas.class);
            // NEW_TASK together with CLEAR_TASK empties the current task, so the main screen
            // becomes its root and Back cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }
}
