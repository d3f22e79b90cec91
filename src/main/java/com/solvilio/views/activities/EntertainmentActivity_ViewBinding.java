/*
 * Generated view binding that runs the base binding, then looks up the required tl_tabs view as
 * the activity's TabLayout and the required viewpager view as its ViewPager; onCreate relies on
 * both being set.
 */
package com.solvilio.views.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvilio.R;

import butterknife.internal.Utils;

public class EntertainmentActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public EntertainmentActivity_ViewBinding(EntertainmentActivity target, View source) {
    super(target, source);

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tl_tabs, "field 'tabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }
}
