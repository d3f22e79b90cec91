/*
 * Serializable duration held as separate nullable hours and minutes fields.
 */
package com.solvilio.model.nbook.search

import java.io.Serializable

data class TotalFlightDuration(
	var hrs: Int?,
	var mins: Int?
) : Serializable
