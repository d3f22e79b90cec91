/*
 * Handles a click on an app feature result in three ordered steps: an optional analytics event,
 * then navigation or an event-bus post chosen by the result's argument, then the result's own
 * callback. A null argument or callback only skips its own step.
 */
package com.solvilio.views.search.multisearch

import androidx.navigation.fragment.findNavController
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import core.common.base.utils.AppUtils
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper

private class AppFeatureResultClickHandler(
    val result: SearchFragment.AppFeatureResult
) : () -> Unit {

    override fun invoke() {
        // Only track the click while a search query is entered
        if (SearchFragment.getSearchQuery(result.fragment).isNotBlank()) {
            // The link name is the tag with spaces turned into hyphens and then lower-cased, so
            // "Flight Status" becomes "flight-status".
            AnalyticsTracker.trackCustomLink(
                AnalyticsSite.CUSTOMLINK,
                CustomLink.DEFAULT_LINK_TRACK,
                result.tag.replace(" ", "-").toLowerCase()
            )
        }

        // An Int argument is treated as a navigation id, and any other non-null value is posted on
        // the event bus unchanged.
        result.argument?.let { argument ->
            if (argument is Int) {
                AppUtils.navigate(result.fragment.findNavController(), argument)
            } else {
                EventBusWrapper.EventBus.post(argument)
            }
        }

        result.onClickAction?.invoke()
    }
}
