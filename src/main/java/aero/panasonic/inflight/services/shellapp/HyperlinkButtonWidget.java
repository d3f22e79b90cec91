package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * Hyperlink button widget.
 */
// CHECKSTYLE:OFF
final class HyperlinkButtonWidget extends WidgetClickable {
// CHECKSTYLE:ON

    /**
     * Url of this widget.
     */
    private String url;

    /**
     * Accessibility label for this widget.
     */
    private String accessibilityLabel;

    public HyperlinkButtonWidget(final ImageLoader imageLoader) {
        super(imageLoader);
    }

    /**
     * Getter for url.
     *
     * @return  url
     */
    public final String getUrl() {
        return url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getAccessibilityLabel() {
        return accessibilityLabel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final WIDGET_TYPE getType() {
        return WIDGET_TYPE.HYPERLINK_BUTTON;
    }

    /**
     * Setter for url.
     *
     * @param url new url
     */
    public final void setUrl(final String url) {
        this.url = url;
    }

    /**
     * Setter for accessibility label.
     *
     * @param accessibilityLabel new accessibility label
     */
    @Override
    public final void setAccessibilityLabel(final String accessibilityLabel) {
        this.accessibilityLabel = accessibilityLabel;
    }

}
