/*
 * View binding for a flight selection list item: inflate builds the layout without attaching it
 * and resolves its icon and title children. A child missing from the layout makes inflate throw
 * NullPointerException naming the absent id, so a returned binding never has a null field.
 */
package com.solvilio.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.solvilio.R;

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

	public static BoardingPassFlightSelectionItemBinding inflate(LayoutInflater inflater,
																 ViewGroup parent) {
		View root = inflater.inflate(R.layout.boarding_pass_flight_selection_item, parent, false);
		// id always holds the id about to be looked up, so the exception names the first missing
		// view; e.g. with icon found and title absent, id is R.id.title.
		int id = R.id.icon;
		ImageView icon = (ImageView) ViewBindings.findChildViewById(root, R.id.icon);
		if (icon != null) {
			id = R.id.title;
			TextView title = (TextView) ViewBindings.findChildViewById(root, R.id.title);
			if (title != null) {
				// The root is cast to LinearLayout, so the layout's top element must be one.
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
