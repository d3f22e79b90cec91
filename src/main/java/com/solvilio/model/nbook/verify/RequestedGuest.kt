/*
 * Pairs a guest type with its count; either may be null.
 */
package com.solvilio.model.nbook.verify

data class RequestedGuest(

	var guestCount: Int?,
	var guestType: String?
)
