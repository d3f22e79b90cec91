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
 * "site prefix:tag", with the context data as text.
 */
public final class AnalyticsTracker {
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public void trackAction(AnalyticsSite site, Action action, CustomLink link, String tag, Map<String, Object> contextData) {
        Map<String, String> data = toText(contextData);
        if (action != null) {
            data.put("action", action.getName());
        }
        if (link != null) {
            data.put("link", link.getName());
        }
        MobileCore.trackAction(name(site, tag), data);
    }

    public void trackState(AnalyticsSite site, String tag, Map<String, Object> contextData) {
        MobileCore.trackState(name(site, tag), toText(contextData));
    }

    /** A tap or display that a custom link names. */
    public void trackLink(AnalyticsSite site, CustomLink link, String action) {
        trackAction(site, null, link, action, null);
    }

    /** An action that its name alone tells, e.g. "profiles:invalidtoken". */
    public void track(String action) {
        MobileCore.trackAction(action, new HashMap<>());
    }

    /** An action about one flight, with its flight number. */
    public void trackFlight(String action, String flightNumber) {
        Map<String, String> data = new HashMap<>();
        data.put("flightNumber", flightNumber);
        MobileCore.trackAction(action, data);
    }

    /** An action about one flight of a member (the id is empty when no one is signed in). */
    public void track(String action, String solvilioId, String flightNumber) {
        Map<String, String> data = new HashMap<>();
        data.put("solvilioId", solvilioId);
        data.put("flightNumber", flightNumber);
        MobileCore.trackAction(action, data);
    }

    /**
     * Adds the visitor's Adobe id to a web URL, so that the web site's analytics join the app's.
     */
    public String decorateUrl(String url) {
        return Identity.a == null ? url : Identity.a.appendVisitorInfoForURL(url);
    }

    private static String name(AnalyticsSite site, String tag) {
        return site == null ? tag : site.getTagPrefix() + ":" + tag;
    }

    private static Map<String, String> toText(Map<String, Object> contextData) {
        Map<String, String> data = new HashMap<>();
        if (contextData != null) {
            for (Map.Entry<String, Object> e : contextData.entrySet()) {
                data.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return data;
    }
}
