package com.solvilio.legacy.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding and holds only the root view passed in.
 */
public final class ActivityEmptyBinding implements ViewBinding {
	public final View root;

	public ActivityEmptyBinding(View root) {
		this.root = root;
	}

	@Override
	public View getRoot() {
		return root;
	}

}
