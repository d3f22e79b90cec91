package aero.panasonic.inflight.services.mediaplayer;

import java.util.ArrayList;

/**
 * Receives the media manager's answers for one client (MediaRequestManager), as
 * MediaManagerClient.onMediaManagerResponse sorts them by request type.
 */
interface MediaCallback {
    void onLoadComplete(ArrayList<MediaItem> items, Integer jobId);

    void onLookup(ArrayList<MediaItem> items, Integer jobId);

    void onAdLoadLookup(ArrayList<MediaItem> items, Integer jobId);

    void onRealloc();

    void onStop();

    /** URIs that the media manager could not resolve, while others in the same request could. */
    void onUrls(ArrayList<String> badUris);

    void onFailure(int code, ArrayList<MediaItem> items);
}
