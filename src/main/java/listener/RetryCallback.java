/*
 * A one-method callback that takes the result type as a plain int.
 */
package listener;

/**
 * Told when the user taps the action of one of AppUtils's snackbars: 0 for no internet, 1 for a
 * server error.
 */
public interface RetryCallback {
    void onResult(int resultType);
}
