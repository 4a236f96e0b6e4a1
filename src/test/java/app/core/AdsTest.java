/*
 * Checks the ad layer through the home menu activity under Robolectric, using the failLoads
 * switches on the two ad SDK classes to force load failures per network. The stored
 * pref_ad_platform_1 value picks the network to try first. banner() reads what the home menu's ad
 * slot holds once the loads have reported. interstitial() preloads both networks, shows one
 * interstitial and records which networks still hold a loaded ad before and after. Reflection
 * reaches the singleton's private ad fields, so each case starts with none held.
 */
package app.core;

import static com.renvonor.freevideocall.onlinecall.guide.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.renvonor.freevideocall.onlinecall.guide.ActivityManiACtivityLucas;
import com.renvonor.freevideocall.onlinecall.guide.R;
import com.renvonor.freevideocall.onlinecall.guide.VideoAppClassDarshitAiden;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private AppCompatActivity home;

    @Before
    public void fresh() throws Exception {
        // Clears the static AdLoader.preferences and the singleton's fbInterstitial, both of which
        // otherwise carry over between tests in the same process.
        AdLoader.preferences = null;
        set("fbInterstitial", null);
    }

    @After
    public void loadsSucceedAgain() {
        MobileAds.failLoads = false;
        AudienceNetworkAds.failLoads = false;
    }

    private void set(String field, Object value) throws Exception {
        // Reaches a private field of the singleton by reflection; a wrong name throws
        // NoSuchFieldException. get below works the same way.
        Field f = VideoAppClassDarshitAiden.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(VideoAppClassDarshitAiden.getInstance(), value);
    }

    private Object get(String field) throws Exception {
        Field f = VideoAppClassDarshitAiden.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(VideoAppClassDarshitAiden.getInstance());
    }

    private void setting(String type, boolean fbFails, boolean adMobFails) {
        // A null type leaves the stored setting as it is. commit writes synchronously, so the
        // app's next read sees the new value.
        if (type != null) prefs().edit().putString("pref_ad_platform_1", type).commit();
        AudienceNetworkAds.failLoads = fbFails;
        MobileAds.failLoads = adMobFails;
    }

    /** The home menu's banner slot: what it holds once the loads have reported. */
    private View banner(String type, boolean fbFails, boolean adMobFails) {
        setting(type, fbFails, adMobFails);
        home = open(ActivityManiACtivityLucas.class);
        // Advances the clock 100 ms so both banner loads can report before the slot is read.
        pass(100);
        ViewGroup slot = home.findViewById(R.id.relative_ad);
        // The slot must hold exactly one view: the chosen banner, the fallback banner, or the
        // placeholder text.
        assertEquals(1, slot.getChildCount());
        return slot.getChildAt(0);
    }

    /** Preloads, shows an interstitial; answers which networks held an ad before and after ("F", "G"). */
    private String interstitial(String type, boolean fbFails, boolean adMobFails) throws Exception {
        set("fbInterstitial", null);
        set("adMobInterstitial", null);
        setting(type, fbFails, adMobFails);
        VideoAppClassDarshitAiden app = VideoAppClassDarshitAiden.getInstance();
        app.preloadAds(home);
        pass(100);
        // Taken after preloading and before showing; "FG" means both networks loaded.
        String before = held();
        int[] closed = {0};
        boolean[] dialogShowing = {true};
        // The lambda counts closes and records whether the loading dialog was already dismissed
        // when onAdClosed ran.
        app.showInterstitial(home, 1, () -> {
            closed[0]++;
            dialogShowing[0] = ShadowDialog.getLatestDialog().isShowing();
        });
        // A loading dialog is on screen as soon as showInterstitial returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // At 1100 ms nothing has closed yet. After 200 ms more, about 1300 ms in total, onAdClosed
        // must have run exactly once.
        assertEquals(0, closed[0]);
        pass(200);
        assertEquals(1, closed[0]);
        // The dialog must already be gone when the listener runs.
        assertFalse(dialogShowing[0]);
        // For example, "FG>G" means both networks held an ad before, and afterwards only AdMob
        // still does, so the Facebook ad was the one shown.
        return before + ">" + held();
    }

    private String held() throws Exception {
        com.facebook.ads.InterstitialAd fb = (com.facebook.ads.InterstitialAd) get("fbInterstitial");
        com.google.android.gms.ads.InterstitialAd adMob = (com.google.android.gms.ads.InterstitialAd) get("adMobInterstitial");
        // F for a loaded Facebook ad, then G for a loaded AdMob ad; the result is empty when
        // neither holds one.
        return (fb.isAdLoaded() ? "F" : "") + (adMob.isLoaded() ? "G" : "");
    }

    @Test
    public void homeMenuPlacesBannerAndInterstitialEndsInOnAdClosed() throws Exception {
        // With no stored setting the banner is AdMob's, and the interstitial may come from either
        // network.
        assertTrue(banner(null, false, false) instanceof com.google.android.gms.ads.AdView);
        String shown = interstitial(null, false, false);
        assertTrue(shown, shown.equals("FG>G") || shown.equals("FG>F"));
    }

    @Test
    public void bannerFollowsTheSettingAndFallsBackToTheOtherNetwork() {
        assertTrue(banner("fb", false, false) instanceof com.facebook.ads.AdView);
        assertTrue(banner("admob", false, false) instanceof com.google.android.gms.ads.AdView);
        // A failing chosen network falls back to the other: fb failing gives an AdMob banner, and
        // admob failing gives a Facebook one.
        assertTrue(banner("fb", true, false) instanceof com.google.android.gms.ads.AdView);
        assertTrue(banner("admob", false, true) instanceof com.facebook.ads.AdView);
        // An unknown setting such as "other" may give either banner.
        View other = banner("other", false, false);
        assertTrue(other instanceof com.google.android.gms.ads.AdView || other instanceof com.facebook.ads.AdView);
        // With both networks failing, the placeholder text is the slot's only child and stays
        // visible.
        View placeholder = banner("FB", true, true);
        assertEquals(R.id.placeholder_txt, placeholder.getId());
        assertEquals(View.VISIBLE, placeholder.getVisibility());
    }

    @Test
    public void aQuickSecondInterstitialLeavesNoLoadingDialogBehind() {
        home = open(ActivityManiACtivityLucas.class);
        int[] closed = {0};
        // Two calls in a row each open their own loading dialog. After 1300 ms both listeners have
        // run and neither dialog is left showing.
        VideoAppClassDarshitAiden.getInstance().showInterstitial(home, 1, () -> closed[0]++);
        VideoAppClassDarshitAiden.getInstance().showInterstitial(home, 1, () -> closed[0]++);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        pass(1300);
        assertEquals(2, closed[0]);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void interstitialFollowsTheSettingFallsBackAndAlwaysEndsInOnAdClosed() throws Exception {
        home = open(ActivityManiACtivityLucas.class);
        // With "fb", the Facebook ad is shown, leaving G. With "AdMob", the AdMob ad is shown,
        // leaving F, so the setting matches regardless of case.
        assertEquals("FG>G", interstitial("fb", false, false));
        assertEquals("FG>F", interstitial("AdMob", false, false));
        // When the chosen network failed, the other network's ad is shown and none is left.
        assertEquals("G>", interstitial("fb", true, false));
        assertEquals("F>", interstitial("admob", false, true));
        String other = interstitial("all", false, false);
        assertTrue(other, other.equals("FG>G") || other.equals("FG>F"));
        // With nothing loaded, onAdClosed still runs once; the checks inside interstitial prove
        // it.
        assertEquals(">", interstitial("fb", true, true));
    }
}
