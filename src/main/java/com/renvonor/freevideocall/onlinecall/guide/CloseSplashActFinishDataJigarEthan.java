/*
 * Shows a placeholder layout and, when started with the boolean extra "Exitme" set to true, resets
 * the shared counter to 0 and finishes at once; without the extra the screen stays open.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.core.SharedCounter;

public class CloseSplashActFinishDataJigarEthan extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spash_dummy_achary);
        // A missing extra counts as false, so the activity does not close.
        boolean isExit = getIntent().getBooleanExtra("Exitme",false);
        if (isExit){
            SharedCounter.count = 0;
            finish();
        }
    }
}
