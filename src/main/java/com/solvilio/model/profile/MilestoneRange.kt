package com.solvilio.model.profile

import java.io.Serializable

/**
 * A span of qualifying spend, both ends included.
 */
data class MilestoneRange(val min: Int, val max: Int) : Serializable
