package com.solvilio.views.trips

import android.os.Bundle
import androidx.navigation.NavArgs
import com.solvilio.model.trip.Trip

/** The change-trip screen's argument: the trip to change. */
data class ChangeTripArgs(val trip: Trip) : NavArgs {
    fun toBundle() = Bundle().apply { putSerializable("trip", trip) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChangeTripArgs {
            bundle.classLoader = ChangeTripArgs::class.java.classLoader
            return ChangeTripArgs(bundle.getSerializable("trip") as Trip)
        }
    }
}
