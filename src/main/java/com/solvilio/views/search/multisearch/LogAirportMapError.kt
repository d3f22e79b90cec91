/*
 * RxJava error consumer that logs each throwable under a fixed airport-map failure message.
 */
package com.solvilio.views.search.multisearch

import com.solvilio.service.checkin.logError
import io.reactivex.functions.Consumer

object LogAirportMapError : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        logError("Error fetching airport map", error)
    }
}
