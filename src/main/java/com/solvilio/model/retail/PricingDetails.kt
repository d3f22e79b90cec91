/*
 * Data class holding a route's pricing for one date, with per-day entries keyed by string; every
 * field defaults to null.
 */
package com.solvilio.model.retail

import com.solvilio.model.BaseModel
import java.util.HashMap

data class PricingDetails (

    var origin: String? = null,

    var destination: String? = null,

    var date: String? = null,

    var low: String? = null,

    var currency: String? = null,

    var day: HashMap<String, PricingDetailsDay>? = null

) : BaseModel()
