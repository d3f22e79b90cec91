/*
 * Routes string method calls from JavaScript in a PortalWebView to registered bridge implementors.
 * call parses the string with BaseRenderer.parse against the owning web view and delegates to the
 * first implementor whose supportsMethod accepts the method name. addBridgeImplementor refuses an
 * implementor if an already registered one supports any of its methods.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

class BridgeInterface {

	private final PortalWebView webView;
	private ArrayList<BaseBridgeImplementor> implementors = new ArrayList<>();
	private final static String TAG = "getNextWindowIndex";

	public BridgeInterface(PortalWebView webview)
	{
		this.webView = webview;
	}

	/**
	 * Returns the matching implementor's result. It returns null when no implementor supports the
	 * method, and also when parsing or the delegated call throws; such exceptions are only logged,
	 * never passed back to JavaScript.
	 */
	@JavascriptInterface
	public String call(String method) {
		Log.i(TAG, "bridge interface received call :" + method);
		String returnValue = null;
		try {
			Handler handler = new Handler();

			BaseRenderer parsedMethod = BaseRenderer.parse(method,webView);

			for (BaseBridgeImplementor bridgeImplementor : implementors) {
				if (bridgeImplementor.supportsMethod(parsedMethod.getMethodName())) {
					returnValue = bridgeImplementor.call(parsedMethod, handler);
					return returnValue;
				}
			}
			Log.w(TAG, "bridge interface no match found for :" + parsedMethod.getMethodName());
		}
		catch (Exception ex) {
			Log.exception(ex);
		}

		return returnValue;
	}

	/**
	 * A null implementor is only logged. Each other registered implementor is asked about every
	 * method the new one lists, and one overlap throws IllegalStateException before anything is
	 * added.
	 */
	public final void addBridgeImplementor(BaseBridgeImplementor bridgeImplementor) {
		if (bridgeImplementor == null) {
			Log.e(TAG, "You attempted to add a null interface");
		} else {
			for (BaseBridgeImplementor listener : implementors) {
				if (listener.equals(bridgeImplementor)) {
					// An entry equal to the new implementor is skipped, so re-adding it reaches
					// the duplicate warning below instead of clashing with its own methods.
					continue;
				}
				// check we aren't listening to any of these methods
				for (String methodName : bridgeImplementor.getMethods()) {
					if (listener.supportsMethod(methodName)) {
						throw new IllegalStateException("Error: method " + methodName
								+ " is already handled by another bridge implementor : " + listener
								+ "Not adding bridge implementor " + bridgeImplementor);
					}
				}
			}

			if (!implementors.contains(bridgeImplementor)) {
                implementors.add(bridgeImplementor);
            } else {
                Log.w(TAG, "listener " + bridgeImplementor
                        + " is already registered to handle bridge calls");
            }
        }
	}
}
