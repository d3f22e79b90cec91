/*
 * Builds the navigation actions that open screens of other parts of the app. Each function pairs
 * an action id of the graph with a Bundle of named arguments, using one private holder type.
 */
package app.core.ui.navigation.routes

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solvilio.R
import com.solvilio.views.models.TripDetailViewModel

/** Routes to screens of other parts: a Flutter route, a trip's details, a destination. */
object RouteDirections {
    /**
     * Holds both values as given; the functions below only choose the id and fill the Bundle.
     */
    private class Route(override val actionId: Int, override val arguments: Bundle) : NavDirections

    /**
     * A null routeArguments is stored as null under its key.
     */
    fun navToFlutterRoute(route: String, routeArguments: Bundle?): NavDirections =
        Route(R.id.navToFlutterRoute, Bundle().apply {
            putString("initialRoute", route)
            putBundle("routeArguments", routeArguments)
        })

    /**
     * The view model is passed as a Serializable, so it reaches the screen as a copy.
     */
    fun navToTripDetail(viewModel: TripDetailViewModel, flightNumber: String?, legId: String?): NavDirections =
        Route(R.id.navToTripDetail, Bundle().apply {
            putSerializable("viewModel", viewModel)
            putString("flightNumber", flightNumber)
            putString("legId", legId)
        })

    fun navToDestination(airportCode: String, origin: String?): NavDirections =
        Route(R.id.navToDestination, Bundle().apply {
            putString("airportCode", airportCode)
            putString("origin", origin)
        })
}
