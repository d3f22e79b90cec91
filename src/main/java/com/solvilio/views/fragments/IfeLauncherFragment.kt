/*
 * Shows an in-flight entertainment landing screen. Its cards stay greyed out and disabled until
 * the flight data service reports a connection. Once connected, the screen enables the cards and
 * fetches an inflight menu link. onResume subscribes to the connection stream, which starts with
 * false so the connecting look shows first; each true emission runs onIfeConnected and
 * loadInflightMenuUrl, and each false emission restores the connecting look. All subscriptions
 * share one CompositeDisposable that onPause clears, so they live only while the fragment is
 * resumed.
 */
package com.solvilio.views.fragments

import aero.panasonic.inflight.services.flightdata.v2.FlightData
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.solvilio.views.navigateSafely
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper
import app.core.util.Logger
import app.core.services.CommonDataManager
import app.core.services.FlightDataServiceManager
import app.core.services.IfeUtils
import app.core.services.NavigationService
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import app.core.ui.ife.IfeCategoryCache
import app.core.ui.ife.IfeMediaItemCache
import app.core.ui.ife.NavigationDeepLink
import com.jakewharton.rxbinding2.view.RxView
import com.solvilio.R
import com.solvilio.analytics.Action
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.api.ApiClient
import com.solvilio.event.NavigateToEntertainmentEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_ifec_launcher.*
import java.util.concurrent.TimeUnit

class IfeLauncherFragment : BaseFragment() {

    override val navInfo = NavInfo(R.id.ife_menu)

    /**
     * Holds the connection stream, the menu fetch and the click streams added inside
     * loadInflightMenuUrl. clear() disposes them but leaves the container usable for the next
     * onResume, which dispose() would not.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The base class builds the menu only when the landing page header is visible. Otherwise
        // the menu stays empty, even though onCreateView always requests one.
        if (IfeUtils.isIfeLandingPageHeaderVisible) {
            super.onCreateOptionsMenu(menu, inflater)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.fragment_ifec_launcher, container, false)
    }

    override fun onPause() {
        // Disposing before super.onPause stops connection and menu callbacks from touching views
        // after the pause. It pairs with enableNetworkListener in onResume.
        compositeDisposable.clear()
        disableNetworkListener()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        enableNetworkListener()
        // Greys the screen before subscribing, so nothing is clickable while the first connection
        // value is pending.
        showConnectingState()

        compositeDisposable.add(
            FlightDataServiceManager.isConnectedObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .startWith(Observable.just(false))
                .subscribe({ connectedToIfe ->
                    if (connectedToIfe) {
                        onIfeConnected()
                        loadInflightMenuUrl()
                    } else {
                        showConnectingState()
                    }
                }, {
                    // After an error the stream ends, so the screen keeps its last state until the
                    // next onResume subscribes again.
                    Logger.e("solvilio.App", "error getting SSID updates", it)
                })
        )

        // With the header hidden, the bottom navigation is hidden on every resume. Back also
        // finishes the activity, as set up in onViewCreated.
        if (!IfeUtils.isIfeLandingPageHeaderVisible) {
            hideBottomNav()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        helpIcon.setOnClickListener {
            AlertDialog.Builder(requireActivity())
                .setMessage(R.string.ife_launch_internet_help)
                .setPositiveButton(R.string.OK, null)
                .show()

            AnalyticsTracker.trackCustomLink(AnalyticsSite.IFEC, Action.IFEC, CustomLink.IFEC, "internethelp")
        }

        ifeConnectNow.setOnClickListener {
            // Wi-Fi settings open only when NavigationService allows it for this activity;
            // otherwise the click does nothing.
            if (NavigationService.getInstance().isWifiSettingsEnabled(requireActivity())) {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }

        entertainmentCard.setOnClickListener {
            // Both IFE caches are emptied before the navigation event is posted, so the
            // entertainment flow starts with no cached categories or media items.
            IfeCategoryCache.items.clear()
            IfeMediaItemCache.items.clear()
            EventBusWrapper.postEvent(NavigateToEntertainmentEvent(requireActivity()))

            AnalyticsTracker.trackCustomLink(AnalyticsSite.IFEC, Action.IFEC, CustomLink.IFEC, "entertainment")
        }

        infoCard.setOnClickListener {
            findNavController().navigateSafely(R.id.action_ifeLauncherFragment_to_ifePortalFragment)
            AnalyticsTracker.trackCustomLink(AnalyticsSite.IFEC, Action.IFEC, CustomLink.IFEC, "infocentre")
        }

        internetCard.setOnClickListener {
            // Builds the destination from the AIR_CONNECT_ROUTE hash route.
            findNavController().navigateSafely(NavigationDeepLink.fromDeepLinkUrl(AIR_CONNECT_ROUTE))
            AnalyticsTracker.trackCustomLink(AnalyticsSite.IFEC, Action.IFEC, CustomLink.IFEC, "internet")
        }

        // The flight tracker card is always hidden, whatever the connection state.
        flightTrackerCard.visibility = View.GONE

        if (!IfeUtils.isIfeLandingPageHeaderVisible) {
            // The callback is tied to this fragment's lifecycle. Back closes the whole activity
            // instead of popping this screen.
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                requireActivity().finish()
            }
        }
    }

    /**
     * Disables the three content cards so taps are ignored, and greys their icons and text. It
     * also shows and plays the connecting animation and disables the menu card.
     */
    private fun showConnectingState() {
        greyOut(wifiIcon)
        greyOut(playIcon)
        greyOut(infoIcon)

        entertainmentCard.isEnabled = false
        greyOut(entertainmentTitle)
        greyOut(entertainmentDescription)

        infoCard.isEnabled = false
        greyOut(infoTitle)
        greyOut(infoDescription)

        internetCard.isEnabled = false
        greyOut(internetTitle)
        greyOut(internetDescription)

        animationContainer.visibility = View.VISIBLE
        animationView.playAnimation()

        disableMenuCard()
    }

    /**
     * Reverses showConnectingState. Titles are set to the accent colour, while descriptions get
     * primary_text through enableView. The menu card is enabled here too, but its taps do nothing
     * until loadInflightMenuUrl has emitted a URL and attached a click stream.
     */
    private fun onIfeConnected() {
        enableView(wifiIcon)
        enableView(playIcon)
        enableView(infoIcon)

        entertainmentCard.isEnabled = true
        entertainmentTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.accent))
        enableView(entertainmentDescription)

        infoCard.isEnabled = true
        infoTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.accent))
        enableView(infoDescription)

        internetCard.isEnabled = true
        internetTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.accent))
        enableView(internetDescription)

        animationContainer.visibility = View.GONE
        animationView.cancelAnimation()

        enableMenuCard()
    }

    /**
     * combineLatest pairs the latest locale with the latest flight data, and each new pair sends a
     * request. flatMap keeps earlier requests running alongside newer ones. A failed request is
     * swapped for Observable.never(), so it emits nothing and the outer stream stays alive. The
     * outer error handler therefore sees only errors from the locale or flight data streams.
     */
    private fun loadInflightMenuUrl() {
        compositeDisposable.add(
            Observable
                .combineLatest(
                    CommonDataManager.getInstance().getHybrisLocaleObservable(),
                    FlightDataServiceManager.getFlightData(),
                    BiFunction<String, FlightData, Pair<String, FlightData>> { locale, fltData ->
                        Pair(locale, fltData)
                    })
                .flatMap { pair ->
                    ApiClient.getInstance()
                        .inflightMenuApi
                        .inflightMenu(
                            pair.first,
                            extractDigits(pair.second.flightNumber),
                            pair.second.departureIata
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .onErrorResumeNext(Function<Throwable, Observable<String>> { Observable.never() })
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ menuUrl ->
                    enableMenuCard()
                    // Clicks on the menu card are throttled to one per second
                    compositeDisposable.add(RxView.clicks(inflightMenuCard)
                        .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                // Navigates to the URL captured from this emission. If several
                                // URLs are emitted, each adds its own click stream on the same
                                // card.
                                findNavController().navigateSafely(NavigationDeepLink.fromDeepLinkUrl(menuUrl))
                            },
                            {
                                Logger.e("solvilio.App", "Analytics tracking failed", it)
                            }
                        ))
                }, {
                    // Reached only when the locale or flight data source fails, since request
                    // errors were already absorbed.
                    disableMenuCard()
                    Logger.e("solvilio.App", "error getting inflight menu url", it)
                })
        )
    }

    /**
     * Keeps only digit characters: "QZ 0457" becomes "0457", and a flight number with no digits
     * becomes an empty string.
     */
    private fun extractDigits(input: String) = input.filter { it.isDigit() }

    private fun enableMenuCard() {
        inflightMenuCard.isEnabled = true
        enableView(menuIcon)
        menuTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.accent))
        enableView(menuDescription)
    }

    private fun disableMenuCard() {
        inflightMenuCard.isEnabled = false
        greyOut(menuIcon)
        greyOut(menuTitle)
        greyOut(menuDescription)
    }

    /**
     * ImageViews are disabled and tinted grey, while TextViews are only recoloured. Any other view
     * type is left untouched.
     */
    private fun greyOut(view: View) {
        if (view is ImageView) {
            view.isEnabled = false
            view.setColorFilter(ContextCompat.getColor(requireContext(), R.color.grey))
        } else if (view is TextView) {
            view.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey))
        }
    }

    /**
     * Mirrors greyOut: ImageViews are re-enabled with an accent tint, and TextViews get
     * primary_text. Callers then set title colours to accent themselves.
     */
    private fun enableView(view: View) {
        if (view is ImageView) {
            view.isEnabled = true
            view.setColorFilter(ContextCompat.getColor(requireContext(), R.color.accent))
        } else if (view is TextView) {
            view.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary_text))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Hash route handed to NavigationDeepLink.fromDeepLinkUrl when the internet card is
         * tapped.
         */
        val AIR_CONNECT_ROUTE = "#/air-connect"
    }
}
