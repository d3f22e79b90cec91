/*
 * One serializable tax line: a nullable tax code and its amount.
 */
package com.solvilio.model.nbook.search

import java.io.Serializable

data class TaxBreakDown(

	var amount: Float?,
	var taxCode: String?
) : Serializable
