// Stand-in for the Adobe Experience Platform mobile SDK (not served): only the members the app calls, under
// the SDK's names for them. It sends nothing anywhere; it keeps the state the app hands it.
package com.adobe.marketing.mobile;

public final class Log {
    /** The SDK's log level. */
    public static LoggingMode loggingMode = LoggingMode.ERROR;

    private Log() { }

    /** Logs an error of an extension. */
    public static void error(String source, String message) { android.util.Log.e("Adobe/" + source, message); }

    /** Logs an error of an extension, formatted with its arguments. */
    public static void error(String source, String format, Object... args) { error(source, String.format(format, args)); }
}
