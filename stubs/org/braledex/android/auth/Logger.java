/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

import android.util.Log;

/** A log line with arguments is a format pattern that String.format fills in. */
public final class Logger {
    public enum Level { DEBUG, INFO, WARN, ERROR, NONE }

    private static Level level = Level.WARN;

    private Logger() {
    }

    private static String text(String message, Object[] args) {
        return args.length == 0 ? message : String.format(message, args);
    }

    public static void set(Level newLevel) {
        level = newLevel;
    }

    public static void debug(String tag, String message, Object... args) {
        if (level.compareTo(Level.DEBUG) <= 0) Log.d(tag, text(message, args));
    }

    public static void info(String tag, String message, Object... args) {
        if (level.compareTo(Level.INFO) <= 0) Log.i(tag, text(message, args));
    }

    public static void error(String tag, Throwable t, String message, Object... args) {
        if (level.compareTo(Level.ERROR) <= 0) Log.e(tag, text(message, args), t);
    }
}
