/*
 * Generated view binding that runs the base binding, then looks up the required wv_content view as
 * the activity's WebView and the required toolbar view as its NativeBookingToolBar, failing if
 * either is missing.
 */
package com.solvilio.views.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import com.solvilio.R;
import com.solvilio.views.nbook.NativeBookingToolBar;

import butterknife.internal.Utils;

public class BookingWebActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public BookingWebActivity_ViewBinding(BookingWebActivity target, View source) {
    super(target, source);

    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'webView'", WebView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", NativeBookingToolBar.class);
  }
}
