package com.solvilio.views.trips

import android.os.Bundle
import androidx.navigation.NavArgs
import com.solvilio.views.models.TripDetailViewModel

/** The trip detail's arguments: a booking by PNR and last name, or the view model of a trip. */
data class TripDetailsFragmentArgs(
    val tripPnr: String? = null,
    val lastname: String? = null,
    val viewModel: TripDetailViewModel? = null
) : NavArgs {
    fun toBundle() = Bundle().apply {
        putString("tripPnr", tripPnr)
        putString("lastname", lastname)
        putSerializable("viewModel", viewModel)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TripDetailsFragmentArgs {
            bundle.classLoader = TripDetailsFragmentArgs::class.java.classLoader
            return TripDetailsFragmentArgs(bundle.getString("tripPnr"), bundle.getString("lastname"),
                bundle.getSerializable("viewModel") as TripDetailViewModel?)
        }
    }
}
