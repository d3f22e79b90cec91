package com.solvilio.model.nbook.search

/**
 * Hours and minutes are separate nullable parts, and either may be absent on its own.
 */
data class TotalTravelDuration(
	var hrs: Int?,
	var mins: Int?
)
