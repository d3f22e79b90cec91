package com.solvilio.views.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvilio.R;

import d.a.b;

public class EntertainmentActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public EntertainmentActivity_ViewBinding(EntertainmentActivity target, View source) {
    super(target, source);

    // Binds tabs and viewPager by id. onCreate uses both without null checks.
    target.tabs = b.c(source, R.id.tl_tabs, "field 'tabs'", TabLayout.class);
    target.viewPager = b.c(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }
}
