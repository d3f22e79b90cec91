/*
 * Lets callers check event and feature support and open or close popups tied to a PortalWebView.
 * The three openPopup overloads differ only in how the popup is placed or styled.
 */
package aero.panasonic.inflight.services.shellapp;

interface IIfApi {

    void reset();

    boolean hasEventSupport(String eventType);

    boolean hasFeatureSupport(String featureId);

    String openPopup(String path, String title, final PortalWebView callback);

    String openPopup(String path, int style, final int bitmapResId, final String title, final PortalWebView callback);

    String openPopup(String path, int x, int y, int width, int height, String title, final PortalWebView callback);

    void closePopup(final PortalWebView callback);

}
