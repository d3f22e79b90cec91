package app.core.analytics;

import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.MobileCore;
import com.solvilio.analytics.Action;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.analytics.CustomLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's analytics to Adobe: screens as states and taps as actions, each named
 * "site prefix:tag", with the context data as text. Its members are static; Java callers also
 * reach them through {@link #INSTANCE} (and its other names), Kotlin callers on the class.
 */
public final class AnalyticsTracker {
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    public static final AnalyticsTracker instance = INSTANCE;
    public static final AnalyticsTracker EventTracker = INSTANCE;

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public static void trackAction(AnalyticsSite site, Action action, CustomLink link, String tag, Map<String, ?> contextData) {
        Map<String, String> data = toText(contextData);
        if (action != null) {
            data.put("action", action.getName());
        }
        if (link != null) {
            data.put("link", link.getName());
        }
        MobileCore.trackAction(name(site, tag), data);
    }

    public static void trackAction(AnalyticsSite site, Action action, CustomLink link, String tag) {
        trackAction(site, action, link, tag, null);
    }

    /** A tap that a custom link names, with its context data. */
    public static void trackAction(AnalyticsSite site, CustomLink link, String tag, Map<String, ?> contextData) {
        trackAction(site, null, link, tag, contextData);
    }

    public static void trackAction(AnalyticsSite site, CustomLink link, String tag) {
        trackAction(site, null, link, tag, null);
    }

    public static void trackAction(AnalyticsSite site, String tag, Map<String, ?> contextData) {
        trackAction(site, null, null, tag, contextData);
    }

    public static void trackAction(String tag) {
        trackAction(null, null, null, tag, null);
    }

    public static void trackState(AnalyticsSite site, String tag, Map<String, ?> contextData) {
        MobileCore.trackState(name(site, tag), toText(contextData));
    }

    public static void trackState(String tag) {
        trackState(null, tag, null);
    }

    /** A tap or display that a custom link names. */
    public static void trackLink(AnalyticsSite site, CustomLink link, String action) {
        trackAction(site, null, link, action, null);
    }

    // The screens name the two kinds under many names: a custom link (site, link, tag) is an action,
    // a screen (site, tag, data) a state.

    public static void track(AnalyticsSite site, CustomLink link, String tag, Map<String, ?> contextData) {
        trackAction(site, link, tag, contextData);
    }

    public static void track(AnalyticsSite site, CustomLink link, String tag) {
        trackAction(site, link, tag, null);
    }

    public static void track(AnalyticsSite site, String tag, Map<String, ?> contextData) {
        trackState(site, tag, contextData);
    }

    public static void track(String tag) {
        trackAction(tag);
    }

    public static void logData(AnalyticsSite site, CustomLink link, String tag) {
        trackAction(site, link, tag, null);
    }

    public static void logData(AnalyticsSite site, String tag, Map<String, ?> contextData) {
        trackState(site, tag, contextData);
    }

    public static void trackCustomLink(AnalyticsSite site, CustomLink link, String tag, Map<String, ?> contextData) {
        trackAction(site, link, tag, contextData);
    }

    public static void trackCustomLink(AnalyticsSite site, CustomLink link, String tag) {
        trackAction(site, link, tag, null);
    }

    public static void trackCustomLink(AnalyticsSite site, Action action, CustomLink link, String tag) {
        trackAction(site, action, link, tag, null);
    }

    public static void trackCustomAction(AnalyticsSite site, CustomLink link, String tag) {
        trackAction(site, link, tag, null);
    }

    public static void trackPageInfo(AnalyticsSite site, CustomLink link, String tag) {
        trackAction(site, link, tag, null);
    }

    public static void trackPageInfo(AnalyticsSite site, String tag, Map<String, ?> contextData) {
        trackState(site, tag, contextData);
    }

    public static void trackEvent(AnalyticsSite site, CustomLink link, String tag) {
        trackAction(site, link, tag, null);
    }

    public static void trackEvent(AnalyticsSite site, String tag, Map<String, ?> contextData) {
        trackState(site, tag, contextData);
    }

    public static void trackEventWithData(AnalyticsSite site, String tag, Map<String, ?> contextData) {
        trackAction(site, tag, contextData);
    }

    public static void trackSimpleEvent(AnalyticsSite site, String tag, Map<String, ?> contextData) {
        trackState(site, tag, contextData);
    }

    public static void trackScreen(AnalyticsSite site, String tag, Map<String, ?> contextData) {
        trackState(site, tag, contextData);
    }

    public static void trackScreen(String tag) {
        trackState(tag);
    }

    public static void sendAnalytics(AnalyticsSite site, String tag, Map<String, ?> contextData) {
        trackState(site, tag, contextData);
    }

    public static void trackScreenLoad(AnalyticsSite site, String tag, Map<String, ?> contextData) {
        trackState(site, tag, contextData);
    }

    public static void trackPage(String tag) {
        trackState(tag);
    }

    /** An action about one flight, with its flight number. */
    public static void trackFlight(String action, String flightNumber) {
        Map<String, String> data = new HashMap<>();
        data.put("flightNumber", flightNumber);
        MobileCore.trackAction(action, data);
    }

    /** An action about one flight of a member (the id is empty when no one is signed in). */
    public static void track(String action, String solvilioId, String flightNumber) {
        Map<String, String> data = new HashMap<>();
        data.put("solvilioId", solvilioId);
        data.put("flightNumber", flightNumber);
        MobileCore.trackAction(action, data);
    }

    /**
     * Adds the visitor's Adobe id to a web URL, so that the web site's analytics join the app's.
     */
    public static String decorateUrl(String url) {
        return Identity.identityCore == null ? url : Identity.identityCore.appendVisitorInfoForURL(url);
    }

    private static String name(AnalyticsSite site, String tag) {
        return site == null ? tag : site.getTagPrefix() + ":" + tag;
    }

    private static Map<String, String> toText(Map<String, ?> contextData) {
        Map<String, String> data = new HashMap<>();
        if (contextData != null) {
            for (Map.Entry<String, ?> e : contextData.entrySet()) {
                data.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return data;
    }
}
