/*
 * Holds one infant fare rule, the element type of SegmentFareRulesResponse.infantFareRules.
 */
package com.solvilio.model.nbook.verify

data class InfantFareRule(

	var rph: String?,
	var text: String?,
	var title: String?
)
