/*
 * Main menu with four cards: start a chat through ActivityChatSelectionLogan, open the guides in
 * GuideActivityDaniel, share the app and rate it in the store. The top icons reuse the same click
 * handler: the back icon goes through onBackPressed, which just finishes, and the language icon
 * opens the privacy policy. A banner ad loads with the screen.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.core.AppUtils;
import app.core.AdLoader;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ActivityManiACtivityLucas extends AppCompatActivity implements View.OnClickListener {

    private TextView appNameText;
    private ImageView backButton, languageButton;
    private RelativeLayout chatCard, guideCard, shareCard, rateCard;
    private SharedPreferences preferences;
    private boolean navigating = false;
    private long lastBackTime = 0;
    private boolean exitPending = false;
    private String userId = "", accessToken = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_entley);

        // Uses the application context for the same "urvideocall" preferences the other screens
        // use.
        preferences = getApplicationContext().getSharedPreferences("urvideocall", AppCompatActivity.MODE_PRIVATE);
        userId = preferences.getString("extra_user_id", "x");
        accessToken = preferences.getString("extra_access_token", "x");

        backButton = findViewById(R.id.imgBack);
        languageButton = findViewById(R.id.imgChangeLng);

        appNameText = findViewById(R.id.txtAppName);

        chatCard = findViewById(R.id.card1);
        guideCard = findViewById(R.id.card2);
        shareCard = findViewById(R.id.card3);
        rateCard = findViewById(R.id.card4);

        // The header shows the alternate app name string, not the app_name used as the share
        // subject.
        appNameText.setText(getResources().getString(R.string.alternate_apname));

        chatCard.setOnClickListener(this);
        guideCard.setOnClickListener(this);
        shareCard.setOnClickListener(this);
        rateCard.setOnClickListener(this);

        backButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);

        AdLoader.loadBanner(this, getWindow().getDecorView().getRootView());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the navigating flag each time the activity comes back from being stopped.
        navigating = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.card1) {
            startActivity(new Intent(this, ActivityChatSelectionLogan.class));
        } else if (id == R.id.imgBack) {
            onBackPressed();
        } else if (id == R.id.card2) {
            startActivity(new Intent(this, GuideActivityDaniel.class));
        } else if (id == R.id.card3) {
            // The message and link are joined with no separator; for a message "Get it: " and link
            // "L" the shared text is "Get it: L".
            String shareString = getResources().getString(R.string.ShareAppMsg) + getString(R.string.app_download_link);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser lets the user pick which app receives the share text.
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else if (id == R.id.card4) {
            // The market scheme needs a store app; if none handles it the exception is caught and
            // logged, and nothing is shown to the user.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (id == R.id.imgChangeLng) {
            // Despite its name, the language icon opens the privacy policy link.
            AppUtils.openUrl(ActivityManiACtivityLucas.this, getResources().getString(R.string.app_privacy_policy));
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
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back closes the menu straight away, with no second-press check.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
