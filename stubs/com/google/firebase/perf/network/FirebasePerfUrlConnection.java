/*
 * Stand-in for Firebase Performance Monitoring's URL connection wrapper (not served from Maven
 * Central): no traces are recorded, so the connection is handed back as it is.
 */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    public static Object instrument(URLConnection connection) {
        return connection;
    }
}
