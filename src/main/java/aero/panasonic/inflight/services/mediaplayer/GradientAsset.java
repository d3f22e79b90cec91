package aero.panasonic.inflight.services.mediaplayer;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * If the asset is a gradient, this object will represent the gradient attributes
 * <b>Gradient Colors: </b> Solid Colors that represents the gradient <br>
 * <b>Direction: </b> <i>can take linear, oval or rectangle</i> <br>
 * <b>Degrees: </b> Degrees of inclination <br>
 * <b>Ratios: </b> Ratios of the gradient
 */
final class GradientAsset extends BaseAsset {
	/**
	 * Colors are color strings that parseColors turns into Color ints, one per entry and in the
	 * same order.
	 */
	private List<String> colors;
	private List<Integer> stops;
	private String direction;
	private int degrees;
	private List<Integer> ratios;

	public GradientAsset() {
	}

	/**
	 * Get the list of gradient colors decoded from the color strings.
	 */
	public final List<Integer> getColors() {
		// Each entry goes through Color.parseColor, which throws IllegalArgumentException for a
		// string it cannot parse. A null colors list fails here with a NullPointerException.
		List<Integer> result = new ArrayList<>();
		for (String stringColor : colors) {
			result.add(Color.parseColor(stringColor));
		}
		return result;
	}

	/**
	 * Get the gradient type for the direction of this gradient.
	 */
	public final int getGradientType() {
		// Only "oval" gives a radial gradient. "rectangle" and any unknown value fall back to
		// linear. A null direction throws here.
		if (direction.equalsIgnoreCase("linear")) {
			return GradientDrawable.LINEAR_GRADIENT;
		} else if (direction.equalsIgnoreCase("oval")) {
			return GradientDrawable.RADIAL_GRADIENT;
		} else if (direction.equalsIgnoreCase("rectangle")) {
			return GradientDrawable.LINEAR_GRADIENT;
		}
		return GradientDrawable.LINEAR_GRADIENT;
	}

	/**
	 * Equality uses colors, direction and degrees, plus ratios, which must be absent on both or
	 * equal. Stops never take part, so two gradients that differ only in stops are equal.
	 */
	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof GradientAsset)) {
			return false;
		}
		if (o == this)
			return true;
		GradientAsset gradientAsset = (GradientAsset) o;

		if (ratios != null) {
			return colors.equals(gradientAsset.colors) && direction.equals(gradientAsset.direction)
					&& degrees == gradientAsset.degrees && ratios.equals(gradientAsset.ratios);
		} else
			return colors.equals(gradientAsset.colors) && direction.equals(gradientAsset.direction)
					&& degrees == gradientAsset.degrees && gradientAsset.ratios == null;
	}

	public final List<Integer> getCornerRadii() {
		return stops;
	}

	public final void setColors(List<String> colors) {
		this.colors = colors;
	}

	public final void setDirection(String direction) {
		this.direction = direction;
	}

	@Override
	public final int hashCode() {
		// For example, degrees 90 gives 3330 before the direction hash is added. Stops are left
		// out, matching equals.
		int result = 37 * degrees;
		result = result + direction.hashCode();
		if (ratios != null) {
			result = 37 * result + ratios.hashCode();
		}
		result = 37 * result + colors.hashCode();
		return result;
	}

	public final void setRatios(List<Integer> ratios) {
		this.ratios = ratios;
	}

	public final void setDegrees(int degrees) {
		this.degrees = degrees;
	}

	public final void setBorderRadius(List<Integer> stops) {
		this.stops = stops;
	}

	@Override
	public final String toString() {
		return "AssetGradient: " + "Colors: " + colors + ", direction: " + direction + ", degrees=" + degrees
				+ ", ratios= " + ratios;
	}
}
