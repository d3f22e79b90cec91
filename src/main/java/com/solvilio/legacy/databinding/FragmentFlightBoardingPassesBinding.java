package com.solvilio.legacy.databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class FragmentFlightBoardingPassesBinding implements ViewBinding {
	private final ConstraintLayout root;

	public final TabLayout tabs;

	public final TextView title;

	public final ViewPager pager;

	/**
	 * Arguments arrive as title, tabs, pager, which differs from the order the fields are declared
	 * in.
	 */
	public FragmentFlightBoardingPassesBinding(ConstraintLayout root, TextView title,
												TabLayout tabs, ViewPager pager) {
		this.root = root;
		this.title = title;
		this.tabs = tabs;
		this.pager = pager;
	}

	@Override
	public ConstraintLayout getRoot() {
		return root;
	}

}
