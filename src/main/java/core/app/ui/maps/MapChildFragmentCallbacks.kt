package core.app.ui.maps

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorvomex.sdk.llpublic.LLLocusMapsFragment
import com.dorvomex.sdk.llpublic.LLOnGetVenueListCallback
import com.dorvomex.sdk.llpublic.LLVenueDatabase
import com.dorvomex.sdk.llpublic.LLVenueList
import com.solvilio.views.maps.MapFragment

/**
 * Loads the screen's venue into the maps fragment when that fragment first starts, as the maps
 * activity does; a venue that the list lacks shows the screen's load error.
 */
class MapChildFragmentCallbacks(private val fragment: MapFragment) : FragmentManager.FragmentLifecycleCallbacks() {
    private var started = false

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        if (f !is LLLocusMapsFragment || started) return
        started = true
        val venueId = MapFragmentArgs.fromBundle(fragment.requireArguments()).locusMapId
        LLVenueDatabase().getVenueList(object : LLOnGetVenueListCallback {
            override fun successCallback(venueList: LLVenueList) {
                val entry = venueList[venueId] ?: return MapFragment.onLoadTimeout(fragment)
                f.showVenue(venueId, entry.assetVersion, entry.files)
            }

            override fun failureCallback(throwable: Throwable) = MapFragment.onLoadTimeout(fragment)
        })
    }
}
