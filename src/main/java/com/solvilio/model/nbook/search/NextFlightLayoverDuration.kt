/*
 * Serializable holder of a duration split into nullable hours and minutes.
 */
package com.solvilio.model.nbook.search

import java.io.Serializable

data class NextFlightLayoverDuration(

	var hrs: Int?,
	var mins: Int?
) : Serializable
