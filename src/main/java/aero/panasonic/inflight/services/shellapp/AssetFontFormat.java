package aero.panasonic.inflight.services.shellapp;

import android.graphics.Color;

/**
 *
 * Defines class for Asset Font representation
 *
 */
class AssetFontFormat extends BaseAsset {

    private String fontName;
    private int size;
    private String colorName;

    /**
     * Default constructor
     */
    public AssetFontFormat() {
    }

    /**
     * Sets the font name
     * @param fontName : String containing the font name
     */
    public final void setFont(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Sets the color name
     * @param color : String containing the color name
     */
    public final void setColor(String color) {
        this.colorName = color;
    }

    /**
     * Sets the size.
     * @param size : Size
     */
    public final void setFontSize(int size) {
        this.size = size;
    }

    /**
     * Returns the size.
     * @return Size
     */
    public final int getTextSize() {
        return this.size;
    }

    /**
     * Returns the color value
     * @return : Color value
     */
    public final int getColor() {
        try {
            // An unset color becomes the string "null", which parseColor rejects. An unparsable
            // color returns 0, fully transparent black.
            return Color.parseColor(String.valueOf(colorName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Return false if not same object type
        if(!(obj instanceof AssetFontFormat)){
            // instanceof also rejects null.
            return false;
        }
        // Return true if same object
        if (obj == this) {
            return true;
        }
        //Compare the data members
        AssetFontFormat that = (AssetFontFormat)obj;
        // colorName and fontName must be non-null on this object, or this throws
        // NullPointerException.
        return (this.colorName.equals(that.colorName) &&
                this.fontName.equals(that.fontName) &&
                this.size == that.size);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, combined with multiplier 37.
        int hash = 0;
        //Hashcode for all data members
        hash = hash * 37 + this.size;
        hash = hash * 37 + this.fontName.hashCode();
        hash = hash * 37 + this.colorName.hashCode();
        //Return results
        return hash;
    }

    @Override
    public String toString() {
        return "AssetFontFormat: " + "Font: " + this.fontName + ", size: " + this.size + ", color=" + this.colorName;
    }
}
