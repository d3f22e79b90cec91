/*
 * Shows a splash screen built from the Splash passed in navigation arguments, with its image taken
 * from SplashBitmap. On view creation it records which splash was shown and when, resets the daily
 * launch count preference, and tracks a screen-load event. The explore button opens the splash's
 * action URL in a browser, or dismisses the screen when no URL is set. The close button tracks an
 * event and dismisses it. Both buttons throttle taps, and dismissal only pops the back stack once
 * the fragment is at least started.
 */
package com.solvilio.views.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.core.analytics.AnalyticsTracker
import com.solvilio.views.BaseFragment
import app.core.ui.ClickErrorHandler
import com.solvilio.views.NavInfo
import com.solvilio.views.ToolbarInfo
import base.app.fragment.splash.SplashArgs
import core.app.helpers.BrowserLauncher
import base.app.util.SplashBitmap
import base.common.util.extensions.resize
import base.common.util.extensions.savePreference
import com.jakewharton.rxbinding2.view.RxView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.model.Splash
import com.solvilio.service.OnboardingService
import com.solvilio.views.StatusBarColor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_splash.*
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

class SplashFragment : BaseFragment() {

    override val navInfo = NavInfo(
        showBottomNavBar = false,
        statusBarColor = StatusBarColor.TRANSPARENT
    )
    override val toolbarInfo = ToolbarInfo(hideNavigationIcon = true)
    /**
     * Read lazily from the fragment's navigation arguments on first access, which happens in
     * onViewCreated.
     */
    private val args: SplashArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val splash: Splash = args.splash
        // Only a non-null title is written and made visible; with null the view keeps the
        // visibility set in the layout.
        if (splash.title != null) {
            splashTitle.text = splash.title
            splashTitle.visibility = View.VISIBLE
        }
        splashDescription.text = splash.subTitle
        // The image comes from the shared SplashBitmap holder, not from the navigation arguments.
        splashImage.setImageBitmap(SplashBitmap.bitmap)
        val marketingSplashId = splash.analytic
        // Stores which splash was shown and when; the date is the current time in epoch
        // milliseconds, saved as a string.
        savePreference(
            "Last_Shown_Marketing_Splash_Id",
            marketingSplashId
        )
        savePreference(
            "Last_Shown_Marketing_Splash_Date",
            DateTime.now().millis.toString()
        )
        OnboardingService.INSTANCE.getDailyLaunchCountKey()
        // Resets the daily launch count preference to zero whenever a splash is shown.
        savePreference(
            "applicationDailyLaunchCount",
            "0"
        )
        AnalyticsTracker.trackEvent(
            AnalyticsSite.SCREENLOAD, "applaunchpromotion:" + splash.analytic, null
        )
        btnExplore.text = splash.actionText
        btnExplore.contentDescription = splash.actionText

        // throttleFirst lets the first tap through and drops others for 1000 ms, so a tap at 0 ms
        // and another at 400 ms open the URL only once.
        RxView.clicks(btnExplore)
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Any> {
                    val actionUrl = splash.actionUrl
                    // Without an action URL the explore button just dismisses the splash, as close
                    // does.
                    if (actionUrl.isNullOrEmpty()) {
                        popBackStackIfStarted()
                    } else {
                        AnalyticsTracker.trackEvent(
                            AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK,
                            "launch:" + splash.analytic
                        )
                        BrowserLauncher.launchInBrowser(requireActivity(), actionUrl)
                    }
                }, ClickErrorHandler
            )
        btnClose.resize(resources, top = 2.0f, bottom = 2.0f)
        RxView.clicks(btnClose)
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Any> {
                    AnalyticsTracker.trackEventWithData(
                        AnalyticsSite.CUSTOMLINK,
                        "launch:explorecta",
                        mapOf("splashDestination" to splash.analytic)
                    )
                    popBackStackIfStarted()
                }, ClickErrorHandler
            )
    }

    /**
     * Shared by both button handlers to dismiss the splash by popping it off the back stack.
     */
    private fun popBackStackIfStarted() {
        // Navigating while the fragment is not at least started is ignored
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            findNavController().popBackStack()
        }
    }
}
