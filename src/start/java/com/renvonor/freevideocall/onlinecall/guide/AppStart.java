package com.renvonor.freevideocall.onlinecall.guide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as a user starts it from the launcher, against the
 * backend stand-in, and prints each screen reached with the texts it shows. Not part of the test
 * suite: the README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        BackendStandIn backend = BackendStandIn.start();
        System.out.println("backend stand-in: " + backend.url(""));
        Activity screen = AppHost.launch();
        show(screen);
        // Android starts each activity that the app asks for; stop once none follows for a while.
        Intent next;
        // The wait is AppHost's ten-second limit; nextStarted then returns null and the walk ends.
        while ((next = AppHost.nextStarted()) != null) {
            show(AppHost.open(next));
        }
    }

    private static void show(Activity screen) {
        System.out.println("screen: " + screen.getClass().getSimpleName()
                + (screen.isFinishing() ? " (closed)" : ""));
        texts(screen.getWindow().getDecorView());
    }

    private static void texts(View view) {
        // A hidden or gone view also hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks become spaces so each text stays on one printed line.
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
