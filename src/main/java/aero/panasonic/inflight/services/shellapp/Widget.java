/*
 * Holds one layout element's position, size, padding, alignment and child elements, filled from
 * text values by its setters. The numeric setters parse their strings into ints, and generate()
 * then turns the alignment strings into enum values, falling back on the edge offsets. generate()
 * reads the fields when it is called, so it must run after the setters to see their values.
 * Children live in a list whose toString output nests each child's own output. Here getType and
 * getBaseType both report plain WIDGET.
 */
package aero.panasonic.inflight.services.shellapp;

import java.util.ArrayList;
import java.util.Arrays;

class Widget {

	public static enum HORIZONTAL_ALIGNMENT {
		LEFT, CENTRE, RIGHT,
	}

	public static enum VERTICAL_ALIGNMENT {
		TOP, CENTRE, BOTTOM, MIDDLE,
	}

	/**
	 * These defaults stay in place until generate() picks another value, and also when neither a
	 * keyword nor an offset rule matches.
	 */
	private HORIZONTAL_ALIGNMENT horAlignment = HORIZONTAL_ALIGNMENT.LEFT;
	private VERTICAL_ALIGNMENT verticalAlignment = VERTICAL_ALIGNMENT.TOP;

	public static enum WIDGET_BASE_TYPE {
		WIDGET_CLICKABLE, WIDGET_SCRUBBABLE, WIDGET, WIDGET_FONT
	}

	public static enum WIDGET_TYPE {
		WIDGET,
		AUTOHIDE,
		BUFFERING_OVERLAY,
		CURRENT_TIME_LABEL,
		REMAINING_TIME_LABEL,
		DURATION_LABEL,
		HYPERLINK_BUTTON,
		LABEL,
		NEXT_BUTTON,
		PAUSE_BUTTON,
		PLAYBUTTON,
		PLAY_BUTTON_OVERLAY,
		PREVIOUS_BUTTON,
		SCRUB_BAR,
		SOUND_INDICATOR,
		STOP_BUTTON,
		VOLUME_BAR,
		FULLSCREEN_ENTER_BUTTON,
		FULLSCREEN_EXIT_BUTTON,
		BORDER,
		SUBTITLE_BUTTON,
		SOUNDTRACK_BUTTON,
		SOUNDTRACK_SUBTITLE_BUTTON,
		PA_OVERLAY,
	}

	/**
	 * Offsets and padding default to 0, so an unset left or top still passes the >= 0 checks in
	 * generate() and gives LEFT or TOP.
	 */
	private int left;
	private int right;
	private int bottom;
	private int top;
	/**
	 * -1 marks a width or height that was never set; a parsed value replaces it.
	 */
	private int width = -1;
	private int height = -1;
	private int paddingRight;
	private int paddingBottom;
	private int paddingLeft;
	private int paddingTop;
	private int percentWidth;
	private int percentHeight;
	/**
	 * These start empty rather than null, so generate() can call equals on them even when no
	 * setter ran.
	 */
	private String verticalAlign = "";
	private String horizontalAlign = "";
	private String id;
	private String playerId;
	private String widgetAutohideDelay;
	private BaseAsset backgroundAsset;
	private String accessibilityLabel;
	private ArrayList<Widget> widgets = new ArrayList<Widget>();

	public Widget() {
	}

	public void generate() {

		// Keywords are matched case-sensitively, so "Left" or "CENTER" falls through to the offset
		// fallback.
		if (horizontalAlign.equals("left")) {
			horAlignment = HORIZONTAL_ALIGNMENT.LEFT;
		} else if (horizontalAlign.equals("center")) {
			horAlignment = HORIZONTAL_ALIGNMENT.CENTRE;
		} else if (horizontalAlign.equals("right")) {
			horAlignment = HORIZONTAL_ALIGNMENT.RIGHT;
		} else {

			// Find best alignment on basis of left, right
			if (left >= 0) {
				horAlignment = HORIZONTAL_ALIGNMENT.LEFT;
			} else if (right >= 0) {
				horAlignment = HORIZONTAL_ALIGNMENT.RIGHT;
			}
		}
		if (verticalAlign.equals("top")) {
			verticalAlignment = VERTICAL_ALIGNMENT.TOP;
		} else if (verticalAlign.equals("center")) {
			verticalAlignment = VERTICAL_ALIGNMENT.CENTRE;
		} else if (verticalAlign.equals("bottom")) {
			verticalAlignment = VERTICAL_ALIGNMENT.BOTTOM;
		} else if (verticalAlign.equals("middle")) {
			// "middle" gives CENTRE, the same result as "center".
			verticalAlignment = VERTICAL_ALIGNMENT.CENTRE;
		} else {

			// Find best alignment on basis of top, bottom
			if (top >= 0) {
				verticalAlignment = VERTICAL_ALIGNMENT.TOP;
			} else if (bottom >= 0) {
				verticalAlignment = VERTICAL_ALIGNMENT.BOTTOM;
			}
		}

	}

	public String getAccessibilityLabel() {
		return accessibilityLabel;
	}

	public BaseAsset getBackgroundAsset() {
		return backgroundAsset;
	}

	public WIDGET_BASE_TYPE getBaseType() {
		return WIDGET_BASE_TYPE.WIDGET;
	}

	public int getBottom() {
		return bottom;
	}

	public int getHeight() {
		return height;
	}

	public HORIZONTAL_ALIGNMENT getHorAlignment() {
		return horAlignment;
	}

	public String getHorizontalAlign() {
		return horizontalAlign;
	}

	public String getId() {
		return id;
	}

	public int getLeft() {
		return left;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public int getPercentHeight() {
		return percentHeight;
	}

	public int getPercentWidth() {
		return percentWidth;
	}

	public String getPlayerId() {
		return playerId;
	}

	public int getRight() {
		return right;
	}

	public int getTop() {
		return top;
	}

	public WIDGET_TYPE getType() {
		return WIDGET_TYPE.WIDGET;
	}

	public String getVerticalAlign() {
		return verticalAlign;
	}

	public VERTICAL_ALIGNMENT getVerticalAlignment() {
		return verticalAlignment;
	}

	public String getWidgetAutohideDelay() {
		// An empty string is reported as null, so callers need to check only for null.
		if (widgetAutohideDelay != null && !widgetAutohideDelay.isEmpty()) {
			return widgetAutohideDelay;
		}
		return null;
	}

	public ArrayList<Widget> getWidgets() {
		return widgets;
	}

	public int getWidth() {
		return width;
	}

	public void setAccessibilityLabel(String accessibilityLabel) {
		this.accessibilityLabel = accessibilityLabel;
	}

	public void setBackgroundAsset(BaseAsset backgroundAsset) {
		this.backgroundAsset = backgroundAsset;
	}

	public void setBottom(String bottom) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text such as
		// "12px", and the same holds for every numeric setter below.
		this.bottom = Integer.parseInt(bottom);
	}

	public void setHeight(String height) {
		this.height = Integer.parseInt(height);
	}

	public void setHorizontalAlign(String horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLeft(String left) {
		this.left = Integer.parseInt(left);
	}

	public void setPaddingBottom(String paddingBottom) {
		this.paddingBottom = Integer.parseInt(paddingBottom);
	}

	public void setPaddingLeft(String paddingLeft) {
		this.paddingLeft = Integer.parseInt(paddingLeft);
	}

	public void setPaddingRight(String paddingRight) {
		this.paddingRight = Integer.parseInt(paddingRight);
	}

	public void setPaddingTop(String paddingTop) {
		this.paddingTop = Integer.parseInt(paddingTop);
	}

	/**
	 * Percent sizes are kept apart from the pixel width and height, so setting one leaves the
	 * other unchanged.
	 */
	public void setPercentHeight(String height) {
		this.percentHeight = Integer.parseInt(height);
	}

	public void setPercentWidth(String width) {
		this.percentWidth = Integer.parseInt(width);
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public void setRight(String right) {
		this.right = Integer.parseInt(right);
	}

	public void setTop(String top) {
		this.top = Integer.parseInt(top);
	}

	public void setVerticalAlign(String verticalAlign) {
		this.verticalAlign = verticalAlign;
	}

	public void setWidgetAutohideDelay(String widgetAutohideDelay) {
		this.widgetAutohideDelay = widgetAutohideDelay;
	}

	/**
	 * Stores the given list itself, so later changes to that list show up in getWidgets() and
	 * toString().
	 */
	public void setWidgets(ArrayList<Widget> widgets) {
		this.widgets = widgets;
	}

	public void setWidth(String width) {
		this.width = Integer.parseInt(width);
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		// Arrays.toString calls each child's toString, so the whole subtree prints recursively.
		str.append("Widget: ").append(id).append(", ").append(Arrays.toString(widgets.toArray()));
		return str.toString();
	}
}
