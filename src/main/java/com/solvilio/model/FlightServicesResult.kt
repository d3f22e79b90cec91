/*
 * Result listing the flight services that Gson reads from the "services" key.
 */
package com.solvilio.model

import com.google.gson.annotations.SerializedName

data class FlightServicesResult(
        @SerializedName("services")
        val flightServices: List<FlightServices>
) : BaseModel()
