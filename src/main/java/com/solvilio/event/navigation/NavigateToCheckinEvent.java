/*
 * Carries either an Activity or a Service as the source of a check-in request, together with a
 * click tag and a free-form extra string. Each constructor sets exactly one of activity and
 * service, leaving the other null, so readers must check which is present. Public setters can
 * change any field after construction, including filling in the second source.
 */
package com.solvilio.event.navigation;

import android.app.Activity;
import android.app.Service;

/**
 * Event fired to inform the app to navigate to check-in.
 */
public class NavigateToCheckinEvent {
    public Activity activity;
    public Service service;
    public String additionalInformation;
    public String analyticsClickTag;

    /**
     * activity stays null for events built from a Service.
     */
    public NavigateToCheckinEvent(Service service, String analyticsClickTag, String additionalInformation) {
        this.service = service;
        this.analyticsClickTag = analyticsClickTag;
        this.additionalInformation = additionalInformation;
    }

    /**
     * service stays null for events built from an Activity.
     */
    public NavigateToCheckinEvent(Activity activity, String analyticsClickTag, String additionalInformation) {
        this.activity = activity;
        this.analyticsClickTag = analyticsClickTag;
        this.additionalInformation = additionalInformation;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAdditionalInformation() {
        return additionalInformation;
    }

    public String getAnalyticsClickTag() {
        return analyticsClickTag;
    }

    public Service getService() {
        return service;
    }

    /**
     * Calling this on a Service-built event leaves both activity and service non-null.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdditionalInformation(String additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public void setAnalyticsClickTag(String analyticsClickTag) {
        this.analyticsClickTag = analyticsClickTag;
    }

    public void setService(Service service) {
        this.service = service;
    }
}
