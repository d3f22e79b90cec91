package com.solvilio.model.checkin

import java.io.Serializable

/**
 * Serializable requires every property to be serializable too; all are Strings.
 */
data class WalletBoardingPassMetadata(
    val flightNumber: String,
    val nameId: String,
    val passengerName: String = "",
    val scheduledDepartureDateTimeLocal: String,
    //Pass a default parameter to type
    val type: String = "image"
) : Serializable
