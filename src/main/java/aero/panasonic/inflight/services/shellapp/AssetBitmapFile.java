package aero.panasonic.inflight.services.shellapp;

/**
 * Asset object for when a Url and clip is specified.
 */
// CHECKSTYLE:OFF
final class AssetBitmapFile extends BaseAsset {
// CHECKSTYLE:ON

    /**
     * Get OffsetC.
     * @return offsetC.
     */
    public final int getClipWidth() {
        return offsetC;
    }

    /**
     * Set OffsetC.
     * @param offsetC offset.
     */
    public final void setClipWidth(final int offsetC) {
        this.offsetC = offsetC;
    }

    /**
     * Get OffsetB.
     * @return offsetB.
     */
    public final int getClipHeight() {
        return offsetB;
    }

    /**
     * Set OffsetB.
     * @param offsetB offset.
     */
    public final void setClipHeight(final int offsetB) {
        this.offsetB = offsetB;
    }

    /**
     * Get OffsetA.
     * @return offsetA.
     */
    public final int getTop() {
        return offsetA;
    }

    /**
     * Set OffsetA.
     * @param offsetA offset.
     */
    public final void setClipTop(final int offsetA) {
        this.offsetA = offsetA;
    }

    /**
     * Url to asset file.
     */
    private String url;

    /**
     * OffsetA.
     */
    private int offsetA;

    /**
     * OffsetC.
     */
    private int offsetC;

    /**
     * OffsetB.
     */
    private int offsetB;

    /**
     * Getter for url.
     *
     * @return  url
     */
    public final String getUrl() {
        return url;
    }

    /**
     * Setter for url.
     *
     * @param newUrl new url to set
     */
    public final void setUrl(final String newUrl) {
        this.url = newUrl;
    }

    /**
     * Clip to set.
     */
    private int clip;

    /**
     * Setter for clip.
     *
     * @param newClip new clip to set
     */
    public final void setClipLeft(final int newClip) {
        this.clip = newClip;
    }

    /**
     * Getter for clip.
     *
     * @return  clip
     */
    public final int getLeft() {
        return clip;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object o) {
        if ((o instanceof AssetBitmapFile) == false) {
            return false;
        } else if (o == this) {
            return true;
        } else {
            AssetBitmapFile asset = (AssetBitmapFile) o;
            return this.url.equals(asset.url)  && this.offsetC == asset.offsetC
                    && this.offsetB == asset.offsetB && this.clip == asset.clip
                    && this.offsetA == asset.offsetA;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        int hashCode = offsetC;
        hashCode *= 37;
        hashCode += offsetB;
        hashCode *= 37;
        hashCode += clip;
        hashCode *= 37;
        hashCode += offsetA;
        hashCode *= 37;
        hashCode += this.url.hashCode();
        return hashCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        return "AssetBitmapFile: Url: " + url + ", clip: " + clip + ", " + offsetA + ", " + offsetC + ", " + offsetB;
    }

}
