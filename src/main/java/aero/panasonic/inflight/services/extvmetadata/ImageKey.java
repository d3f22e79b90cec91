package aero.panasonic.inflight.services.extvmetadata;

/**
 * Key for ImageCache. Both equals and hashCode use station id and image type, so two keys built
 * from the same pair find the same entry.
 */
final class ImageKey {
    // Holds station id and image type.
    private int stationId;
    private ImageType imageType;

    /**
     * Constructor
     *
     * @param stationId Station Id.
     * @param imageType Image type.
     */
    public ImageKey(int stationId, ImageType imageType) {
        this.stationId = stationId;
        this.imageType = imageType;
    }

    /**
     * Override equals method to match two ImageKey entry.
     *
     * @param obj ImageKey entry of current instance.
     * @return true if two ImageKey objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageKey)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        ImageKey rhs = (ImageKey) obj;
        return (stationId == rhs.stationId && imageType == rhs.imageType);
    }

    /**
     * Override hashcode method to build the hash code from station id and image type.
     *
     * @return hash code of this instance.
     */
    @Override
    public int hashCode() {
        // Example: station 5 gives 185 plus the enum's hash code. Overflow of the product just
        // wraps. A null imageType would throw here.
        int code = stationId * 37;
        return code + imageType.hashCode();
    }

    /**
     * Method to get formatted string of station id and image type.
     *
     * @return string of station id and image type.
     */
    @Override
    public String toString() {
        return "StationId: " + stationId + ", ImageType: " + imageType;
    }
}
