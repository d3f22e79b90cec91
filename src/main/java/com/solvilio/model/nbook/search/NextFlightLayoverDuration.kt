package com.solvilio.model.nbook.search

/**
 * Both parts are nullable and stored separately; nothing here folds minutes into hours.
 */
data class NextFlightLayoverDuration(

	var hrs: Int?,
	var mins: Int?
)
