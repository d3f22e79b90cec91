/*
 * Holds a fill color string, an alpha level, four corner radii and a size, and turns the color
 * string into packed Android ARGB ints for drawing. Setters fill the fields in any order. getColor
 * parses the string as given, while getThumbColor first puts the alpha in front as two hex digits.
 * When parsing fails, both getters return Color.TRANSPARENT instead of throwing.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.graphics.Color;

/**
 * A generic color asset object.
 */
final class ColorAsset extends BaseAsset {

    private String colorValue;
    private int top;
    private int left;
    private int right;
    private int bottom;
    /**
     * Expected as a fraction from 0 to 1; getThumbColor scales it to 0–255.
     */
    private float alpha = 0.0f;
    private int height;
    private int width;

    public ColorAsset() {}

    /**
     * Stored in left, which getCornerRadius also returns; the other three radii are read only by
     * equals and hashCode.
     */
    public final void setTopLeftRadius(int lef) {
        this.left = lef;
    }

    public final int getCornerRadius() {
        return this.left;
    }

    public final void setTopRightRadius(int top) {
        this.top = top;
    }

    public final void setBottomRightRadius(int right) {
        this.right = right;
    }

    public final void setBottomLeftRadius(int bottom) {
        this.bottom = bottom;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setAlpha(float alphaValue) {
        this.alpha = alphaValue;
    }

    public final void setColor(String color) {
        this.colorValue = color;
    }

    public final int getThumbColor() {
        // The cast truncates rather than rounds: alpha 0.5 gives 127.5, then 127, then "7f".
        String alphaValue = Integer.toHexString((int)(this.alpha * 255f));
        // One-digit results are padded so the string always has two alpha digits, e.g. alpha 0.02
        // gives 5, then "5", then "05".
        if (alphaValue.length() == 1) {
            alphaValue = "0" + alphaValue;
        }
        try {
            // For colorValue "#336699" and alpha 0.5 this parses "#7f336699". Three cases make
            // parseColor throw and end in TRANSPARENT: a null color becomes the text "null", an
            // eight-digit color yields ten digits, and alpha above 1 gives three alpha digits (2.0
            // gives "1fe").
            return Color.parseColor("#" + alphaValue + String.valueOf(this.colorValue).replace("#", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.TRANSPARENT;
    }

    public final int getColor() {
        try {
            return Color.parseColor(String.valueOf(this.colorValue));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.TRANSPARENT;

    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("AssetColor: Color: ");
        stringBuilder.append(this.colorValue);
        stringBuilder.append(", alpha: ");
        stringBuilder.append(this.alpha);
        return stringBuilder.toString();
    }

    @Override
    public final boolean equals(Object comparedObject) {
        if (!(comparedObject instanceof ColorAsset)) {
            return false;
        }
        if (comparedObject == this) {
            return true;
        }

        ColorAsset item = (ColorAsset) comparedObject;
        // colorValue must be non-null on this object here. Width and height are not compared, so
        // size never affects equality.
        return (this.colorValue.equals(item.colorValue) &&
                (this.left == item.left) &&
                (this.top == item.top) &&
                (this.right == item.right) &&
                (this.bottom == item.bottom) && (this.alpha == item.alpha));
    }

    @Override
    public final int hashCode() {
        int currentHashCode = (((((37 * this.left) + this.top) * 37) + this.right) * 37) + this.bottom;
        // The float sum is cast back to int, which truncates it, e.g. 370 + 0.5 becomes 370, so
        // alpha values between 0 and 1 usually leave the hash unchanged.
        return ((int)((currentHashCode * 37) + this.alpha) * 37) + this.colorValue.hashCode();
    }
}
