/*
 * Pairs a Uri with a Context for a boarding-pass download. Holding the Context keeps it reachable
 * for as long as the event is referenced.
 */
package com.solvilio.event;

import android.content.Context;
import android.net.Uri;

public class DownloadBoardingPassEvent {
    public Uri uri;
    public Context context;

    public DownloadBoardingPassEvent(Uri uri, Context context) {
        this.uri = uri;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }
}
