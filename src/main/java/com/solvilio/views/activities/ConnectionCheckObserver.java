package com.solvilio.views.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;

import app.core.analytics.AnalyticsTracker;
import core.app.ui.activities.DeprecatedContinueClickListener;
import core.app.ui.activities.DeprecatedUpdateClickListener;

import io.reactivex.functions.Consumer;

// Shows the update and continue options unless the device is on the in-flight Wi-Fi
public final class ConnectionCheckObserver<T> implements Consumer<Object> {
    public final AppVersionDeprecatedActivity activity;

    @Override
    public final void accept(Object o) {
        // o must be a non-null Boolean; null fails on unboxing with NullPointerException, and
        // another type fails with ClassCastException.
        Boolean usingConnectWifi = (Boolean) o;
        // True means in-flight Wi-Fi, which gets the same continue-only screen as being offline.
        if (usingConnectWifi.booleanValue()) {
            AppVersionDeprecatedActivity.fallbackToContinue(this.activity);
            return;
        }
        // Sets every view that showContinueOnly changes, reversing its visibility choices. Both
        // listeners are replaced, so repeat results don't stack handlers.
        AnalyticsTracker.instance.track(AnalyticsSite.SCREENLOAD, "deprecated:update", null);
        AppCompatButton appCompatButton = (AppCompatButton) this.activity._$_findCachedViewById(R.id.primaryDeprecatedCta);
        appCompatButton.setText(this.activity.getString(R.string.app_version_upgrade_cta_text));
        AppCompatButton appCompatButton2 = (AppCompatButton) this.activity._$_findCachedViewById(R.id.secondaryDeprecatedCta);
        appCompatButton2.setText(this.activity.getString(R.string.app_version_deprecated_continue_with_current_cta_text));
        AppCompatButton appCompatButton3 = (AppCompatButton) this.activity._$_findCachedViewById(R.id.secondaryDeprecatedCta);
        appCompatButton3.setVisibility(View.VISIBLE);
        TextView textView = (TextView) this.activity._$_findCachedViewById(R.id.noInternetConnectionMessage);
        textView.setVisibility(View.GONE);
        ((AppCompatButton) this.activity._$_findCachedViewById(R.id.primaryDeprecatedCta)).setOnClickListener(new DeprecatedUpdateClickListener(this));
        ((AppCompatButton) this.activity._$_findCachedViewById(R.id.secondaryDeprecatedCta)).setOnClickListener(new DeprecatedContinueClickListener(this));
    }

    public ConnectionCheckObserver(AppVersionDeprecatedActivity appVersionDeprecatedActivity) {
        this.activity = appVersionDeprecatedActivity;
    }
}
