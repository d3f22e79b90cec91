package app.core.util;

import android.util.Log;

/**
 * The app's logger: every message goes to the Android log under the caller's tag.
 */
public final class Logger {
    public static final Logger INSTANCE = new Logger();
    public static final Logger instance = INSTANCE;

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public void logException(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
