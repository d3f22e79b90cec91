// Stand-in for the Adobe Experience Platform mobile SDK (not served): only the members the app calls, under
// the SDK's names for them. It sends nothing anywhere; it keeps the state the app hands it.
package com.adobe.marketing.mobile.services;

public final class Log {
    private Log() { }

    /** Logs a debug message of the app's Adobe bridge. */
    public static void debug(String message) { android.util.Log.d("Adobe", message); }
}
