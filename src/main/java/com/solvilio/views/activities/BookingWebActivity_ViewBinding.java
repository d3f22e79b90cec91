package com.solvilio.views.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import com.solvilio.R;
import com.solvilio.views.nbook.NativeBookingToolBar;

import d.a.b;

public class BookingWebActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public BookingWebActivity_ViewBinding(BookingWebActivity target, View source) {
    super(target, source);

    // Binds webView and toolbar by id. onResume and loadPage use them without null checks.
    target.webView = b.c(source, R.id.wv_content, "field 'webView'", WebView.class);
    target.toolbar = b.c(source, R.id.toolbar, "field 'toolbar'", NativeBookingToolBar.class);
  }
}
