/*
 * Watches WebView page loads for stalls: each page start queues a message 10 seconds ahead on a
 * handler and each page finish removes it, so the message fires only when a page takes longer than
 * that, and then the handler only logs. clear() drops pending messages and the handler, after
 * which starts and finishes no longer arm or cancel anything.
 */
package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.jsbridgeinterface.PacWebViewClient;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import aero.panasonic.inflight.services.utils.DebugLog;

class PageWatchdogClient extends PacWebViewClient {


	public static String getTag() {
		return TAG;
	}

	private static String TAG = "previous";

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates this client and its messages run there.
	 */
	private WatchdogHandler timeoutHandler = new WatchdogHandler();


	public PageWatchdogClient(Context context) {
		super(context);
	}


	@Override
	public void clear() {
		try {
			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacksAndMessages(null);
				// Nulled so later page callbacks skip the timer through their null checks.
				timeoutHandler = null;
			}
		} catch (Exception e) {
			DebugLog.logException(e, new StringBuilder("Error while clearing WebviewClient. "), TAG);
		}
	}


	@Override
	public void onPageFinished(WebView view, String url) {
		Log.i(TAG, "onPageFinished() :  " + url);
		if (timeoutHandler != null) {
			timeoutHandler.removeMessages(1);
		}
		super.onPageFinished(view, url);
	}


	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.i(TAG, "onPageStarted() :  " + url);
		//Page timeout
		if (timeoutHandler != null) {
			// A second start before a finish queues a second message; one finish removes both,
			// since removeMessages drops every message with that code.
			timeoutHandler.sendEmptyMessageDelayed(1, 10000);
		}
		super.onPageStarted(view, url, favicon);
	}


	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Log.i(TAG, "onReceivedError() :  " + failingUrl);
	}


	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells the WebView the URL was handled, which it was by loading it into
		// the same view.
		return true;
	}

	public final class WatchdogHandler extends Handler {

		private WatchdogHandler() {}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					//Time out handler is called before page has finished loading
					Log.i(PageWatchdogClient.getTag(),
							"We did not received an error or finish within 10 seconds of page " +
									"started, going to simulate an error");
					break;
				default:
					Log.w(PageWatchdogClient.getTag(),
							"Warning received unrecognised message, " + msg.what);
			}
		}
	}


}
