/*
 * Adds text alignment: generate() maps an align string, ignoring case, to an Android Gravity value
 * and then runs the base alignment step.
 */
package aero.panasonic.inflight.services.shellapp;

import android.view.Gravity;

abstract class WidgetFont extends Widget {

	private String align;
	private AssetFontFormat fontAsset;
	/**
	 * Stays LEFT, or whatever generate() set before, when align matches none of the three
	 * keywords.
	 */
	private int gravity = Gravity.LEFT;

	public WidgetFont() {
	}

	@Override
	public void generate() {
		if (align.equalsIgnoreCase("left")) {
			gravity = (Gravity.LEFT);
		} else if (align.equalsIgnoreCase("right")) {
			gravity = (Gravity.RIGHT);
		} else if (align.equalsIgnoreCase("center")) {
			gravity = (Gravity.CENTER);
		}
		// The base step runs afterwards and sets horAlignment and verticalAlignment from their own
		// fields, independently of align.
		super.generate();
	}

	/**
	 * @return the fontAsset
	 */
	public AssetFontFormat getFontAsset() {
		return fontAsset;
	}

	/**
	 * @return the gravity
	 */
	public int getGravity() {
		return gravity;
	}

	/**
	 * @param align
	 *            the align to set
	 */
	public void setAlign(String align) {
		this.align = align;
	}

	/**
	 * @param fontAsset
	 *            the fontAsset to set
	 */
	public void setFontAsset(AssetFontFormat fontAsset) {
		this.fontAsset = fontAsset;
	}

}
