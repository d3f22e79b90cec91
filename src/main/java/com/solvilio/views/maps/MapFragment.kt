/*
 * Hosts an embedded maps child fragment for one airport venue and shows a loader or a load-error
 * message around it. When the view is created, it hands this fragment to four listeners on the
 * shared SDK hub. It then loads the theme and a venue- or language-specific actions file, and last
 * it watches the lifecycles of its child fragments. Timeout handling reaches the private error
 * display through the companion object, and the error appears only while mapLoaded is still false.
 */
package com.solvilio.views.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.dorvomex.sdk.llpublic.LLLocusMapsFragment
import com.solvilio.R
import com.solvilio.views.StatusBarColor
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import core.app.ui.maps.AirportMapRegistry
import core.app.ui.maps.LoadTimeoutListener
import core.app.ui.maps.MapChildFragmentCallbacks
import core.app.ui.maps.MapErrorListener
import core.app.ui.maps.MapFragmentArgs
import core.app.ui.maps.MapLoadedListener
import core.app.ui.maps.MapStateListener
import core.venue.map.config.LocusSdkConfig
import core.venue.map.config.LocusSdkHub
import kotlinx.android.synthetic.main.fragment_map.*

class MapFragment : BaseFragment() {
    private var isLoading = false
    // Once this is true, showLoadError does nothing, so a late timeout cannot hide a map that has
    // already appeared.
    internal var mapLoaded = false
    private lateinit var rootView: View
    private val args by navArgs<MapFragmentArgs>()
    private lateinit var mapsFragment: LLLocusMapsFragment
    override val navInfo = NavInfo(
        showBottomNavBar = false,
        statusBarColor = StatusBarColor.DEFAULT
    )

    private fun hideLoader() {
        isLoading = false
        mapContentLoader?.visibility = View.GONE
    }

    // The ?. calls on the synthetic views skip any view that resolves to null, for example after
    // the view has been destroyed.
    private fun showLoadError() {
        if (!mapLoaded) {
            isLoading = false

            mapContentLoader?.visibility = View.GONE
            mapErrorMessage?.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_map, container, false).also {
        rootView = it
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast needs the layout to hold a child fragment of this type under this id; otherwise
        // it throws.
        mapsFragment =
            childFragmentManager.findFragmentById(R.id.llLocusMapsFragment) as LLLocusMapsFragment

        // Each assignment replaces whatever listener an earlier map screen left on the shared hub,
        // and each new listener wraps this fragment.
        LocusSdkHub.instance.loadTimeoutListener = LoadTimeoutListener(this);
        LocusSdkHub.instance.mapStateListener = MapStateListener(this)
        LocusSdkHub.instance.mapLoadedListener = MapLoadedListener(this);
        LocusSdkHub.instance.errorListener = MapErrorListener(this);

        LocusSdkConfig.instance.loadTheme("dorvomex/LLCustomTheme.json")
        // The custom actions file depends on the venue and the app language
        if(AirportMapRegistry.resolveVenueId(args.airportCode) == "yyc") {
            LocusSdkConfig.instance.loadActions("dorvomex/LLCustomActions_yyc.json")
        } else if(AirportMapRegistry.resolveVenueId(args.airportCode) == "yycfr") {
            LocusSdkConfig.instance.loadActions("dorvomex/LLCustomActions_yycfr.json")
        } else if(AirportMapRegistry.isFrench()) {
            LocusSdkConfig.instance.loadActions("dorvomex/LLCustomActions_fr.json")
        } else {
            LocusSdkConfig.instance.loadActions("dorvomex/LLCustomActions.json")
        }

        // Passing false limits the callbacks to direct children of this fragment, not fragments
        // nested inside them.
        childFragmentManager.registerFragmentLifecycleCallbacks(
            MapChildFragmentCallbacks(this),
            false
        )
    }

    companion object {
        /**
         * Lets timeout handling outside the class reach the private showLoadError.
         */
        fun onLoadTimeout(fragment: MapFragment) {
            fragment.showLoadError()
        }
    }
}
