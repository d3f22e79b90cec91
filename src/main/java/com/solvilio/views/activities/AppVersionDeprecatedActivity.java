/*
 * Chooses on each resume between an update-or-continue layout and a continue-only layout. When the
 * device reports a connection, an in-flight Wi-Fi check runs off the main thread. Its Boolean
 * reaches ConnectionCheckObserver on the main thread, which picks the full layout for false and
 * the continue-only layout for true. An error also falls back to continue-only, and with no
 * connection the continue-only layout is shown at once.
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

import app.core.analytics.AnalyticsTracker;
import com.solvilio.data.network.Network;
import core.app.services.InflightWifiChecker;
import com.solvilio.views.activities.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public final class AppVersionDeprecatedActivity extends BaseActivity {
    /**
     * Takes the in-flight Wi-Fi check added on each resume; onPause calls clear() on it.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public HashMap _$_findViewCache;

    /**
     * Hides the secondary button, shows the no-connection message and turns the primary button
     * into a continue action that only tracks the click and finishes. It can run more than once,
     * and each call replaces the primary listener.
     */
    public final void showContinueOnly() {
        AnalyticsTracker.instance.track(AnalyticsSite.SCREENLOAD, "deprecated:continue", null);
        _$_findCachedViewById(R.id.secondaryDeprecatedCta).setVisibility(View.GONE);
        _$_findCachedViewById(R.id.noInternetConnectionMessage).setVisibility(View.VISIBLE);
        ((AppCompatButton) _$_findCachedViewById(R.id.primaryDeprecatedCta)).setText(getString(R.string.app_version_deprecated_continue_with_current_cta_text));
        _$_findCachedViewById(R.id.primaryDeprecatedCta).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AnalyticsTracker.instance.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "deprecated:continue");
                AppVersionDeprecatedActivity.this.finish();
            }
        });
    }

    /**
     * Static hook that ConnectionCheckObserver and the error consumer use to reach
     * showContinueOnly.
     */
    public static final void fallbackToContinue(AppVersionDeprecatedActivity appVersionDeprecatedActivity) {
        appVersionDeprecatedActivity.showContinueOnly();
    }

    public final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_app_version_deprecated);
        setToolbarTitle(R.string.app_version_upgrade_screen_title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear() disposes the pending check, so a result that arrives after pause never touches
        // the views, and the container stays usable for the add on the next resume.
        this.disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Network.instance.isConnected()) {
            // switchIfEmpty turns a check that completes without a value into false, so the full
            // update layout still gets shown instead of nothing happening.
            this.disposables.add(InflightWifiChecker.instance.isOnInflightWifi().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).switchIfEmpty(Observable.just(Boolean.FALSE)).subscribe(new ConnectionCheckObserver(this), new Consumer<Object>() {
                @Override
                public void accept(Object error) {
                    AppVersionDeprecatedActivity.fallbackToContinue(AppVersionDeprecatedActivity.this);
                }
            }));
            return;
        }
        showContinueOnly();
    }

    public static final void launchUrl(AppVersionDeprecatedActivity appVersionDeprecatedActivity, String url) {
        appVersionDeprecatedActivity.openUrl(url);
    }

    /**
     * The same lazy id-keyed view cache as the other screens: the first lookup fills it and later
     * lookups reuse the stored view.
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
