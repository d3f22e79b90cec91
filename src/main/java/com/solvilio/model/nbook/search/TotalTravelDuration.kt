/*
 * Same hours-and-minutes shape as TotalFlightDuration, both parts nullable and serializable.
 */
package com.solvilio.model.nbook.search

import java.io.Serializable

data class TotalTravelDuration(
	var hrs: Int?,
	var mins: Int?
) : Serializable
