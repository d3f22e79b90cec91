package aero.panasonic.inflight.services.data.listener;

/**
 * Receives the seatback's passenger announcement and decompression states.
 */
public interface SystemEventListener {

    void onPaStatusChanged(int status);

    void onDecompressionStatusChanged(boolean status);

    void onError(String message);
}
