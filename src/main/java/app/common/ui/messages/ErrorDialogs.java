/*
 * Shows failure messages as toasts built from string resources. Every public method ends in
 * showToast, directly or through showFailure or showOfflineMessage. The failure and offline paths
 * use a long toast, and the one-argument show uses a short one. The many aliases below only
 * forward, so a change to showToast or showFailure changes what every screen shows.
 */
package app.common.ui.messages;

import android.content.Context;
import android.widget.Toast;

import com.solvilio.R;
import com.solvilio.data.FailureResult;

/**
 * Tells the user, in a toast, that something went wrong.
 */
public final class ErrorDialogs {
    /**
     * Private, so the class holds only static helpers and is never instantiated.
     */
    private ErrorDialogs() {
    }

    public static void showOfflineMessage(Context context) {
        showToast(context, R.string.offline_message, Toast.LENGTH_LONG);
    }

    /**
     * The length goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG, and the id must name a string resource.
     */
    public static void showToast(Context context, int messageResourceId, int length) {
        Toast.makeText(context, messageResourceId, length).show();
    }

    /**
     * A missing network shows the offline message; any other failure the service one.
     */
    public static void showFailure(Context context, FailureResult failureResult) {
        // A null result gets the service message, because the null check short-circuits before
        // isNetworkUnavailable is called.
        if (failureResult != null && failureResult.isNetworkUnavailable()) {
            showOfflineMessage(context);
        } else {
            showToast(context, R.string.service_failure_message, Toast.LENGTH_LONG);
        }
    }

    // The screens show the same messages under these names.

    public static void show(Context context, int messageResourceId) {
        // Unlike the other aliases, this one chooses the length itself, and it picks the short
        // one.
        showToast(context, messageResourceId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int messageResourceId, int length) {
        showToast(context, messageResourceId, length);
    }

    public static void showMessage(Context context, int messageResourceId, int length) {
        showToast(context, messageResourceId, length);
    }

    public static void showErrorDialog(Context context, int messageResourceId, int length) {
        showToast(context, messageResourceId, length);
    }

    public static void show(Context context, FailureResult failureResult) {
        showFailure(context, failureResult);
    }

    public static void showErrorDialog(Context context, FailureResult failureResult) {
        showFailure(context, failureResult);
    }

    public static void showNoNetworkError(Context context) {
        showOfflineMessage(context);
    }

    public static void showNetworkError(Context context) {
        showOfflineMessage(context);
    }

    public static void showOfflineDialog(Context context) {
        showOfflineMessage(context);
    }
}
