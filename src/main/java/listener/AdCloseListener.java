/*
 * A one-method callback with no arguments, so a lambda can implement it.
 */
package listener;

/**
 * Told when the interstitial flow of VideoAppClassDarshitAiden.showInterstitial is over.
 */
public interface AdCloseListener {
    void onAdClosed();
}
