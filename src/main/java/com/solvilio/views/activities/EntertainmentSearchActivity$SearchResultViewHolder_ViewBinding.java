/*
 * Wires the views of one search result row into the matching fields of SearchResultViewHolder. The
 * constructor looks up each view by id inside the row. A missing id makes the lookup fail, with
 * the quoted field name in its message, so the layout and these ids must stay in step.
 */
package com.solvilio.views.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilio.R;

public class EntertainmentSearchActivity$SearchResultViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public EntertainmentSearchActivity$SearchResultViewHolder_ViewBinding(EntertainmentSearchActivity.SearchResultViewHolder target,
      View source) {
    target.metataDataView = Utils.findRequiredView(source, R.id.media_metadata_view, "field 'metataDataView'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.media_title_textview,
        "field 'titleTextView'", TextView.class);
    target.yearTextView = Utils.findRequiredViewAsType(source, R.id.media_year_textview,
        "field 'yearTextView'", TextView.class);
    target.ratingTextView = Utils.findRequiredViewAsType(source, R.id.media_rating_textview,
        "field 'ratingTextView'", TextView.class);
    target.ccTextView = Utils.findRequiredViewAsType(source, R.id.media_cc_textview,
        "field 'ccTextView'", TextView.class);
    target.runtimeTextView = Utils.findRequiredViewAsType(source, R.id.media_runtime_textview,
        "field 'runtimeTextView'", TextView.class);
  }

  /**
   * Nothing is cleared here, so the holder keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
