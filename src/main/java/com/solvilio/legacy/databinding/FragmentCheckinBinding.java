/*
 * View binding for a check-in fragment: a LinearLayout root, a WebView, a container and the nested
 * service error binding, all passed to the constructor.
 */
package com.solvilio.legacy.databinding;

import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentCheckinBinding implements ViewBinding {
	public final LinearLayout container;

	public final LinearLayout root;

	public final XIncludeServiceErrorBinding serviceError;

	public final WebView webView;

	public FragmentCheckinBinding(LinearLayout root, WebView webView,
								   XIncludeServiceErrorBinding serviceError, LinearLayout container) {
		this.root = root;
		this.webView = webView;
		this.serviceError = serviceError;
		this.container = container;
	}

	@Override
	public LinearLayout getRoot() {
		return root;
	}

}
