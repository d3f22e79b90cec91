/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry). It holds
 * the app's configuration and reports that no sign-in server is reachable; it signs no one in.
 */
package org.braledex.android.auth;

import android.content.Context;

import java.net.ConnectException;

public final class FRAuth {
    static FROptions options;

    private FRAuth() {
    }

    public static synchronized void start(Context context, FROptions frOptions) {
        options = frOptions;
    }

    /** What every journey step gets here: the server it would call is not reachable. */
    static ConnectException unreachable() {
        String url = options == null ? null : options.getServer().getUrl();
        return new ConnectException("No sign-in server reachable" + (url == null ? "" : " at " + url));
    }
}
