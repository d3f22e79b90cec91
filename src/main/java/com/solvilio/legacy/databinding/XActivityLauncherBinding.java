package com.solvilio.legacy.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding and declares no view fields but the root FrameLayout of the launcher's layout (x_activity_launcher).
 */
public final class XActivityLauncherBinding implements ViewBinding {
	public final FrameLayout root;

	public XActivityLauncherBinding(FrameLayout root) {
		this.root = root;
	}

	@Override
	public FrameLayout getRoot() {
		return root;
	}
}
