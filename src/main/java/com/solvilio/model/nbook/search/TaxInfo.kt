/*
 * Serializable tax summary: a nullable total plus optional per-code TaxBreakDown entries.
 */
package com.solvilio.model.nbook.search

import java.io.Serializable

data class TaxInfo(

	var taxBreakDown: List<TaxBreakDown>?,
	var totalTaxAmount: Float?
) : Serializable
