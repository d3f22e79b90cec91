/*
 * Customizes WebChromeClient for the shell's WebView: page console output goes to the app log, the
 * video poster is replaced by a small blank bitmap, and the remaining overrides just call the
 * default behaviour.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Class to manage Display, UI etc
 *
 */
class ShellWebChromeClient extends WebChromeClient {

    private static String TAG = "enable";

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, "JSConsole: " +consoleMessage.message());
        // Returning true marks the message as handled, so WebView does not log it again itself.
        return true;
    }

    @Override
    public void onProgressChanged (WebView view, int newProgress) {
        super.onProgressChanged (view, newProgress) ;
    }

    @Override
    public void onShowCustomView (View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView (view, callback) ;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A blank 10x10 bitmap replaces the default poster shown for a video element before it
        // plays.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }
}
