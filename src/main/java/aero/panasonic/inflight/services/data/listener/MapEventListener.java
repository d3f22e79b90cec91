package aero.panasonic.inflight.services.data.listener;

/**
 * Receives the broadcast map's images, as files, and its errors.
 */
public interface MapEventListener {

    void onError(String errorMsg);

    void onImageReceived(String filepath);

    void onActivateMapDone(int requestId);
}
