/*
 * Decides where a launch should go and hands the choice to other screens through navigation events
 * on the event bus. On each resume, routeOnLaunch checks AppState. If it is ready and the version
 * is supported, it picks one destination from the intent or app state, posts it, and does one-time
 * work: the install referrer query and the pass image migration. It then finishes. If the state is
 * ready but the version is unsupported, it opens the unsupported screen. Otherwise it posts a
 * sticky StartInitializationEvent, and the InitializationFinishedEvent subscriber runs the routing
 * again. Subscribers only receive events between onResume and onPause.
 */
package com.solvilio.views.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;

import com.solvilio.Application;
import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.analytics.CustomLink;
import com.solvilio.event.InitializationFinishedEvent;
import com.solvilio.event.StartInitializationEvent;
import com.solvilio.event.UnsupportedVersionEvent;
import com.solvilio.event.navigation.NavigateToAddATripEvent;
import com.solvilio.event.navigation.NavigateToCheckinEvent;
import com.solvilio.event.navigation.NavigateToIfeLauncherEvent;
import com.solvilio.event.navigation.NavigateToInitialLaunchEvent;
import com.solvilio.event.navigation.NavigateToTripListEvent;
import com.solvilio.service.OnboardingService;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import core.common.base.utils.AppUtils;
import app.common.services.SessionManager;
import app.core.analytics.AnalyticsTracker;
import com.solvilio.data.EventBusWrapper;
import e.o.m0.AppState;
import core.app.helpers.BrowserLauncher;
import e.o.m0.IfeSettings;
import app.main.services.TripsService;
import e.o.m0.g3.PassImageMigrator;
import app.core.util.Logger;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Map;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.Duration;

/**
 * Activity acting as the launcher for the application. Starts the application initialization when needed and then
 * routes deep links, shortcuts and regular launches.
 */
public final class LauncherActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain pb_content_loader, because onResume looks it up 3000 ms later.
        setContentView(R.layout.x_activity_launcher);
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    /**
     * Sticky, so the event still arrives if it was posted while this activity was unregistered. It
     * is removed so that the register call in every onResume does not deliver it again; the routing
     * opens the unsupported screen (once a launch), whether the event came before it or after.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnsupportedVersionEvent unsupportedVersionEvent) {
        EventBusWrapper.INSTANCE.removeStickyEvent(unsupportedVersionEvent);
    }

    @Override
    public void onPause() {
        // Paired with the register call in onResume, so bus events reach this activity only while
        // it is in the foreground.
        EventBusWrapper.INSTANCE.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the navigation bar and lets the content draw behind it for a full-screen launch
        // view.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Routing runs on every resume, so coming back to this activity evaluates the destination
        // again from the current AppState and intent.
        routeOnLaunch();
        // The spinner appears only if the activity is still showing after 3000 ms; fast launches
        // never show it.
        new Handler().postDelayed(() -> {
            View contentLoadProgress = findViewById(R.id.pb_content_loader);
            contentLoadProgress.setVisibility(View.VISIBLE);
        },3000);
        EventBusWrapper.INSTANCE.register(this);
    }

    /**
     * Static entry point that runs the referrer query on the given instance.
     */
    public static final void runInstallReferrerCheck(LauncherActivity launcherActivity) {
        launcherActivity.fetchInstallReferrer();
    }

    /**
     * Connects to the install referrer service and, on success, tracks the referrer URL, click
     * time and install begin time as one analytics event. The connection is closed from the setup
     * callback.
     */
    public final void fetchInstallReferrer() {
        Context context = AppUtils.getContext();
        // Fails fast when the application context is unavailable, before any client is built.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        InstallReferrerStateListener stateListener = new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int statusCode) {
                // 0: connection to the install referrer service established
                if (statusCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails response = referrerClient.getInstallReferrer();
                        String url = response.getInstallReferrer();
                        // Both timestamps are whole seconds, turned into strings; for example,
                        // 1234 becomes "1234".
                        String referrerClickTime = String.valueOf(response.getReferrerClickTimestampSeconds());
                        String appInstallTime = String.valueOf(response.getInstallBeginTimestampSeconds());
                        Map properties = MapsKt.mapOf(
                                new Pair< String, String >("referrerUrl", url),
                                new Pair< String, String >("referrerClickTimeInSeconds", referrerClickTime),
                                new Pair< String, String >("appInstallTimeInSeconds", appInstallTime)
                        );
                        AnalyticsTracker.INSTANCE.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "installReferrer", properties);
                    } catch (RemoteException ex) {
                        ex.printStackTrace();
                    }
                }
                // Close the connection to the install referrer service
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        };
        // Connect to the install referrer service of the Play Store; without it the listener hears
        // that the service is unavailable.
        referrerClient.startConnection(stateListener);
    }

    public final void routeOnLaunch() {
        // Gives the browser launcher this activity on every routing pass, before any destination
        // is chosen.
        BrowserLauncher.INSTANCE.initialize(this);

        AppUtils.clearFlag("unsupportedAppLinkViewedFlag");

        // Both checks must pass; ready with an unsupported version goes to the unsupported screen,
        // and not ready starts initialization.
        if (AppState.ready && AppState.versionSupported) {
            AppUtils.setFlag("deprecationCheckEnabledFlag");
            AppUtils.setFlag("onboardingCheckEnabledFlag");

            final Uri intentUri = getIntent().getData();
            final Bundle extras = getIntent().getExtras();
            // The branches are checked in order of precedence: check-in extras, then the add-trip
            // deep link, then a shortcut, then IFE, then stale trips, then the default screen.
            if (extras != null && extras.containsKey("CHECK_IN_URL_PARAMS")) {
                EventBusWrapper.INSTANCE.post(new NavigateToCheckinEvent(this, "", extras.getString("CHECK_IN_URL_PARAMS")));
            } else if (Intrinsics.areEqual(intentUri != null ? intentUri.getQueryParameter("intenttype") : null, "addtrip")) {
                EventBusWrapper.INSTANCE.post(new NavigateToAddATripEvent(this, null, intentUri.getQueryParameter("pnr"), intentUri.getQueryParameter("lastname")));
            } else if (extras != null && extras.containsKey("SHORTCUT_DESTINATION")) {
                final String shortcutDestination = extras.getString("SHORTCUT_DESTINATION");
                if (shortcutDestination != null) {
                    // An unknown or null destination posts no navigation event, but the onboarding
                    // flag below is still cleared.
                    switch (shortcutDestination) {
                        case "BookShortcut":
                            AnalyticsTracker.INSTANCE.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "quickmenu:nbook");
                            EventBusWrapper.INSTANCE.post(new NavigateToInitialLaunchEvent(this, "solvilio.shortcuts.book"));
                            break;
                        case "CheckInShortcut":
                            AnalyticsTracker.INSTANCE.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "quickmenu:checkin");
                            EventBusWrapper.INSTANCE.post(new NavigateToInitialLaunchEvent(this, "solvilio.shortcuts.checkin"));
                            break;
                        case "FlightStatusShortcut":
                            AnalyticsTracker.INSTANCE.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "quickmenu:flightstatus");
                            EventBusWrapper.INSTANCE.post(new NavigateToInitialLaunchEvent(this, "solvilio.shortcuts.flightstatus"));
                            break;
                        case "TripListShortcut":
                            AnalyticsTracker.INSTANCE.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "quickmenu:triplist");
                            EventBusWrapper.INSTANCE.post(new NavigateToInitialLaunchEvent(this, "solvilio.shortcuts.tripList"));
                            break;
                    }
                }
                // Shortcut launches turn off the onboarding check. Only the three branches below
                // count a launch.
                AppUtils.clearFlag("onboardingCheckEnabledFlag");
            } else if (IfeSettings.isIfeEnabled()) {
                OnboardingService.INSTANCE.incrementLaunchCount();
                EventBusWrapper.INSTANCE.post(new NavigateToIfeLauncherEvent(this));
            } else if (TripsService.getInstance().getTripStore().isStale(Duration.standardDays(7L))) {
                OnboardingService.INSTANCE.incrementLaunchCount();
                EventBusWrapper.INSTANCE.post(new NavigateToTripListEvent(this));
            } else {
                OnboardingService.INSTANCE.incrementLaunchCount();
                EventBusWrapper.INSTANCE.post(new NavigateToInitialLaunchEvent(this));
            }
            tellOfDeprecatedVersion();
            // The referrer is queried only while onboarding is still due, so later launches skip
            // the service call.
            if (OnboardingService.INSTANCE.shouldShowOnboarding()) {
                fetchInstallReferrer();
            }

            String migrationFlag = "passImagesMigrationCompleted";
            // The flag is set only after migrate returns, so a failed migration is retried on the
            // next routing pass.
            if (!AppUtils.isFlagSet(migrationFlag)) {
                try {
                    // getDir creates the directory if it is absent.
                    File legacyEbpDir = AppUtils.getContext().getDir("ebps", Context.MODE_PRIVATE);
                    File passWalletDir = AppUtils.getContext().getDir("dbp_wallet", Context.MODE_PRIVATE);
                    PassImageMigrator.INSTANCE.migrate(legacyEbpDir, passWalletDir);
                    AppUtils.setFlag(migrationFlag);
                } catch (Exception exception) {
                    Logger.INSTANCE.error("solvilio.EBPMigration", "error migrating OCI passes.", exception);
                }
            }

            // The app is marked initialized before this launcher closes; the navigation event
            // posted above brings up the next screen.
            Application.initialized = true;
            finish();
        } else if (AppState.ready) {
            Intent intent = new Intent(this, AppVersionUnsupportedActivity.class);
            // NEW_TASK with CLEAR_TASK removes this launcher and any other activities in the task,
            // so back cannot return past the unsupported screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // Posted sticky, so a subscriber that registers later still receives the request. The
            // launch context comes from the current session.
            EventBusWrapper.INSTANCE.postSticky(new StartInitializationEvent(SessionManager.INSTANCE.getSession().getLaunchContext()));
        }
    }

    /**
     * Runs the routing again once initialization ends; it is only delivered while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(final InitializationFinishedEvent event) {
        routeOnLaunch();
    }
}
