/*
 * Inflates R.layout.fragment_user_device_bind and exposes its ListView, its button and its title
 * view as typed fields. inflate creates the view tree and hands its root to bind. bind resolves
 * the three children in the order key_list, submit, title, and either builds the binding or throws
 * an exception naming the first missing id.
 */
package org.braledex.android.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.braledex.android.auth.R;

public final class FragmentUserDeviceBindBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView keyList;

  @NonNull
  public final AppCompatButton submit;

  @NonNull
  public final AppCompatTextView title;

  private FragmentUserDeviceBindBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView keyList, @NonNull AppCompatButton submit,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.keyList = keyList;
    this.submit = submit;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDeviceBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDeviceBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with false so that it returns the inflated view itself; any attaching
    // happens through addView afterwards.
    View root = inflater.inflate(R.layout.fragment_user_device_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDeviceBindBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.key_list;
      // The field keyList is looked up by the id key_list. Because it is checked first, its
      // absence is what gets reported even when submit or title are also missing.
      ListView keyList = ViewBindings.findChildViewById(rootView, R.id.key_list);
      if (keyList == null) {
        break missingId;
      }

      id = R.id.submit;
      AppCompatButton submit = ViewBindings.findChildViewById(rootView, R.id.submit);
      if (submit == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentUserDeviceBindBinding((ConstraintLayout) rootView, keyList, submit,
          title);
    }
    // getResourceName turns the stored int id into a package:type/entry name for the message, e.g.
    // one ending in :id/submit when only submit is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
