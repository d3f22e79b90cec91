package aero.panasonic.inflight.services.mediaplayer;

/**
 * Told by the playlist when its items or its current index change.
 */
interface IPlayListEventListener {
    void onPlayListChange();

    void onPlayListIndexChange();
}
