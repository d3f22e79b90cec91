package com.solvilio.legacy.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.solvilio.R;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvilio.R;

/**
 * Views of the boarding pass wallet (fragment_boarding_pass_wallet), under the field names that
 * BoardingPassWalletFragment reads: b the flight selection row, c its spinner, d its flight count,
 * e the flight tabs and f the flight pager.
 */
public final class FragmentBoardingPassWalletBinding implements ViewBinding {
	private final LinearLayout root;

	public final LinearLayout b;

	public final Spinner c;

	public final TextView d;

	public final TabLayout e;

	public final ViewPager f;

	public FragmentBoardingPassWalletBinding(LinearLayout root, LinearLayout b, Spinner c, TextView d,
											  TabLayout e, ViewPager f) {
		this.root = root;
		this.b = b;
		this.c = c;
		this.d = d;
		this.e = e;
		this.f = f;
	}

	public static FragmentBoardingPassWalletBinding bind(View rootView) {
		int[] ids = {R.id.flightSelection, R.id.flightSpinner, R.id.flightCount, R.id.flightTabs, R.id.flightPager};
		View[] views = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
			if (views[i] == null) {
				String missingId = rootView.getResources().getResourceName(ids[i]);
				throw new NullPointerException("Missing required view with ID: ".concat(missingId));
			}
		}
		return new FragmentBoardingPassWalletBinding((LinearLayout) rootView, (LinearLayout) views[0],
				(Spinner) views[1], (TextView) views[2], (TabLayout) views[3], (ViewPager) views[4]);
	}

	@Override
	public LinearLayout getRoot() {
		return root;
	}

}
