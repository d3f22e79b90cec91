/*
 * Shows the COVID insurance help screen, records a screen-load event, and wires two views: a link
 * that opens a localized web page by posting a LaunchBrowserEvent on the shared EventBus, and a
 * phone row that reads its number from resources and dials it through
 * CovidInsurancePhoneClickListener. Both views are fetched through a lazily filled id-to-view
 * cache, and each is wired only if the lookup finds it. The cache is cleared in onDestroyView, so
 * a later view instance does not get views from the old one.
 */
package com.solvilio.views.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.data.config.UrlConfig;
import com.solvilio.data.config.UrlConfigUrls;
import com.solvilio.event.navigation.LaunchBrowserEvent;

import app.core.analytics.AnalyticsTracker;
import com.solvilio.views.BaseFragment;
import com.solvilio.views.NavInfo;
import app.core.service.AccessibilityHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import kotlin.Pair;

public final class CovidInsuranceFragment extends BaseFragment {
    public HashMap cachedViews;

    /**
     * Returned by getNavInfo each time, so every caller sees this same instance.
     */
    public final NavInfo navInfo = new NavInfo();

    @Override
    public NavInfo getNavInfo() {
        return this.navInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_covid_insurance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.instance.track(AnalyticsSite.SCREENLOAD, "contact:tugo", null);
        TextView eligibleLayout = (TextView)this._$_findCachedViewById(R.id.eligibleLayout);
        // Null when the layout has no view with this id, in which case the link is not wired.
        if (eligibleLayout != null) {
            AccessibilityHelper.configureLink(eligibleLayout);
            eligibleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // A fresh config is built on every click, holding a base URL and one path per
                    // locale under the key "urls"; getLocalizedUrl is asked for that same key, and
                    // the browser is launched only when it returns a non-null string.
                    UrlConfig config = new UrlConfig();
                    UrlConfigUrls urls = new UrlConfigUrls();
                    urls.setBaseUrl("https://www.airline.example");
                    urls.setLocalizedPaths(kotlin.collections.MapsKt.mapOf(new Pair[]{new Pair("en-CA", "/en-ca/book-trip/vacation/covid-insurance"), new Pair("fr-CA", "/fr-ca/reserver-voyage/vacances/assurance-covid")}));
                    config.put("urls", urls);
                    String localizedPath = config.getLocalizedUrl("urls");
                    if (localizedPath != null) {
                        // The browser is not opened here; the event is posted on the shared bus
                        // for whichever subscriber handles LaunchBrowserEvent.
                        org.greenrobot.eventbus.EventBus eventBus = com.solvilio.data.EventBusWrapper.bus;
                        FragmentActivity activity = CovidInsuranceFragment.this.requireActivity();
                        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                        eventBus.post(new LaunchBrowserEvent(activity, localizedPath));
                    }
                }
            });
        }

        ConstraintLayout phoneLayout;
        if ((phoneLayout = (ConstraintLayout)this._$_findCachedViewById(R.id.phoneLayout)) != null) {
            // The number is read once and used both in the spoken description and by the click
            // listener, so what is announced matches what is dialed.
            String phoneNumber = this.getString(R.string.tugo_phone);
            Intrinsics.checkNotNullExpressionValue(phoneNumber, "getString(R.string.tugo_phone)");
            // Joins label, number and service text with commas, so a screen reader reads the whole
            // row as one phrase.
            phoneLayout.setContentDescription(this.getString(R.string.tugo_phone_label) + ", " + phoneNumber + ", " + this.getString(R.string.tugo_phone_customer_service));
            // The row is passed with IMPORTANT_FOR_ACCESSIBILITY_YES so accessibility services
            // treat it as one item.
            AccessibilityHelper.configureGroup(phoneLayout, null, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            phoneLayout.setOnClickListener(new CovidInsurancePhoneClickListener(phoneNumber, this));
        }

    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Same lookup as in the WhatsApp dialog: a cached hit is returned, a miss is searched under
     * getView() and stored, and with no view yet it returns null.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View)this.cachedViews.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            View found = root.findViewById(id);
            this.cachedViews.put(id, found);
            return found;
        } else {
            return view;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the cache is emptied once the old view is gone.
        this._$_clearFindViewByIdCache();
    }
}
