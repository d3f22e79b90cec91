/*
 * Holds a flight duration as separate nullable hrs and mins values.
 */
package com.solvilio.model.nbook.verify

data class TotalFlightDuration(

	var hrs: Int?,
	var mins: Int?
)
