/*
 * Lets nested scrolling of the app bar be switched off. While the public enabled flag is false,
 * onStartNestedScroll refuses every nested scroll, so scrolling content no longer collapses or
 * expands the app bar. The flag starts true and can be changed through setEnabled or by writing
 * the field.
 */
package com.solvilio.views.nbook.flightsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Intrinsics;

public final class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public boolean enabled = true;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DisableableAppBarLayoutBehavior() {
        this(null, null);
    }

    public DisableableAppBarLayoutBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(directTargetChild, "directTargetChild");
        Intrinsics.checkNotNullParameter(target, "target");
        // The flag is checked first, so the parent's nested-scroll logic does not run at all while
        // the behavior is disabled.
        return (enabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type));
    }
}
