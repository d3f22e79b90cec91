/*
 * Callbacks a media manager raises when lookups, loads, ad lookups, deallocation and reallocation
 * finish, and when errors or warnings occur, each with a code, a message and a list of detail
 * strings.
 */
package aero.panasonic.inflight.services.mediaplayer;

import java.util.ArrayList;

interface IMediaManagerEventListener {
    void OnDeallocationComplete();

    void OnLoadComplete(ArrayList<MediaItem> mediaInfo);

    void OnLookUpComplete(ArrayList<MediaItem> mediaInfo);

    void OnMediaManagerError(int errorCode, String errorMsg, ArrayList<String> errorDetails);

    void OnMediaManagerWarning(int warningCode, String warningMsg, ArrayList<String> warningDetails);

    void OnReallocationComplete();

    void onMediaAdLoadLookUpComplete(ArrayList<MediaItem> topLevelItem);
}
