package aero.panasonic.inflight.services.data.listener;

/**
 * Told when the seatback's metadata category changes.
 */
public interface MetadataListener {

    void onCategoryReceived(String category);
}
