package aero.panasonic.inflight.services.extvmetadata;

/**
 * Both sides start at -1 until set. equals and hashCode use only width and height.
 */
public final class ImageDimension {
    private int width = -1;
	private int height = -1;

    /**
     * @param object ImageDimension to compare
     * @return true if objects are equal
     */
    @Override
    public boolean equals(Object object) {

        if(!(object instanceof ImageDimension)) {
            return false;
        }

        if(object == this) {
            return true;
        }

        ImageDimension d = (ImageDimension)object;

        return width == d.width &&
               height == d.height;
    }

    /**
     * @return image height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return image width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return hash code of ImageDimension object
     */
    @Override
    public int hashCode() {
        // Example: width 1920 and height 1080 give 1920 * 37 + 1080 = 72120. The object is
        // mutable, so calling a setter after using it as a hash key puts it in the wrong bucket.
        return width * 37 + height;
    }

    /**
     * Set height
     * @param aHeight Image height
     */
    public void setHeight(int aHeight) {
        height = aHeight;
    }

    /**
     * Set width
     * @param aWidth Image width
     */
    public void setWidth(int aWidth) {
        width = aWidth;
    }

    /**
     * @return image dimensions in string format
     */
    @Override
    public String toString() {
        return "[ Width: " + width + ", Height: " + height + " ]";
    }

}
