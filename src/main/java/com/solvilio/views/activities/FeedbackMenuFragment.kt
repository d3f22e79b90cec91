/*
 * Shows the feedback menu. The general entry logs an analytics link and opens the configured
 * contact-us URL in a browser, and the bugs entry posts a navigation event to step two. The footer
 * renders HTML with that same URL injected. Its first link span is swapped for one that logs its
 * own analytics tag before the usual link click, and LinkMovementMethod makes the span respond to
 * taps.
 */
package com.solvilio.views.activities

import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.event.navigation.NavigateToFeedbackStep2Event
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper
import core.app.helpers.BrowserLauncher
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo

class FeedbackMenuFragment : BaseFragment() {

    override val navInfo = NavInfo()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feedback_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.generalMenu).setOnClickListener {
            AnalyticsTracker.track(
                AnalyticsSite.CUSTOMLINK,
                CustomLink.DEFAULT_LINK_TRACK,
                "appfeedback:contactusweb"
            )

            BrowserLauncher.openUrl(requireActivity(), getContactUsUrl())
        }

        view.findViewById<TextView>(R.id.bugsMenu).setOnClickListener {
            val event = NavigateToFeedbackStep2Event(requireActivity(), "", FeedbackCategory.AppSuggestionsAndBugs)

            // A tap while a sticky NavigateToFeedbackStep2Event is still held posts nothing, so
            // navigations don't stack.
            if (EventBusWrapper.getStickyEvent(NavigateToFeedbackStep2Event::class.java) == null) {
                EventBusWrapper.post(event)
            }
        }

        // Fills the empty href='' placeholder with the cmsContactUs URL; a footer string without
        // that exact text keeps its original href.
        val footerText = getString(R.string.feedback_footer)
            .replace("href=''", "href='" + ConfigurationManager.getInstance().getConfiguredUrl("cmsContactUs") + "'")

        // The cast relies on Html.fromHtml returning a SpannableStringBuilder for this markup.
        val spannableString = Html.fromHtml(footerText) as SpannableStringBuilder

        val urlSpans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)

        val urlSpan = urlSpans[0]

        if (urlSpan != null) {
            // The replacement keeps the original URL and adds a footer-specific tracking call
            // before URLSpan's default click, which opens that URL.
            val newSpan = object : URLSpan(urlSpan.url) {
                override fun onClick(widget: View) {
                    AnalyticsTracker.track(
                        AnalyticsSite.CUSTOMLINK,
                        CustomLink.DEFAULT_LINK_TRACK,
                        "appfeedback:contactuswebfooter"
                    )
                    super.onClick(widget)
                }
            }
            // Reusing the old span's start, end and flags makes the new link cover the same text;
            // removing the old span afterwards leaves one click handler.
            spannableString.setSpan(
                newSpan,
                spannableString.getSpanStart(urlSpan),
                spannableString.getSpanEnd(urlSpan),
                spannableString.getSpanFlags(urlSpan)
            )
            spannableString.removeSpan(urlSpan)
        }

        view.findViewById<TextView>(R.id.footer).run {
            text = spannableString
            // Without LinkMovementMethod the TextView would not send taps to its URL spans.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Reads the same configured key as the footer replacement, so both entries lead to one
     * address.
     */
    private fun getContactUsUrl(): String {
        return ConfigurationManager.getInstance().getConfiguredUrl("cmsContactUs")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
