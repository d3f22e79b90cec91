/*
 * Holds a URL and four integers that its accessors expose as a clip rectangle. Equality and
 * hashing cover the URL and all four integers. The field names do not match the accessors: width
 * is kept in kind, height in count, x in level and y in offset.
 */
package aero.panasonic.inflight.services.mediaplayer;

/**
 * Base asset holding a URL and its integer properties.
 */
class BitmapFileAsset extends BaseAsset {

    private String url;
    private int kind;
    private int count;
    private int level;
    private int offset;

    public BitmapFileAsset() {
    }

    public final int getClipWidth() {
        return kind;
    }

    public final int getClipY() {
        return offset;
    }

    public final int getClipHeight() {
        return count;
    }

    public final int getClipX() {
        return level;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setClipHeight(int count) {
        this.count = count;
    }

    public final void setClipX(int clip) {
        this.level = clip;
    }

    public final void setClipWidth(int kind) {
        this.kind = kind;
    }

    public final void setClipY(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        // Prints the clip as x, y, width, height, which is the accessor meaning of level, offset,
        // kind and count.
        return "AssetBitmapFile: " + "Url: " + url + ", clip: " + level + ", "
                + offset + ", " + kind + ", " + count;
    }

    @Override
    public int hashCode() {
        // Folds the fields in with multiplier 37. With kind=1, count=2, level=3 and offset=4, the
        // hash is ((1*37+2)*37+3)*37+4 = 53506 before url is added, giving 53506*37 +
        // url.hashCode().
        final int prime = 37;
        int hash = kind;
        hash = hash * prime + count;
        hash = hash * prime + level;
        hash = hash * prime + offset;
        // The url must be non-null here and in equals, since both call methods on it directly.
        hash = hash * prime + url.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {

        // instanceof also rejects null, so this test comes before the identity check.
        if (!(obj instanceof BitmapFileAsset)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        BitmapFileAsset other = (BitmapFileAsset) obj;

        // Compares the same five fields that hashCode uses, so equal assets always hash equally.
        return url.equals(other.url)
                && kind == other.kind
                && count == other.count
                && level == other.level
                && offset == other.offset;

    }
}
