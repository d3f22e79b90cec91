package aero.panasonic.inflight.services.shellapp;

/**
 * Sends an empty callback with this view's UI id to the parent portal view.
 */
final class PortalWebViewCallbackTask  implements Runnable {

    private PortalWebView webView;
    public PortalWebViewCallbackTask(PortalWebView webView){
        this.webView = webView;
    }

    @Override
    public  final void run() {
        if(webView.parentView != null)
            webView.parentView.onCallback(webView.uiId, "");
    }

}
