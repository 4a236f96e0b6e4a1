package com.renvonor.freevideocall.onlinecall.guide;

import static com.renvonor.freevideocall.onlinecall.guide.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.SharedCounter;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.appRecyclerview);
    }

    /**
     * Rows are tapped by child position in the RecyclerView, which matches the adapter position
     * while the list is still scrolled to the top.
     */
    private static void tap(Activity list, int row) {
        rows(list).getChildAt(row).performClick();
    }

    /**
     * Moves the main looper's clock forward by ms and runs everything due in that span; this is
     * how the delayed steps are reached.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The viewer receives the title, the HTML under the key datat, and an id. Only the start of
     * the HTML is compared, and the id is expected to be 0 for every row these tests check.
     */
    private static void assertGuide(Intent i, String title, String html) {
        assertEquals(ActivityGuideViewerNewJacob.class.getName(), i.getComponent().getClassName());
        assertEquals(title, i.getStringExtra("title"));
        assertTrue(i.getStringExtra("datat").startsWith(html));
        assertEquals(0, i.getIntExtra("id", -1));
    }

    private static Intent viewerFromList() {
        Activity home = open(ActivityManiACtivityLucas.class);
        home.findViewById(R.id.card2).performClick();
        Activity list = open(nextStarted());
        pass(100);
        // After pass(100) the list must have loaded all 12 rows.
        assertEquals(12, rows(list).getAdapter().getItemCount());
        ViewGroup ad = list.findViewById(R.id.relative_ad);
        // The ad slot must hold exactly one child that is not a TextView, so the placeholder text
        // has been replaced.
        assertTrue(ad.getChildCount() == 1 && !(ad.getChildAt(0) instanceof TextView));
        tap(list, 0);
        return nextStarted();
    }

    @Test
    public void guideListFromHomeOpensTheTappedGuide() {
        assertGuide(viewerFromList(), "Live stream", "<p>Welcome to live chat Voov");
    }

    @Test
    public void guideViewerShowsTheGuideAfterThreeSeconds() {
        ActivityGuideViewerNewJacob viewer = open(viewerFromList());
        assertEquals("Live stream", viewer.getSupportActionBar().getTitle());
        TextView text = viewer.findViewById(R.id.txtData);
        // At 2900 ms the text is still empty and the loader is visible; the next 200 ms crosses
        // the 3000 ms delay.
        idle(2900);
        assertEquals("", text.getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.relativeLoader).getVisibility());
        idle(200);
        // The HTML is rendered, so the visible text starts without the paragraph tag.
        assertTrue(text.getText().toString().startsWith("Welcome to live chat Voov"));
        assertEquals(View.GONE, viewer.findViewById(R.id.relativeLoader).getVisibility());
    }

    @Test
    public void everySecondTapShowsTheInterstitialFirst() {
        Activity list = open(GuideActivityDaniel.class);
        pass(100);
        // The first tap shows a dialog, and nothing starts within 1100 ms. The viewer is reached
        // only through nextStarted, and by then the dialog is gone.
        tap(list, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(1100);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertGuide(nextStarted(), "Live stream", "<p>Welcome to live chat Voov");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Taps alternate: the second tap starts the viewer at once, and the third waits behind the
        // dialog again, like the first.
        tap(list, 1);
        assertGuide(shadowOf(app()).getNextStartedActivity(), "Video Call", "<p>Google Hangouts");
        tap(list, 2);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertGuide(nextStarted(), "Cool Girls Chats", "<p>Cool girls chats");
    }

    @Test
    public void offlineListShowsErrorRetriesAndRefreshes() throws Exception {
        // With the network off, the list shows its error view instead of loading.
        network(false);
        Activity list = open(GuideActivityDaniel.class);
        View error = list.findViewById(R.id.relative_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNotNull(withText(error, "No Internet Connection"));
        assertNotNull(withText(error, "Tap to retry"));
        // Retrying while still offline leaves the error showing.
        error.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());

        network(true);
        error.performClick();
        pass(100);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.relative_loader).getVisibility());
        SwipeRefreshLayout swipe = list.findViewById(R.id.mSwipeRefreshLayout);
        assertEquals(View.VISIBLE, swipe.getVisibility());
        assertEquals(12, rows(list).getAdapter().getItemCount());

        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly instead of simulating a pull gesture.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
        refresh.onRefresh();
        pass(100);
        assertEquals(12, rows(list).getAdapter().getItemCount());
        // A successful refresh turns the spinner off and keeps 12 rows.
        assertFalse(swipe.isRefreshing());

        network(false);
        refresh.onRefresh();
        pass(100);
        // An offline refresh only shows a toast, stops the spinner and keeps the rows already
        // shown.
        assertEquals("Please connect to internet", toast());
        assertFalse(swipe.isRefreshing());
        assertEquals(12, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void viewerClosesOfflineOrWithoutExtras() {
        // Opened with no extras, the viewer finishes during creation.
        assertTrue(open(ActivityGuideViewerNewJacob.class).isFinishing());
        network(false);
        Activity viewer = open(new Intent(app(), ActivityGuideViewerNewJacob.class)
                .putExtra("title", "T").putExtra("datat", "<p>x</p>").putExtra("id", 3));
        assertFalse(viewer.isFinishing());
        // Offline with full extras, the viewer stays open until the 3000 ms delay, then shows a
        // toast and finishes.
        pass(3000);
        assertEquals("Please enable Internet connection", toast());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void exitHelperClosesAndResetsTheCounterOnlyWithExitme() {
        // SharedCounter.count is static, so it keeps its value across activities and tests in the
        // same process. Without Exitme the helper leaves it at 4 and stays open; with Exitme it
        // sets it to 0 and finishes.
        SharedCounter.count = 4;
        assertFalse(open(CloseSplashActFinishDataJigarEthan.class).isFinishing());
        assertEquals(4, SharedCounter.count);
        assertTrue(open(new Intent(app(), CloseSplashActFinishDataJigarEthan.class).putExtra("Exitme", true)).isFinishing());
        assertEquals(0, SharedCounter.count);
    }
}
