/*
 * A WebChromeClient that copies page console messages into the app log and passes JavaScript
 * dialogs, load progress and custom views on to the default WebChromeClient handling.
 */
package aero.panasonic.inflight.services.jsbridgeinterface;

import aero.panasonic.inflight.services.utils.Log;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PacChromeClient extends WebChromeClient
{
    private static String TAG = "previous";

    public PacChromeClient() {}

    /**
     * Returning true tells WebView the message has been handled here, so it is not logged a second
     * time by the default console handling. Only the message text goes to the log; source and line
     * are dropped.
     */
    @Override
    public boolean onConsoleMessage(final ConsoleMessage cm)
    {
        Log.d(TAG, "JSConsole: " + cm.message());
        return true;
    }

    /**
     * Alert, confirm and prompt each return whatever the base class returns, so WebView keeps its
     * default dialog behaviour.
     */
    @Override
    public boolean onJsAlert(
            final WebView view,
            final String url,
            final String message,
            final JsResult result
    ) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(
            final WebView view,
            final String url,
            final String message,
            final JsResult result
    ) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(
            final WebView view,
            final String url,
            final String message,
            final String defaultValue,
            final JsPromptResult result
    ) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress)
    {
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Full-screen custom views are not handled here; the call is passed to the base class.
     */
    @Override
    public void onShowCustomView(
            final View view,
            final CustomViewCallback callback
    ) {
        super.onShowCustomView(view, callback);
    }
}
