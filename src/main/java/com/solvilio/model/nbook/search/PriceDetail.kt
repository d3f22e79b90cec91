/*
 * Serializable fare record grouping amounts, booking and cabin codes, seat count and a nested
 * TaxInfo; every field is nullable and mutable.
 */
package com.solvilio.model.nbook.search

import java.io.Serializable

data class PriceDetail(
	var airTransport: String?,
	var baseFareAmount: Float?,
	var bookingClasses: List<String>?,
	var cabinCodes: List<String>?,
	var fareBasisCodes: List<FareBasisCode>?,
	var fareSortOrder: Int?,
	var fareType: String?,
	var originalFareAmount: Float?,
	var promoStamps: Any?,
	var seatsAvailable: Int?,
	var taxInfo: TaxInfo?,
	var totalFareAmount: Float?
) : Serializable
