package aero.panasonic.inflight.services.metadata;

/**
 * One media URI asked for in a media list request, with its parent's URI if any.
 */
public class MediaRequestItem {
    private final String mediaUri;
    private final String parentMediaUri;

    public MediaRequestItem(String mediaUri, String parentMediaUri) {
        this.mediaUri = mediaUri;
        this.parentMediaUri = parentMediaUri;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    public String getParentMediaUri() {
        return parentMediaUri;
    }
}
