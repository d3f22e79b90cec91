package com.solvilio.event.navigation;

import android.app.Activity;

/**
 * Event fired to inform the app to navigate to feedback.
 */
public class NavigateToFeedbackEvent extends NavigateWithOriginEvent {
    /**
     * The parameter is named activity, but it fills origin.
     */
    public NavigateToFeedbackEvent(Activity activity) {
        super(activity);
    }
}
