package aero.panasonic.inflight.services.mediaplayer;

/**
 * The Class BitmapDataAsset stores the clip attributes of the bitmap.
 */
class BitmapDataAsset extends BaseAsset {
    /** The url. */
    private String url;
    /** describes the clip width. */
    private int clipWidth;
    /** describes the clipTop. */
    private int clipTop;
    /** describes the clipLeft. */
    private int clipLeft;
    /** describes the clip. */
    private int clip;

    /**
     * Instantiates a new asset bitmap base 64 file.
     */
    public BitmapDataAsset() {
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so comparing with null returns false without touching
        // fields.
        boolean result = (other instanceof BitmapDataAsset);
        if (result) {
            BitmapDataAsset that = (BitmapDataAsset) other;
            // The url of this instance must be non-null. Equality covers url, clipLeft, clipWidth,
            // clip and clipTop.
            result = that == this || (this.url.equals(that.url) && that.clipLeft == this.clipLeft
                    && that.clipWidth == this.clipWidth && that.clip == this.clip && that.clipTop == this.clipTop);
        }
        return result;

    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash equally. For example, clipLeft 1,
        // clipWidth 2, clip 3, clipTop 4 gives ((39*37+3)*37+4)*37 = 1979722 before the url hash
        // is added. Overflow simply wraps.
        int result = (((clipLeft * 37 + clipWidth) * 37 + clip) * 37 + clipTop) * 37;
        // Throws if url was never set.
        return url.hashCode() + result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder toString = new StringBuilder();
        toString.append("BitmapDataAsset: ");
        toString.append("Url: ").append(url);
        toString.append(", clip: ").append(clip);
        // Values after clip are printed unlabeled, in the order top, left, width.
        toString.append(", ").append(clipTop);
        toString.append(", ").append(clipLeft);
        toString.append(", ").append(clipWidth);
        return toString.toString();
    }

    /**
     * Gets the url.
     *
     * @return the url
     */
    public String getBase64Data() {
        return url;
    }

    /**
     * Sets the clip width.
     *
     * @param clipWidth
     *            the new clip width
     */
    public void setClipWidth(int clipWidth) {
        this.clipWidth = clipWidth;
    }

    /**
     * Sets the clip.
     *
     * @param clip
     *            the new clip
     */
    public void setClipHeight(int clip) {
        this.clip = clip;
    }

    /**
     * Sets the url.
     *
     * @param url
     *            the new url
     */
    public void setData(String url) {
        this.url = url;
    }

    /**
     * Sets the clip left.
     *
     * @param clipLeft
     *            the new clip left
     */
    public void setClipX(int clipLeft) {
        this.clipLeft = clipLeft;
    }

    /**
     * Sets the clip top.
     *
     * @param clipTop
     *            the new clip top
     */
    public void setClipY(int clipTop) {
        this.clipTop = clipTop;
    }
}
