/*
 * Reads the fare sheet's Bundle keys "flightOption" and "listener", the same keys that
 * FlightAvailabilityDirections.flightSelection writes. Either key, if missing, gives null.
 */
package app.main.ui.booking.sheets

import android.os.Bundle
import com.solvilio.model.nbook.search.FlightOption
import com.solvilio.views.nbook.bottomsheets.FareBundleSelectionListener

/** The fare sheet's arguments: the flight and who hears the fare chosen. */
class FareBundleArguments(@JvmField val flightOption: FlightOption?, @JvmField val listener: FareBundleSelectionListener?) {
    class Parser {
        fun parse(bundle: Bundle) = FareBundleArguments(
            bundle.getSerializable("flightOption") as FlightOption?,
            bundle.getSerializable("listener") as FareBundleSelectionListener?
        )
    }

    companion object {
        /**
         * One shared parser instance is used; it holds no state.
         */
        @JvmField
        val parser = Parser()
    }
}
