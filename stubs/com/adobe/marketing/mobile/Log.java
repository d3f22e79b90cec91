// Stand-in for the Adobe Experience Platform mobile SDK (not served): only the members the app calls, under
// the (obfuscated) names it calls them by. It sends nothing anywhere; it keeps the state the app hands it.
package com.adobe.marketing.mobile;

public final class Log {
    /** The SDK's log level. */
    public static LoggingMode b = LoggingMode.ERROR;

    private Log() { }

    /** Logs an error of an extension. */
    public static void b(String source, String message) { android.util.Log.e("Adobe/" + source, message); }

    /** Logs an error of an extension, formatted with its arguments. */
    public static void b(String source, String format, Object... args) { b(source, String.format(format, args)); }
}
