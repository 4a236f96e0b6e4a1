/*
 * Shows one guide's HTML text passed in through the intent extras "id", "datat" and "title". With
 * extras present it sets the title, loads a banner and shows the loader for three seconds. Then it
 * renders the HTML if the device is online, or shows a toast and closes if not. Without extras the
 * activity closes at once.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.core.AppUtils;
import app.core.AdLoader;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ActivityGuideViewerNewJacob extends AppCompatActivity {

    private int contentId;
    private HtmlTextView contentView;
    private RelativeLayout loader;
    private String content = "", title = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while a guide is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.guide_details_goose_entley);
        contentView = findViewById(R.id.txtData);
        loader = findViewById(R.id.relativeLoader);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            contentId = bundle.getInt("id");
            content = bundle.getString("datat");
            title = bundle.getString("title");

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            AdLoader.loadBanner(this, getWindow().getDecorView().getRootView());
            loader.setVisibility(View.VISIBLE);

            // The network is checked only after the 3000 ms delay, so going offline during the
            // wait still closes the screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Handler was created on the main thread, so this already runs there and
                    // the inner runnable runs right away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppUtils.isNetworkAvailable(ActivityGuideViewerNewJacob.this)) {
                                loader.setVisibility(View.GONE);
                                contentView.setHtml(content);
                            } else {
                                AppUtils.showToast("Please enable Internet connection", ActivityGuideViewerNewJacob.this);
                                finish();
                            }
                        }
                    });
                }
            }, 3000);

        } else {
            // Without extras there is no content to show, so the activity ends before any view is
            // filled.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
