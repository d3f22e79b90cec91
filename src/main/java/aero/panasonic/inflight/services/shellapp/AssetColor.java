package aero.panasonic.inflight.services.shellapp;

import android.graphics.Color;

/**
 * Asset object for when a Color and Alpha is specified.
 */
// CHECKSTYLE:OFF
final class AssetColor extends BaseAsset {
// CHECKSTYLE:ON

    /**
     * Color to set.
     */
    private String color;

    /**
     * Alpha to set.
     */
    private float alpha = 0.0f;

    /**
     * No parameter constructor.
     */
    public AssetColor() {
        // empty
    }

    /**
     * Width.
     */
    private int width;

    /**
     * Setter Width.
     * @param width Width.
     */
    public final void setWidth(final int width) {
        this.width = width;
    }

    /**
     * Height.
     */
    private int height;

    /**
     * Setter of Height.
     * @param height Height.
     */
    public final void setHeight(final int height) {
        this.height = height;
    }

    /**
     * ValueA.
     */
    private int valueA = 0;

    /**
     * Setter of ValueA.
     * @param valueA ValueA.
     */
    public final void setBorderRadiusTopLeft(final int valueA) {
        this.valueA = valueA;
    }

    /**
     * ValueB.
     */
    private int valueB = 0;

    /**
     * Setter of ValueB.
     * @param valueB ValueB.
     */
    public final void setBorderRadiusTopRight(final int valueB) {
        this.valueB = valueB;
    }

    /**
     * ValueC.
     */
    private int valueC = 0;

    /**
     * Setter of ValueC.
     * @param valueC ValueC.
     */
    public final void setBorderRadiusBottomRight(final int valueC) {
        this.valueC = valueC;
    }

     /**
     * ValueD.
     */
    private int valueD = 0;

    /**
     * Setter of ValueD.
     * @param valueD ValueD.
     */
    public final void setBorderRadiusBottomLeft(final int valueD) {
        this.valueD = valueD;
    }

    /**
     * Getter for color.
     *
     * @return  color
     */
    public final int getColor() {
        try {
          return Color.parseColor(String.valueOf(this.color));
        } catch (Exception e) {
        	e.printStackTrace();
        	return 0;
        }
        
    }

    /**
     * Getter for color + alpha.
     *
     * @return  color + alpha
     */
    public final int getFillColor() {
        String newAlpha = Integer.toHexString((((int) (alpha * 0xff))));

        if (newAlpha.length() == 1) {
            newAlpha = "0" + newAlpha;
        }

        String newColor = String.valueOf(newAlpha) + String.valueOf(this.color).replace("#", "");
        try {
            return Color.parseColor('#' + newColor);
        } catch (Exception e) {
        	e.printStackTrace();
        	return 0;
        }
    }

    /**
     * @return width
     */
    public final int getWidth() {
        return width;
    }

    /**
     * @return height
     */
    public final int getHeight() {
        return height;
    }

    /**
     * @return valueB
     */
    public final int getCornerRadius() {
        return valueB;
    }

    /**
     * Setter for color.
     * @param newColor new color
     */
    public final void setColor(final String newColor) {
        this.color = newColor;
    }

    /**
     * Setter for alpha.
     * @param newAlpha new alpha
     */
    public final void setAlpha(final float newAlpha) {
        this.alpha = newAlpha;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object o) {
        if ((o instanceof AssetColor) == false) {
            return false;
        } else if (o == this) {
            return true;
        } else {
            AssetColor asset = (AssetColor) o;
            return this.color.equals(asset.color) && this.valueB == asset.valueB && this.valueA == asset.valueA
            && this.valueC == asset.valueC && this.valueD == asset.valueD && this.alpha == asset.alpha;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        int hashCode = valueB;
        hashCode *= 37;
        hashCode += valueA;
        hashCode *= 37;
        hashCode += valueC;
        hashCode *= 37;
        hashCode += valueD;
        hashCode *= 37;
        hashCode += alpha;
        hashCode *= 37;
        hashCode += this.color.hashCode();
        return hashCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        return "AssetColor: Color: " + color + ", alpha: " + alpha;
    }

}
