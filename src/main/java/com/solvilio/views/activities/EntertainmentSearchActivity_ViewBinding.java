/*
 * Wires the search screen's views into EntertainmentSearchActivity after the base class binds its
 * own. Each required id must exist in the inflated layout, or the lookup fails naming the field.
 * The clear button is both stored and given a click handler.
 */
package com.solvilio.views.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilio.R;

public class EntertainmentSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public EntertainmentSearchActivity_ViewBinding(final EntertainmentSearchActivity target,
      View source) {
    super(target, source);

    View view;
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'clearSearch'");
    target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", ImageView.class);
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap clears
    // the search text only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
    target.searchResultsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_results, "field 'searchResultsRecyclerView'", RecyclerView.class);
    target.noResultsView = Utils.findRequiredView(source, R.id.no_results_view, "field 'noResultsView'");
  }
}
