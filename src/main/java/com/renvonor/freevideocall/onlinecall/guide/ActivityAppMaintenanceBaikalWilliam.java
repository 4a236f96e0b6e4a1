/*
 * Shows a two-text maintenance screen. onCreate inflates the layout, finds the header and message
 * views and fills them once from the launching intent's extras.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Maintenance screen. Shows the "header" and "msg" extras that the splash passes.
 */
public class ActivityAppMaintenanceBaikalWilliam extends AppCompatActivity {

    private TextView headerText, messageText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_maintenance_william);

        headerText = findViewById(R.id.txtHeader);
        messageText = findViewById(R.id.txtMsg);

        // A missing extra yields null, which TextView.setText shows as empty text.
        headerText.setText(getIntent().getStringExtra("header"));
        messageText.setText(getIntent().getStringExtra("msg"));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its inflation interceptors act on every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
