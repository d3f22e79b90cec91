package com.solvilio.views.trips

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solvilio.R

/** The trip detail's way to the change-trip screen. */
class TripDetailsFragmentDirections private constructor() {
    private data class NavToChangeTrip(val args: ChangeTripArgs) : NavDirections {
        override val actionId = R.id.navToChangeTrip
        override val arguments: Bundle
            get() = args.toBundle()
    }

    companion object {
        @JvmStatic
        fun navToChangeTrip(args: ChangeTripArgs): NavDirections = NavToChangeTrip(args)
    }
}
