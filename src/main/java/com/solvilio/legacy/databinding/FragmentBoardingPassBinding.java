/*
 * View binding for a boarding pass fragment layout, holding its pass image and ConstraintLayout
 * root.
 */
package com.solvilio.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.solvilio.R;

import com.solvilio.R;

public final class FragmentBoardingPassBinding implements ViewBinding {
	public final ImageView image;

	public final ConstraintLayout root;

	/**
	 * getRoot returns the third argument, the first is not stored; inflate passes the same view
	 * for both.
	 */
	public FragmentBoardingPassBinding(ConstraintLayout root, ImageView image,
										ConstraintLayout root2) {
		this.image = image;
		this.root = root2;
	}

	public static FragmentBoardingPassBinding inflate(LayoutInflater inflater, ViewGroup parent,
													  boolean attachToParent) {
		View root = inflater.inflate(R.layout.fragment_boarding_pass, parent, attachToParent);
		// The image is not null-checked, so a layout without passImage yields a binding whose
		// image is null; attachToParent goes straight to the inflater.
		return new FragmentBoardingPassBinding((ConstraintLayout) root,
				ViewBindings.findChildViewById(root, R.id.passImage), (ConstraintLayout) root);
	}

	@Override
	public ConstraintLayout getRoot() {
		return root;
	}

}
