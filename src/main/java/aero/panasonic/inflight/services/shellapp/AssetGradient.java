package aero.panasonic.inflight.services.shellapp;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Asset object for when a Gradient is specified.
 */
// CHECKSTYLE:OFF
final class AssetGradient extends BaseAsset {
// CHECKSTYLE:ON

    /**
    * List of colors to use in the gradient.
    */
    private List<String> colors;

    /**
    * Direction of the gradient.
    */
    private String direction;

    /**
    * Degree of the gradient.
    */
    private int degrees;

    /**
    * List of ratios to go with the colors.
    */
    private List<Integer> ratios;

    /**
    * Parsed colors.
    */
    private List<Integer> parsedColors;

    /**
     * Setter for colors.
     *
     * @param newColors new colors to set
     */
    public final void setColors(final List<String> newColors) {
        this.colors = newColors;
    }

    /**
     * Setter for the direction.
     *
     * @param newDirection new direction to set
     */
    public final void setDirection(final String newDirection) {
        this.direction = newDirection;
    }

    /**
     * Getter for directionIndex based on direction type.
     * Default is linear.
     *
     * @return directionIndex
     */
    public final int getGradientType() {

        if (direction.equalsIgnoreCase("linear")) {
            return GradientDrawable.LINEAR_GRADIENT;
        } else if (direction.equalsIgnoreCase("oval")) {
            return GradientDrawable.RADIAL_GRADIENT;
        } else if (direction.equalsIgnoreCase("rectangle")) {
            
            // Rectangle gradients fall back to linear.
            return GradientDrawable.LINEAR_GRADIENT;
        }

        return GradientDrawable.LINEAR_GRADIENT;
    }

    /**
     * Setter for the degrees.
     *
     * @param newDegrees new degrees to set
     */
    public final void setDegrees(final int newDegrees) {
        this.degrees = newDegrees;
    }

    /**
     * Setter for the ratios.
     *
     * @param newRatios new ratios to set
     */
    public final void setRatios(final List<Integer> newRatios) {
        this.ratios = newRatios;
    }

    /**
     * No parameter constructor.
     */
    public AssetGradient() {
        // empty
    }

    /**
     * Get the parsed colors.
     *
     * @return AssetGradient's parsedColors.
     */
    public final List<Integer> getCornerRadii() {
        return parsedColors;
    }

    /**
     * Set the parsed colors.
     *
     * @param newParsedColors new parsedColors to set.
     */
    public final void setBorderRadius(final List<Integer> newParsedColors) {
        this.parsedColors = newParsedColors;
    }

 
    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object o) {
        if ((o instanceof AssetGradient) == false) {
            return false;
        } else if (o == this) {
            return true;
        } else {
            AssetGradient g = (AssetGradient) o;
            
            if (this.ratios != null) {
                return this.colors.equals(g.colors)  && this.direction.equals(g.direction)
                        && this.degrees == g.degrees && this.ratios.equals(g.ratios);
            } else {
                return this.colors.equals(g.colors)  && this.direction.equals(g.direction)
                        && this.degrees == g.degrees && g.ratios == null;
            }
        }
        
        
    }

    /**
     * Getter for the color values.
     *
     * @return color values
     */
    public final List<Integer> getColors() {
        List<Integer> colorValues = new ArrayList<Integer>();
        for (String colorString : colors) {
            colorValues.add(Color.parseColor(colorString));
        }
        return colorValues;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        int hashCode = this.degrees;
        hashCode *= 37;
        hashCode += this.direction.hashCode();
        
        if (this.ratios != null) {
            hashCode *= 37;
            hashCode += this.ratios.hashCode();
        }
        
        hashCode *= 37;
        hashCode += this.colors.hashCode();
        return hashCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        return "AssetGradient: Colors: " + colors + ", direction: " + direction + ", degrees=" + degrees + ", ratios= " + ratios;
    }

}
