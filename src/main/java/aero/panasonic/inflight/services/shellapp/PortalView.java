/*
 * Hosts the portal's PortalWebView at full size inside a RelativeLayout. A transparent media group
 * sits inside the web view, and a transparent popup group is added after it so popups draw above
 * the page. Setup runs once in initialise, and only when ShellAppV1 has a parent activity;
 * otherwise no web view or receiver exists and the methods that need the web view do nothing.
 * While the view is attached, a local broadcast receiver listens for shell app events: a loading
 * error schedules a reload five seconds later through ReloadHandler, and loading completion
 * cancels it.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.Log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import aero.panasonic.inflight.services.utils.DebugLog;

/*package*/ class PortalView extends RelativeLayout
{

	private static String TAG = "getMediaClock";

	private PortalWebView mWebView;
    private RelativeLayout mMediaViewGroup;
	private RelativeLayout mPopupViewGroup;
	/**
	 * Both navigation flags start false, so back and forward presses use web history only after
	 * the setters enable them.
	 */
	private boolean mWebViewShouldHandleBack = false;
	private boolean mWebViewShouldHandleForward;
	/**
	 * Kept by setPortalUrl so that reset can load it again.
	 */
	private String mUrl;
	private ReloadHandler reloadHandler;
	private BroadcastReceiver portalReceiver;

	
	public static String getLogTag() {
		return TAG;
	}

	/**
	 * Static accessor used by ReloadHandler; returns null after clear.
	 */
	public static PortalWebView getWebView(PortalView portalView) {
		return portalView.mWebView;
	}

	public PortalView(Context context) {

		super(context);
		initialise();
	}

	public PortalView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		initialise();
	}

	public PortalView(Context context, AttributeSet attrs) {

		super(context, attrs);
		initialise();
	}

	/**
	 * Every step runs only when ShellAppV1 has a parent activity. Any exception is logged rather
	 * than thrown, which can leave the view partly built.
	 */
	private void initialise() {
		try {
			if (ShellAppV1.getParentActivity() != null) {
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);

				Log.i(TAG, "Initializing PortalView ");

				this.setLayoutParams(layoutParams);

				if (mWebView == null) {
					Log.v(TAG, "Creating PortalWebView ");
					mWebView = new PortalWebView(ShellAppV1.getParentActivity());
				}
				mWebView.setLayoutParams(layoutParams);

				mMediaViewGroup = new RelativeLayout(ShellAppV1.getParentActivity());
				RelativeLayout.LayoutParams mediaLayout = new RelativeLayout.LayoutParams(20000,
						20000);
				mMediaViewGroup.setLayoutParams(mediaLayout);
				mMediaViewGroup.setId(99996);
				mMediaViewGroup.setBackgroundColor(Color.TRANSPARENT);

				mPopupViewGroup = new RelativeLayout(ShellAppV1.getParentActivity());
                mPopupViewGroup.setId(99995);
				mPopupViewGroup.setBackgroundColor(Color.TRANSPARENT);

				// Each view is detached from any earlier parent first, since addView throws when
				// the child already has one.
				if (mWebView.getParent() != null) {
					((ViewGroup) mWebView.getParent()).removeView(mWebView);
				}
                addView(mWebView);

                if( mMediaViewGroup.getParent() != null )
					((ViewGroup) mMediaViewGroup.getParent()).removeView(mMediaViewGroup);
				Log.v(TAG, "Creating MediaView ");
                mWebView.addView(mMediaViewGroup);

				if (mPopupViewGroup.getParent() != null)
					((ViewGroup) mPopupViewGroup.getParent()).removeView(mPopupViewGroup);
				Log.v(TAG, "Creating PopupView ");
				// Added after the web view, so the popup group draws above it in this layout.
				addView(mPopupViewGroup);

				mWebView.setMediaViewGroup(this, mMediaViewGroup);
				mWebView.setPopupViewGroup(mPopupViewGroup);

				if (mUrl != null) {
					mWebView.loadUrl(mUrl);
				}
				
				// reload the portal when it reports a loading error
				final PortalView portalView = this;
				reloadHandler = new ReloadHandler();
				// The receiver is only created here; onAttachedToWindow registers it.
				portalReceiver = new BroadcastReceiver() {
					
					@Override
					public void onReceive(Context context, Intent intent) {
						
						String event = intent
								.getStringExtra(InFlightIntentExtras.EVENT_NAME
										.getKeyName());
						// clear nulls reloadHandler while the receiver stays registered until
						// detach, so events arriving after clear are ignored here.
						if (getReloadHandler(portalView) != null) {
							if (event.equals(ShellAppV1Events.PORTAL_LOADING_ERROR.toString())) {
								
								Log.i(TAG, "Received Portal Error, will reload in 5 seconds");								
								// Message 1 is delivered after 5000 ms; repeated errors each queue
								// their own message.
								getReloadHandler(portalView).sendEmptyMessageDelayed(1, 5*1000);
								
							}
							
							if (event.equals(ShellAppV1Events.PORTAL_LOADING_COMPLETE.name())) {
								
								Log.i(TAG, "Received Portal loading complete");
								// Drops every pending message 1, so a completed load cancels all
								// reloads queued by earlier errors.
								getReloadHandler(portalView).removeMessages(1);
								
							}
						}
					}
				};
			}
		}
		catch (Exception e) {
			DebugLog.logError(e, new StringBuilder("Error while initializing PortalView. "), TAG);
		}
	}
	
	/**
	 * Get the reload handler for the portal
	 * @param portalView the portal view whose handler is returned
	 */
	public static ReloadHandler getReloadHandler(PortalView portalView) {
		return portalView.reloadHandler;
	}
	
	/**
	 * Handler class for delayed WebView reload
	 */
	public final class ReloadHandler extends Handler {

		private PortalView portalView;
		
		/**
		 * Built inside initialise, so the handler uses the looper of the thread constructing the
		 * view.
		 */
		private ReloadHandler() {
			portalView = PortalView.this;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				Log.i(TAG, "Attempting to reload the portal...");
				
				// The reload is skipped, not retried, when the web view is gone after clear or is
				// not currently shown. Otherwise the cache is cleared and state reset before
				// reloading.
				if (getWebView(portalView) != null && getWebView(portalView).isShown()) {
					getWebView(portalView).clearCache(true);
					getWebView(portalView).resetState();
					getWebView(portalView).reload();
				}
				
				break;

			default:
				Log.w(TAG, "Warning received unrecognised message, " + msg.what);
				break;
			}
		}
	}
	

	public final void setAudioEnabled(boolean enabled) {

		if (mWebView != null) {

			mWebView.setAudioEnabled(enabled);
		}
	}

	public final void onOrientationChange() {

		if (mWebView != null) {

			mWebView.notifyMetadataRenderer();
		}
	}

	/**
	 * Pending reloads are cancelled first and the handler nulled, so the receiver stops scheduling
	 * reloads. Then both groups and the web view are detached and the web view destroyed.
	 * Afterwards mWebView is null, so the methods that need it become no-ops, and initialise does
	 * not run again.
	 */
	public final void clear() {

		try {

			if (mWebView != null) {

				mWebView.clearCache(true);
				mWebView.clearHistory();
				mWebView.release();

				if (reloadHandler != null) {
					reloadHandler.removeCallbacksAndMessages(null);
					reloadHandler = null;
				}

				if (mMediaViewGroup != null) {

					if (mMediaViewGroup.getParent() != null)
						((ViewGroup) mMediaViewGroup.getParent()).removeView(mMediaViewGroup);

					mMediaViewGroup = null;
				}

				if (mPopupViewGroup != null) {

					if (mPopupViewGroup.getParent() != null)
						((ViewGroup) mPopupViewGroup.getParent()).removeView(mPopupViewGroup);

					mPopupViewGroup = null;
				}

				if (mWebView != null) {

					if (mWebView.getParent() != null)
						((ViewGroup) mWebView.getParent()).removeView(mWebView);

					mWebView.destroy();
				}

				mWebView = null;
			}
		}
		catch (Exception ex) {

			DebugLog.logError(ex, new StringBuilder("Error While clearing webview."), TAG);
		}
	}

	public final void resume() {

		if (mWebView != null) {

			mWebView.onAppWakeUp();
		}
	}

	public final String getPortalUrl() {

		return mUrl;
	}


	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// portalReceiver is null when initialise skipped setup, and then nothing is registered.
		if (portalReceiver != null) {
			
			//register broadcast receiver
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(InFlightIntentActions.ACTION_SHELLAPP_EVENT
					.getIntentAction());
			LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(portalReceiver,
					intentFilter);
			
		}
	}
	
	/**
	 * An open popup takes priority. The topmost popup, the last child, gets its callback invoked
	 * with an empty string and is then removed. Web history back is used only when enabled.
	 * Returns true when the press was consumed. Popup children must be PortalWebView, or the
	 * cast throws.
	 */
	public final boolean onBackPressed() {
			
		if (mWebView != null && (mPopupViewGroup != null && mPopupViewGroup.getChildCount() > 0))
		{
			mWebView.onCallback(((PortalWebView) mPopupViewGroup
					.getChildAt(mPopupViewGroup.getChildCount() - 1)).getUiId(), "");
			mPopupViewGroup.removeViewAt(mPopupViewGroup.getChildCount() - 1);

			return true;
		}
		else if (mWebView != null && mWebViewShouldHandleBack)
		{
			return mWebView.goBackIfPossible();
		}

		return false;
	}
	
	@Override
	public void onDetachedFromWindow()
	{
		
		super.onDetachedFromWindow();
		LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(portalReceiver);
	}

	/**
	 * Forward navigation runs only when enabled. When history did move forward, every open popup
	 * is removed at once, without the callback that onBackPressed sends to a popup it closes.
	 */
	public final boolean onForwardPressed()
	{
		if (mWebView != null && mWebViewShouldHandleForward)
		{
			boolean isHandled = mWebView.goForwardIfPossible();

			if (isHandled && mPopupViewGroup != null && mPopupViewGroup.getChildCount() > 0)
			{
				Log.v(TAG, "mPopupViewGroup remove all children");
				mPopupViewGroup.removeAllViews();
			}
			return isHandled;
		}
		else
			return false;
	}

	/**
	 * Resets web view state and loads the stored URL again. reloadPage, by contrast, reloads the
	 * current page without resetting state.
	 */
	public final void reset() {

		if (mWebView != null) {

			mWebView.resetState();

			if (mUrl != null) {

				mWebView.loadUrl(mUrl);
			}
		}
	}

	public final void reloadPage() {

		if (mWebView != null) {

			mWebView.reload();
		}
	}
	
	public void setVideoFullScreenMode(VideoFullScreenOrientationMode videoOrientationMode)
	{
		if(mWebView != null)
		{
			Log.v(TAG,"setVideoPlaybackOrientationMode..." + videoOrientationMode);
			mWebView.setVideoFullScreenMode(videoOrientationMode);
		}
	}

	/**
	 * The URL is stored even when there is no web view, so getPortalUrl and reset still see it.
	 */
	public void setPortalUrl(String url) {

		mUrl = url;
		if (mWebView != null) {

			mWebView.loadUrl(url);
		}
	}

	public void setWebViewShouldHandleBack(boolean webViewShouldHandleBack) {

		this.mWebViewShouldHandleBack = webViewShouldHandleBack;
	}

	public void setWebViewShouldHandleForward(boolean webViewShouldHandleForward)
	{
		this.mWebViewShouldHandleForward = webViewShouldHandleForward;
	}

}
