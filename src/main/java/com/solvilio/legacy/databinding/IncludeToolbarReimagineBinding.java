/*
 * View binding for an included toolbar layout: bind finds the toolbar and its title, subtitle and
 * action text views inside an already inflated view and keeps them with that view as root. Any
 * missing child makes bind throw rather than return a partial binding.
 */
package com.solvilio.legacy.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.solvilio.R;

public final class IncludeToolbarReimagineBinding implements ViewBinding {
	public final TextView actionView;

	/**
	 * The view passed to bind, of whatever type the including layout uses.
	 */
	public final View root;

	public final Toolbar toolbar;

	public final TextView subtitleView;

	public final TextView titleView;

	public IncludeToolbarReimagineBinding(View root, Toolbar toolbar, TextView titleView,
										   TextView subtitleView, TextView actionView) {
		this.root = root;
		this.toolbar = toolbar;
		this.titleView = titleView;
		this.subtitleView = subtitleView;
		this.actionView = actionView;
	}

	public static IncludeToolbarReimagineBinding bind(View rootView) {
		// id is set before each lookup, so on failure it names the first child not found; e.g.
		// toolbar and title found but subtitle missing leaves id at R.id.subtitleView.
		int id = R.id.toolbar;
		Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
		if (toolbar != null) {
			id = R.id.titleView;
			TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.titleView);
			if (titleView != null) {
				id = R.id.subtitleView;
				TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.subtitleView);
				if (subtitleView != null) {
					id = R.id.actionView;
					TextView actionView = (TextView) ViewBindings.findChildViewById(rootView, R.id.actionView);
					if (actionView != null)
						return new IncludeToolbarReimagineBinding(rootView, toolbar, titleView,
								subtitleView, actionView);
				}
			}
		}
		// getResourceName turns the numeric id into its full resource name for the message;
		// reaching here means one of the four required children was absent.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@Override
	public View getRoot() {
		return root;
	}

}
