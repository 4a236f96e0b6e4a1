/*
 * Presents an update prompt whose texts, target package and compulsory flag all come from the
 * launching intent, read once in onCreate. The button builds a market-scheme view intent for that
 * package, and back leaves the screen only when the update is optional.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Update screen. Shows the "header" and "msg" extras; the button opens the store page of
 * "external_package". With "is_complusary_update" set to 1 the user may not leave the screen.
 */
public class ActivityAppUpdateBakerJames extends AppCompatActivity implements View.OnClickListener {

    private TextView headerText, messageText;
    private Button updateButton;
    private String externalPackage = "";
    private boolean compulsory = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update_james);

        headerText = findViewById(R.id.txtHeader);
        messageText = findViewById(R.id.txtMsg);
        updateButton = findViewById(R.id.btnUpdate);

        headerText.setText(getIntent().getStringExtra("header"));
        messageText.setText(getIntent().getStringExtra("msg"));
        externalPackage = getIntent().getStringExtra("external_package");
        // Only the exact int 1 makes the update compulsory. A missing extra defaults to 0, and any
        // other value, such as 2, leaves it optional.
        compulsory = getIntent().getIntExtra("is_complusary_update", 0) == 1;

        updateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Like the home menu's rate card: without a store app the tap does nothing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The store page is addressed by package id alone, so it opens the listing for
            // whatever package the intent carried.
            intent.setData(Uri.parse("market://details?id=" + externalPackage));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When the update is compulsory, back is swallowed because super.onBackPressed is never
        // called. Otherwise finish closes the screen.
        if (!compulsory) {
            finish();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Same ViewPump wrapping as the app's other screens, so inflation interceptors apply here
        // too.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
