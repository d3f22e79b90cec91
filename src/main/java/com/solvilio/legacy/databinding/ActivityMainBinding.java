/*
 * View binding for a main activity layout holding the CoordinatorLayout root, its app bar and a
 * content container, all supplied through the constructor.
 */
package com.solvilio.legacy.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

public final class ActivityMainBinding implements ViewBinding {
	private final CoordinatorLayout root;

	public final AppBarLayout appBar;

	public final ConstraintLayout container;

	public ActivityMainBinding(CoordinatorLayout root, AppBarLayout appBar,
								ConstraintLayout container) {
		this.root = root;
		this.appBar = appBar;
		this.container = container;
	}

	@Override
	public CoordinatorLayout getRoot() {
		return root;
	}

}
