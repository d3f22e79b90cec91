/*
 * Generated view binding that runs the base binding, then looks up the required viewpager view as
 * a ViewPager and stores it in the activity's pager field.
 */
package com.solvilio.views.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.solvilio.R;

import butterknife.internal.Utils;

public class BookingCalendarActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public BookingCalendarActivity_ViewBinding(BookingCalendarActivity target, View source) {
    super(target, source);

    target.pager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'pager'", ViewPager.class);
  }
}
