package com.solvilio.event.navigation;

import android.app.Activity;

import com.solvilio.views.activities.FeedbackCategory;

/**
 * Event fired to tell the app explicitly to navigate to the
 * second screen for Feedback Category screens
 */
public class NavigateToFeedbackStep2Event extends NavigateWithAnalyticsEvent {
    public FeedbackCategory category;

    /**
     * The click tag may be null, and category is stored unchecked, so it may be null too.
     */
    public NavigateToFeedbackStep2Event(Activity origin, String analyticsClickTag, FeedbackCategory category) {
        super(origin, analyticsClickTag);
        this.category = category;
    }

    public FeedbackCategory getCategory() {
        return category;
    }
}
