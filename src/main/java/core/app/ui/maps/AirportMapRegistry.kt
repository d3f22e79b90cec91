package core.app.ui.maps

import com.dorvomex.sdk.llpublic.LLOnGetVenueListCallback
import com.dorvomex.sdk.llpublic.LLVenueDatabase
import com.dorvomex.sdk.llpublic.LLVenueList
import com.solvilio.model.Airport
import com.solvilio.util.getAppLocale
import core.venue.map.config.VenueInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import shared.app.services.AirportRepository
import java.util.Locale

/** Hears the airports that have an indoor map, by code; null when the list could not be loaded. */
interface AirportListListener {
    fun onMapListChanged(allAirports: Map<String, Pair<Airport, VenueInfo>>?)
}

/**
 * The airports with an indoor map: the maps SDK's venues (venue id = the airport code in lower case,
 * a French version of a venue ends in "fr"), joined with the served airports by code.
 */
object AirportMapRegistry {
    private const val FRENCH_SUFFIX = "fr"
    private var venueIds: Set<String> = emptySet()

    fun registerListener(listener: AirportListListener) {
        LLVenueDatabase().getVenueList(object : LLOnGetVenueListCallback {
            override fun successCallback(venueList: LLVenueList) {
                venueIds = venueList.keys.toSet()
                AirportRepository.getInstance().airportMap
                    .onErrorReturnItem(emptyMap())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { airports -> listener.onMapListChanged(join(airports)) }
            }

            override fun failureCallback(throwable: Throwable) = listener.onMapListChanged(null)
        })
    }

    private fun join(airports: Map<String, Airport>) = venueIds
        .filter { !(it.endsWith(FRENCH_SUFFIX) && it.removeSuffix(FRENCH_SUFFIX) in venueIds) }
        .associate { venueId ->
            val code = venueId.uppercase(Locale.ROOT)
            // A venue whose airport is not served is listed under its code.
            val airport = airports[code] ?: Airport(code, code)
            code to Pair(airport, VenueInfo(code, airport.name, venueId))
        }

    /** The venue of an airport's map, its French version when the app is in French and there is one. */
    fun resolveVenueId(airportCode: String): String {
        val venueId = airportCode.lowercase(Locale.ROOT)
        return if (isFrench() && venueId + FRENCH_SUFFIX in venueIds) venueId + FRENCH_SUFFIX else venueId
    }

    fun isFrench() = getAppLocale().language == Locale.FRENCH.language
}
