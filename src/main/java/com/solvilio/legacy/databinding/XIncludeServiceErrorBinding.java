/*
 * View binding for an included service error layout, holding only its LinearLayout root.
 */
package com.solvilio.legacy.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class XIncludeServiceErrorBinding implements ViewBinding {
	public final LinearLayout root;

	public XIncludeServiceErrorBinding(LinearLayout root) {
		this.root = root;
	}

	@Override
	public LinearLayout getRoot() {
		return root;
	}

}
