/*
 * Retrofit builds the isEligible call: a FlightDetails object becomes the POST body sent to
 * eligibility/{contextCode}, and the reply is read into an Eligibility.
 */
package com.solvilio.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The upgrade-offer service: whether a booking may bid for an upgrade.
 */
interface PlusgradeApi {
    data class FlightDetails(
        val lastName: String,
        val pnr: String,
        val subContextCode: String,
        val language: String,
        val includeModifiable: String
    )

    /**
     * Both URLs are nullable, unlike every other field of these two classes.
     */
    data class Eligibility(val isEligible: Boolean, val isModifiable: Boolean, val offerUrl: String?, val modifyUrl: String?)

    @POST("eligibility/{contextCode}")
    fun isEligible(@Body flightDetails: FlightDetails, @Path("contextCode") contextCode: String): Observable<Eligibility>
}
