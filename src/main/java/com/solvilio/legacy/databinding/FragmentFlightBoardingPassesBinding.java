/*
 * View binding for a flight boarding passes fragment with a title, a tab strip and a view pager
 * under a ConstraintLayout root. inflate inflates the layout, attaching it to the parent only when
 * asked, and looks up the three children by id.
 */
package com.solvilio.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.solvilio.R;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvilio.R;

public final class FragmentFlightBoardingPassesBinding implements ViewBinding {
	private final ConstraintLayout root;

	public final TabLayout tabs;

	public final TextView title;

	public final ViewPager pager;

	public FragmentFlightBoardingPassesBinding(ConstraintLayout root, TextView title,
												TabLayout tabs, ViewPager pager) {
		this.root = root;
		this.title = title;
		this.tabs = tabs;
		this.pager = pager;
	}

	public static FragmentFlightBoardingPassesBinding inflate(LayoutInflater inflater, ViewGroup parent,
															   boolean attachToParent) {
		View root = inflater.inflate(R.layout.fragment_flight_boarding_passes, parent, attachToParent);
		// The children are not null-checked: a layout lacking passesTitle, passTabs or passPager
		// gives a binding with that field null, and a child of another type fails its implicit
		// cast with ClassCastException.
		return new FragmentFlightBoardingPassesBinding((ConstraintLayout) root,
				ViewBindings.findChildViewById(root, R.id.passesTitle),
				ViewBindings.findChildViewById(root, R.id.passTabs),
				ViewBindings.findChildViewById(root, R.id.passPager));
	}

	@Override
	public ConstraintLayout getRoot() {
		return root;
	}

}
