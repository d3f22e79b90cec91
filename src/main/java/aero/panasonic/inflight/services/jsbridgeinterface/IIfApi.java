package aero.panasonic.inflight.services.jsbridgeinterface;

/**
 * The "ifapi.*" methods that pages call through the bridge.
 */
interface IIfApi {
    void closePopup(PacWebView webView);

    void cleanup();

    void reset();
}
