/*
 * Offers on each resume either an update-and-continue choice or a single continue action. When
 * connected, the in-flight Wi-Fi check runs on an I/O thread and is observed on the main thread. A
 * false result shows both buttons with their own click listeners, while true or an error shows the
 * continue-only layout. Without a connection the continue-only layout appears at once, and its
 * continue action posts a navigation event on the app's event bus before finishing.
 */
package com.solvilio.views.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.analytics.CustomLink;
import com.solvilio.event.navigation.NavigateToIfeLauncherEvent;

import app.core.analytics.AnalyticsTracker;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.data.network.Network;
import core.app.services.InflightWifiChecker;
import com.solvilio.views.activities.BaseActivity;
import core.app.ui.activities.UnsupportedContinueClickListener;
import core.app.ui.activities.UnsupportedUpdateClickListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public final class AppVersionUnsupportedActivity extends BaseActivity {
    /**
     * Takes the in-flight Wi-Fi check added on each resume; onPause calls clear() on it.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public HashMap _$_findViewCache;

    /**
     * Static hook that lets the anonymous consumers in onResume reach showContinueOnly.
     */
    public static final void fallbackToContinue(AppVersionUnsupportedActivity appVersionUnsupportedActivity) {
        appVersionUnsupportedActivity.showContinueOnly();
    }

    /**
     * Tracks the screen load, hides the secondary button, shows the no-connection message and
     * relabels the primary button. Its listener replaces whatever listener the full layout set.
     */
    public final void showContinueOnly() {
        AnalyticsTracker.instance.track(AnalyticsSite.SCREENLOAD, "unsupported:connect", null);
        _$_findCachedViewById(R.id.secondaryUnsupportedCta).setVisibility(View.GONE);
        _$_findCachedViewById(R.id.noInternetConnectionMessage).setVisibility(View.VISIBLE);
        ((AppCompatButton) _$_findCachedViewById(R.id.primaryUnsupportedCta)).setText(getString(R.string.app_version_unsupported_continue_cta_text));
        _$_findCachedViewById(R.id.primaryUnsupportedCta).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The event carries this activity and is posted before the click is tracked and
                // finish is called.
                EventBusWrapper.instance.post(new NavigateToIfeLauncherEvent(AppVersionUnsupportedActivity.this));
                AnalyticsTracker.instance.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "unsupported:connect");
                AppVersionUnsupportedActivity.this.finish();
            }
        });
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts the viewer in a new task that replaces any existing
     * one for it, and SINGLE_TOP reuses an instance already on top.
     */
    public final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_app_version_unsupported);
        setToolbarTitle(R.string.app_version_upgrade_screen_title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear() drops the pending check so its result cannot reach the views after pause. Unlike
        // dispose(), it leaves the container ready for the next onResume.
        this.disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Network.instance.isConnected()) {
            // A check that completes empty becomes false through switchIfEmpty, so the update and
            // continue buttons appear, while true leads to continue-only.
            this.disposables.add(InflightWifiChecker.instance.isOnInflightWifi().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).switchIfEmpty(Observable.just(Boolean.FALSE)).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object result) {
                    // The result must be a non-null Boolean; null fails on unboxing.
                    Boolean usingConnectWifi = (Boolean) result;
                    if (usingConnectWifi.booleanValue()) {
                        AppVersionUnsupportedActivity.fallbackToContinue(AppVersionUnsupportedActivity.this);
                        return;
                    }
                    // False path: both labels are set before the secondary button becomes visible,
                    // and the message is hidden because this branch runs only after a connected
                    // check.
                    AnalyticsTracker.instance.track(AnalyticsSite.SCREENLOAD, "unsupported:update", null);
                    ((AppCompatButton) AppVersionUnsupportedActivity.this._$_findCachedViewById(R.id.primaryUnsupportedCta)).setText(AppVersionUnsupportedActivity.this.getString(R.string.app_version_upgrade_cta_text));
                    ((AppCompatButton) AppVersionUnsupportedActivity.this._$_findCachedViewById(R.id.secondaryUnsupportedCta)).setText(AppVersionUnsupportedActivity.this.getString(R.string.app_version_unsupported_continue_cta_text));
                    AppVersionUnsupportedActivity.this._$_findCachedViewById(R.id.secondaryUnsupportedCta).setVisibility(View.VISIBLE);
                    AppVersionUnsupportedActivity.this._$_findCachedViewById(R.id.noInternetConnectionMessage).setVisibility(View.GONE);
                    // These listeners replace any continue-only listener that an earlier resume
                    // left on the primary button.
                    AppVersionUnsupportedActivity.this._$_findCachedViewById(R.id.primaryUnsupportedCta).setOnClickListener(new UnsupportedUpdateClickListener(AppVersionUnsupportedActivity.this));
                    AppVersionUnsupportedActivity.this._$_findCachedViewById(R.id.secondaryUnsupportedCta).setOnClickListener(new UnsupportedContinueClickListener(AppVersionUnsupportedActivity.this));
                }
            }, new Consumer<Object>() {
                @Override
                public void accept(Object error) {
                    // Any failure of the check falls back to the continue-only layout.
                    AppVersionUnsupportedActivity.fallbackToContinue(AppVersionUnsupportedActivity.this);
                }
            }));
            return;
        }
        showContinueOnly();
    }

    public static final void launchUrl(AppVersionUnsupportedActivity appVersionUnsupportedActivity, String url) {
        appVersionUnsupportedActivity.openUrl(url);
    }

    /**
     * Lazily created id-keyed cache in which a stored null counts as a miss, so findViewById runs
     * again for that id.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
