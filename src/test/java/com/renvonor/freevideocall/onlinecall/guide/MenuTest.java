/*
 * Checks the home menu reached after signing in and launching. Each card and icon is clicked, and
 * the intent it starts is compared by short class name, action or data. setUp signs in a user,
 * launches, and opens the first started intent as the menu, so every test begins on the home menu.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import static com.renvonor.freevideocall.onlinecall.guide.AppHost.*;
import static com.renvonor.freevideocall.onlinecall.guide.StartTest.name;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    Activity menu;

    @Before
    public void setUp() {
        signIn(backend(), "Ann");
        launch();
        menu = open(nextStarted());
    }

    /**
     * Clicks the view and returns the next started intent, so each call consumes exactly one
     * started activity.
     */
    Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return nextStarted();
    }

    @Test
    public void homeMenuOpensChatSelectionAndPlacesBanner() {
        assertTrue(menu instanceof ActivityManiACtivityLucas);
        assertEquals(".ActivityChatSelectionLogan", name(tap(menu, R.id.card1)));
        // After waiting until the placeholder text view leaves the ad slot, the slot must hold
        // exactly one child, the banner.
        assertTrue(until(() -> menu.findViewById(R.id.placeholder_txt) == null));
        assertEquals(1, ((ViewGroup) menu.findViewById(R.id.relative_ad)).getChildCount());
    }

    @Test
    public void chatSelectionOpensLiveVideoOrGroupChat() {
        Activity selection = open(tap(menu, R.id.card1));
        assertEquals(".ActivityGenderScreenOliver", name(tap(selection, R.id.cardLiveVideo)));
        Intent chat = tap(selection, R.id.cardGroupChat);
        assertEquals(".chatData.ActivityChatFinalScreenWilliam", name(chat));
        assertEquals("main", chat.getStringExtra("type"));
    }

    @Test
    public void otherCardsPrivacyIconAndBack() {
        assertEquals(".GuideActivityDaniel", name(tap(menu, R.id.card2)));
        // The share card starts a chooser, so the actual send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = tap(menu, R.id.card3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Try this free video call guide app: https://example.com/download",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The rate card opens the store page built from the app's own package name.
        assertEquals("market://details?id=" + menu.getPackageName(), tap(menu, R.id.card4).getDataString());
        assertEquals("https://example.com/privacy", tap(menu, R.id.imgChangeLng).getDataString());
        menu.findViewById(R.id.imgBack).performClick();
        // The back icon finishes the menu itself.
        assertTrue(menu.isFinishing());
    }
}
