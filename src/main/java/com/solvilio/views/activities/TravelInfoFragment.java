/*
 * Shows the travel information screen, recording a page view once the view exists. It then wires
 * seven buttons, and each one records an analytics link name and opens a configured page. Each
 * handler looks up its address by a configuration key on every click and passes it to
 * launchBrowser. launchBrowser posts a browser-launch event on the shared event bus instead of
 * opening the page here. View lookups go through a lazily filled id cache that is cleared in
 * onDestroyView.
 */
package com.solvilio.views.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.analytics.CustomLink;
import com.solvilio.data.config.ConfigurationManager;
import com.solvilio.event.navigation.LaunchBrowserEvent;

import app.core.analytics.AnalyticsTracker;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.views.BaseFragment;
import com.solvilio.views.NavInfo;

import java.util.HashMap;

public final class TravelInfoFragment extends BaseFragment {

    /**
     * Id-to-view cache; created on the first lookup and emptied when the view is destroyed.
     */
    public HashMap viewCache;

    public final NavInfo navInfo = new NavInfo();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_travel_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Recorded in onViewCreated, so it fires again each time the fragment's view is recreated.
        AnalyticsTracker.INSTANCE.trackPage("info-baggage:main");

        // Every handler keeps the same order, tracking the link name first and then resolving the
        // address. The url is fetched from the configuration on each click rather than once during
        // setup.
        _$_findCachedViewById(R.id.serviceFeesContentCTA).setOnClickListener(v -> {
           AnalyticsTracker.INSTANCE.trackCustomLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "travelinfo:servicefees");
           launchBrowser(ConfigurationManager.getInstance().getConfiguredUrl("cmsServiceFees"));
        });
        _$_findCachedViewById(R.id.baggageInfoContentCTA).setOnClickListener(v -> {
            AnalyticsTracker.INSTANCE.trackCustomLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "travelinfo:carryonbaggage");
            launchBrowser(ConfigurationManager.getInstance().getConfiguredUrl("cmsBaggageCarryOn"));
        });
        _$_findCachedViewById(R.id.excessBaggageInfoContentCTA).setOnClickListener(v -> {
            AnalyticsTracker.INSTANCE.trackCustomLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "travelinfo:baggage");
            launchBrowser(ConfigurationManager.getInstance().getConfiguredUrl("cmsBaggageChecked"));
        });
        _$_findCachedViewById(R.id.idRequirementsContentCTA).setOnClickListener(v -> {
            AnalyticsTracker.INSTANCE.trackCustomLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "travelinfo:idrequirements");
            launchBrowser(ConfigurationManager.getInstance().getConfiguredUrl("cmsIdentification"));
        });
        _$_findCachedViewById(R.id.cutoffTimesContentCTA).setOnClickListener(v -> {
            AnalyticsTracker.INSTANCE.trackCustomLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "travelinfo:checkincutofftimes");
            launchBrowser(ConfigurationManager.getInstance().getConfiguredUrl("cmsCheckinTimes"));
        });
        _$_findCachedViewById(R.id.securityScreeningContentCTA).setOnClickListener(v -> {
            AnalyticsTracker.INSTANCE.trackCustomLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "travelinfo:securityscreening");
            launchBrowser(ConfigurationManager.getInstance().getConfiguredUrl("cmsScreening"));
        });
        _$_findCachedViewById(R.id.travelAdvisoriesContentCTA).setOnClickListener(v -> {
            AnalyticsTracker.INSTANCE.trackCustomLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "travelinfo:traveladvisory");
            launchBrowser(ConfigurationManager.getInstance().getConfiguredUrl("cmsTravelAdvisory"));
        });
    }

    /**
     * Opening is left to whatever handles LaunchBrowserEvent on the bus, which gets the activity
     * along with the url. requireActivity throws if the fragment is no longer attached.
     */
    public final void launchBrowser(String url) {
        EventBusWrapper.eventBus.post(new LaunchBrowserEvent(requireActivity(), url));
    }

    @NonNull
    @Override
    public NavInfo getNavInfo() {
        return navInfo;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        // The map is kept and only emptied, so the next view reuses it.
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int id) {
        // Created lazily, so a fragment that never looks anything up allocates no map.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A stored null is indistinguishable from a miss, so ids not found earlier are searched
        // for again.
        if (view == null) {
            View root = getView();
            // Before the view exists or after it is destroyed, null is returned and nothing is
            // cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops references to the destroyed view hierarchy.
        _$_clearFindViewByIdCache();
    }
}
