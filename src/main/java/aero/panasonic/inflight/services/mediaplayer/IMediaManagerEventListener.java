package aero.panasonic.inflight.services.mediaplayer;

import java.util.ArrayList;

/**
 * Media manager results. Errors and warnings carry a code, a message and a list of strings.
 */
interface IMediaManagerEventListener {
    void OnDeallocationComplete();

    void OnLoadComplete(ArrayList<MediaItem> arrayList);

    void OnLookUpComplete(ArrayList<MediaItem> arrayList);

    void OnMediaManagerError(int i, String str, ArrayList<String> arrayList);

    void OnMediaManagerWarning(int i, String str, ArrayList<String> arrayList);

    void OnReallocationComplete();

    void onMediaAdLoadLookUpComplete(ArrayList<MediaItem> arrayList);
}
