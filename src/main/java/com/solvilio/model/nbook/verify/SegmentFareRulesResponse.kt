package com.solvilio.model.nbook.verify

/**
 * Rules that apply to the selected fares.
 */
data class SegmentFareRulesResponse(

	var adultFareRules: List<AdultFareRule>?,
	var childFareRules: List<ChildFareRule>?,
	var employeeFareRules: List<Any>?,
	var infantFareRules: List<InfantFareRule>?,
	var rewardsCompanionRules: List<Any>?,
	var rewardsMemberRules: List<Any>?,
	var segmentId: String?
)
