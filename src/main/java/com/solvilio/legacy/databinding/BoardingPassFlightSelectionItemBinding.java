package com.solvilio.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BoardingPassFlightSelectionItemBinding implements ViewBinding {
	public final ImageView icon;

	public final TextView title;

	public final LinearLayout root;

	public BoardingPassFlightSelectionItemBinding(LinearLayout root, ImageView icon,
												   TextView title) {
		this.root = root;
		this.icon = icon;
		this.title = title;
	}

	/**
	 * Inflates without attaching to parent, so the caller must add the returned root.
	 */
	public static BoardingPassFlightSelectionItemBinding inflate(LayoutInflater inflater,
																 ViewGroup parent) {
		View root = inflater.inflate(2131558431, parent, false);
		// id always holds the view being looked up, so the exception names the first missing view.
		int id = 2131361998;
		ImageView icon = (ImageView) ViewBindings.findChildViewById(root, 2131361998);
		if (icon != null) {
			id = 2131362041;
			TextView title = (TextView) ViewBindings.findChildViewById(root, 2131362041);
			if (title != null) {
				// The layout root is cast to LinearLayout; a different root type throws
				// ClassCastException.
				return new BoardingPassFlightSelectionItemBinding((LinearLayout) root, icon, title);
			}
		}

		String missingId = root.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@Override
	public LinearLayout getRoot() {
		return root;
	}

}
