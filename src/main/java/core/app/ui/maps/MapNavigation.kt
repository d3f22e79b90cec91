package core.app.ui.maps

import android.os.Bundle
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.solvilio.R

/** The map list's way to an airport's map. */
object MapDirections {
    fun actionToVenue(airportCode: String, title: String, locusMapId: String): NavDirections =
        object : NavDirections {
            override val actionId = R.id.actionToVenue
            override val arguments = MapFragmentArgs(airportCode, title, locusMapId).toBundle()
        }
}

/** The map screen's arguments: the airport, its title and the venue id of its map. */
data class MapFragmentArgs(val airportCode: String, val title: String, val locusMapId: String) : NavArgs {
    fun toBundle() = Bundle().apply {
        putString("airportCode", airportCode)
        putString("title", title)
        putString("locusMapId", locusMapId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = MapFragmentArgs(
            bundle.getString("airportCode")!!, bundle.getString("title")!!, bundle.getString("locusMapId")!!
        )
    }
}
