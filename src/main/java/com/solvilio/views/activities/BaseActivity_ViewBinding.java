package com.solvilio.views.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.solvilio.R;

import d.a.b;

public class BaseActivity_ViewBinding implements Unbinder {
    @UiThread
    public BaseActivity_ViewBinding(BaseActivity baseActivity, View view) {
       // Assigns BaseActivity's toolbar from the R.id.toolbar view under the given root.
       baseActivity.toolbar = b.b(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }
}
