package com.solvilio.legacy.databinding;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentBoardingPassBinding implements ViewBinding {
	public final ImageView image;

	public final ConstraintLayout root;

	/**
	 * The root field is set from root2, the third argument.
	 */
	public FragmentBoardingPassBinding(ConstraintLayout root, ImageView image,
										ConstraintLayout root2) {
		this.image = image;
		this.root = root2;
	}

	@Override
	public ConstraintLayout getRoot() {
		return root;
	}

}
