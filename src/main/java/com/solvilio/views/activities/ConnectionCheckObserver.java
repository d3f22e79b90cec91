/*
 * Receives the in-flight Wi-Fi result for an AppVersionDeprecatedActivity, on the main thread as
 * that activity subscribes it, and rewrites that activity's buttons. True delegates to the
 * continue-only layout, and false shows the update and continue buttons. It reaches views only
 * through the activity's cached lookup, so it depends on the layout that onCreate set.
 */
package com.solvilio.views.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;

import app.core.analytics.AnalyticsTracker;
import core.app.ui.activities.DeprecatedContinueClickListener;
import core.app.ui.activities.DeprecatedUpdateClickListener;

import io.reactivex.functions.Consumer;

// Shows the update and continue options unless the device is on the in-flight Wi-Fi
public final class ConnectionCheckObserver implements Consumer<Object> {
    public final AppVersionDeprecatedActivity activity;

    @Override
    public final void accept(Object result) {
        // The result must be a non-null Boolean; null fails on unboxing with NullPointerException, and
        // another type fails with ClassCastException.
        Boolean usingConnectWifi = (Boolean) result;
        if (usingConnectWifi.booleanValue()) {
            AppVersionDeprecatedActivity.fallbackToContinue(this.activity);
            return;
        }
        // Labels are set before the secondary button becomes visible, and the no-connection
        // message is hidden because this path runs only after a connected check.
        AnalyticsTracker.instance.track(AnalyticsSite.SCREENLOAD, "deprecated:update", null);
        ((AppCompatButton) this.activity._$_findCachedViewById(R.id.primaryDeprecatedCta)).setText(this.activity.getString(R.string.app_version_upgrade_cta_text));
        ((AppCompatButton) this.activity._$_findCachedViewById(R.id.secondaryDeprecatedCta)).setText(this.activity.getString(R.string.app_version_deprecated_continue_with_current_cta_text));
        this.activity._$_findCachedViewById(R.id.secondaryDeprecatedCta).setVisibility(View.VISIBLE);
        this.activity._$_findCachedViewById(R.id.noInternetConnectionMessage).setVisibility(View.GONE);
        ((AppCompatButton) this.activity._$_findCachedViewById(R.id.primaryDeprecatedCta)).setOnClickListener(new DeprecatedUpdateClickListener(this));
        ((AppCompatButton) this.activity._$_findCachedViewById(R.id.secondaryDeprecatedCta)).setOnClickListener(new DeprecatedContinueClickListener(this));
    }

    public ConnectionCheckObserver(AppVersionDeprecatedActivity activity) {
        this.activity = activity;
    }
}
