/*
 * Keeps a font's color string, size and comma-separated family list. The color is parsed into an
 * Android color int and the families are split into a list only when requested. getColor falls
 * back to Color.TRANSPARENT when the string cannot be parsed, and equals and hashCode both use all
 * three fields.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A generic text/font asset.
 */
class FontAsset extends BaseAsset {
    private String colorValue;
    private int size;
    private String fontFamilies;

    public FontAsset() {}

    public final void setColor(String color) {
        this.colorValue = color;
    }

    public final int getColor() {
        try {
            // A null color becomes "null" through String.valueOf, which fails to parse and so
            // returns TRANSPARENT.
            return Color.parseColor(String.valueOf(this.colorValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.TRANSPARENT;
    }

    public final void setFont(String fontFamily) {
        this.fontFamilies = fontFamily;
    }

    /**
     * "Arial,Roboto" gives ["Arial", "Roboto"]. Pieces are not trimmed, so "Arial, Roboto" yields
     * " Roboto". A null or empty value gives a new empty ArrayList; otherwise the list comes from
     * Arrays.asList, which is fixed-size.
     */
    public final List<String> getFamily() {
        List<String> fonts = new ArrayList<>();
        if(this.fontFamilies != null && !this.fontFamilies.isEmpty()) {
            fonts = Arrays.asList(this.fontFamilies.split(","));
        }
        return fonts;
    }

    public final void setFontSize(int size) {
        this.size = size;
    }

    public final int getSize() {
        return this.size;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("AssetFontFormat: Font: ");
        stringBuilder.append(this.fontFamilies);
        stringBuilder.append(", size: ");
        stringBuilder.append(this.size);
        stringBuilder.append(", color=");
        stringBuilder.append(this.colorValue);
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object comparedItem) {
        if (!(comparedItem instanceof FontAsset)) {
            return false;
        }
        if (comparedItem == this) {
            return true;
        }

        FontAsset item = (FontAsset) comparedItem;
        // colorValue and fontFamilies must both be non-null on this object before equals or
        // hashCode is called.
        return (this.colorValue.equals(item.colorValue) && this.fontFamilies.equals(item.fontFamilies) && this.size == item.size);
    }

    @Override
    public int hashCode() {
        int currentHashCode = 37 * this.size;
        currentHashCode = 37 * (currentHashCode + this.fontFamilies.hashCode());
        return currentHashCode + this.colorValue.hashCode();
    }
}
