/*
 * Four click listeners for the unsupported and deprecated version screens. Each listener first
 * records an analytics custom link with its own label. The update buttons then go through
 * openStore with their activity's launchUrl. The continue buttons close the screen, and the
 * unsupported one first posts a navigation event to the in-flight launcher.
 */
package core.app.ui.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.view.View
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.event.navigation.NavigateToIfeLauncherEvent
import com.solvilio.views.activities.AppVersionDeprecatedActivity
import com.solvilio.views.activities.AppVersionUnsupportedActivity
import com.solvilio.views.activities.ConnectionCheckObserver
import app.core.analytics.AnalyticsTracker

// The buttons of the version screens: update opens the app's store page (its web page where no
// store app is installed), continue goes on without the update.

private fun openStore(activity: Activity, open: (String) -> Unit) {
    val config = ConfigurationManager.getInstance()
    try {
        // The market link is tried first. Only an ActivityNotFoundException from that open
        // switches to the web link; any other exception leaves the method before finish.
        open(config.getConfiguredUrl("googlePlayMarketLink"))
    } catch (e: ActivityNotFoundException) {
        open(config.getConfiguredUrl("googlePlayWebLink"))
    }
    // The version screen is closed only once a store page has been opened.
    activity.finish()
}

class UnsupportedUpdateClickListener(private val activity: AppVersionUnsupportedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "unsupported:update")
        openStore(activity) { AppVersionUnsupportedActivity.launchUrl(activity, it) }
    }
}

/** An unsupported version goes on only to the in-flight entertainment, which needs no airline service. */
class UnsupportedContinueClickListener(private val activity: AppVersionUnsupportedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "unsupported:connect")
        // The event is posted before finish, so it carries the activity while it is still running.
        EventBusWrapper.bus.post(NavigateToIfeLauncherEvent(activity))
        activity.finish()
    }
}

/**
 * The deprecated screen's listeners reach their activity through the ConnectionCheckObserver
 * rather than holding it directly.
 */
class DeprecatedUpdateClickListener(private val observer: ConnectionCheckObserver) : View.OnClickListener {
    override fun onClick(v: View) {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "deprecated:update")
        openStore(observer.activity) { AppVersionDeprecatedActivity.launchUrl(observer.activity, it) }
    }
}

class DeprecatedContinueClickListener(private val observer: ConnectionCheckObserver) : View.OnClickListener {
    override fun onClick(v: View) {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "deprecated:continue")
        // Continuing from the deprecated screen posts nothing; it only closes the screen.
        observer.activity.finish()
    }
}
