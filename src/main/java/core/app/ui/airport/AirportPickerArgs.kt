/*
 * Rebuilds the picker's arguments from a Bundle. A missing filter becomes AirportFilter.ALL,
 * missing flags read as false, and missing strings or the array stay null.
 */
package core.app.ui.airport

import android.os.Bundle
import androidx.navigation.NavArgs
import com.solvilio.event.navigation.AirportFilter

/** The older airport picker's arguments. */
class AirportPickerArgs(
    val filter: AirportFilter,
    val isDestination: Boolean,
    val pickerType: Boolean,
    val isMultiCity: Boolean,
    val originAirport: String?,
    val searchQuery: String?,
    val allowedOrigins: Array<String>?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AirportPickerArgs(
            bundle.getSerializable("filter") as AirportFilter? ?: AirportFilter.ALL,
            bundle.getBoolean("isDestination"),
            bundle.getBoolean("pickerType"),
            bundle.getBoolean("isMultiCity"),
            bundle.getString("originAirport"),
            bundle.getString("searchQuery"),
            bundle.getStringArray("allowedOrigins")
        )
    }
}
