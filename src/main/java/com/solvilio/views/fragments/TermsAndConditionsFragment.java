/*
 * Shows a terms-and-conditions layout whose one wired control, termsAndConditionsBaggageFee, logs
 * a custom-link analytics event and then posts a LaunchBrowserEvent on the shared event bus.
 * onCreateView inflates the layout, onViewCreated attaches the click handler through the view
 * cache and records a screen-load event, and onDestroyView empties the cache. The cache only fills
 * once getView() is non-null, so lookups must come after onCreateView returns.
 */
package com.solvilio.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.analytics.CustomLink;
import com.solvilio.event.navigation.LaunchBrowserEvent;
import com.solvilio.views.StatusBarColor;

import app.core.analytics.AnalyticsTracker;
import com.solvilio.views.BaseFragment;
import com.solvilio.views.NavInfo;
import com.solvilio.views.ToolbarInfo;
import com.solvilio.data.EventBusWrapper;
import core.common.base.helpers.KotlinHelpers;

import java.util.HashMap;

/**
 * Displays the terms and conditions screen.
 */
public final class TermsAndConditionsFragment
        extends BaseFragment {

    /**
     * Maps view ids to views found under getView(); it is created on the first lookup and later
     * cleared, never set back to null.
     */
    public HashMap<Integer, View> findViewCache;

    public final NavInfo navInfo = new NavInfo(0, false, StatusBarColor.WHITE, false, com.solvilio.views.SecureWindow.NOT_SECURE);
    @Override
    public NavInfo getNavInfo() {
        return navInfo;
    }

    public final ToolbarInfo toolbarInfo = new ToolbarInfo();
    @Override
    public ToolbarInfo getToolbarInfo() {
        return toolbarInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the id were absent from the layout, the lookup would return null and this call would
        // throw.
        _$_findCachedViewById(R.id.termsAndConditionsBaggageFee).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                AnalyticsTracker.INSTANCE.trackPageInfo(
                        AnalyticsSite.CUSTOMLINK,
                        CustomLink.DEFAULT_LINK_TRACK,
                        "termsandconditions:baggagefees"
                );
                // The activity is fetched at click time rather than captured in onViewCreated;
                // requireActivity throws if no activity hosts the fragment.
                FragmentActivity activity = TermsAndConditionsFragment.this.requireActivity();
                EventBusWrapper.INSTANCE.send(
                        new LaunchBrowserEvent(activity,
                                KotlinHelpers.requireConfigString(activity, "requireActivity()", "cmsServiceFees",
                                        "ConfigurationManager.get\u2026CONTENT_URL_SERVICE_FEES)"))
                );
            }
        });

        // Screen load analytics for the terms and conditions page
        AnalyticsTracker.track(AnalyticsSite.SCREENLOAD,
                "termsandconditions", null);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap<Integer, View> cache = this.findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int id) {
        if (findViewCache == null) {
            findViewCache = new HashMap<>();
        }
        View cachedView = findViewCache.get(id);
        if (cachedView == null) {
            // With no root view (before onCreateView or after the view is destroyed) the method
            // returns null and caches nothing, so a later call can still succeed.
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            cachedView = rootView.findViewById(id);
            // A null result from findViewById is stored too, but get() then returns null again, so
            // that id is looked up afresh on the next call.
            findViewCache.put(id, cachedView);
        }
        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing drops views from the destroyed hierarchy so they are not returned once a new
        // view is created.
        _$_clearFindViewByIdCache();
    }

}
