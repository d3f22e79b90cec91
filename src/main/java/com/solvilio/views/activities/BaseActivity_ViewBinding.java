/*
 * Binds the toolbar field of a BaseActivity from the given root view and clears it again on
 * unbind.
 */
package com.solvilio.views.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.solvilio.R;

import butterknife.internal.Utils;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity baseActivity, View view) {
       this.target = baseActivity;
       baseActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
       // A second unbind throws, because the first one sets target to null at its end.
       if (target == null) throw new IllegalStateException("Bindings already cleared.");
       target.toolbar = null;
       target = null;
    }
}
