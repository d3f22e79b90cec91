package app.core.services

import app.common.services.CountryManager
import com.solvilio.api.ApiClient
import com.solvilio.model.retail.PricingDetails
import io.reactivex.Observable

/** The fares of a route, as the older calendar asks for them. */
class FareRepository {
    /** The route's price on each day of the month ("yyyy-MM"), from the retail service in the shop's country. */
    fun getCalendarFares(
        origin: String, destination: String, month: String, oneWay: Boolean,
        passengers: Int, excludeOa: Boolean, nonstop: Boolean
    ): Observable<List<PricingDetails>> =
        CountryManager.getInstance().getSelectedCountryCode().take(1).flatMap { country ->
            ApiClient.getInstance().getRetailApi()
                .getPricingDetails(origin, destination, month, oneWay, passengers, excludeOa, nonstop, country)
        }

    companion object {
        private val instance = FareRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
