/*
 * Navigation event holding the origin activity, a trip detail view model, and an
 * insertTripListOnBack flag that defaults to true.
 */
package com.solvilio.event.navigation

import android.app.Activity
import com.solvilio.views.models.TripDetailViewModel

class NavigateToTripDetailsEvent @JvmOverloads constructor(
    origin: Activity,
    val tripDetailViewModel: TripDetailViewModel,
    val insertTripListOnBack: Boolean = true
) : NavigateWithOriginEvent(origin)
