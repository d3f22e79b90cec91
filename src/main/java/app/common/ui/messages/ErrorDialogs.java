package app.common.ui.messages;

import android.content.Context;
import android.widget.Toast;

import com.solvilio.R;
import com.solvilio.data.FailureResult;

/**
 * Tells the user, in a toast, that something went wrong.
 */
public final class ErrorDialogs {
    private ErrorDialogs() {
    }

    public static void showOfflineMessage(Context context) {
        showToast(context, R.string.offline_message, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, int messageResourceId, int length) {
        Toast.makeText(context, messageResourceId, length).show();
    }

    /**
     * A missing network shows the offline message; any other failure the service one.
     */
    public static void showFailure(Context context, FailureResult failureResult) {
        if (failureResult != null && failureResult.isNetworkUnavailable()) {
            showOfflineMessage(context);
        } else {
            showToast(context, R.string.service_failure_message, Toast.LENGTH_LONG);
        }
    }
}
