/*
 * Holds one month's fare data for an origin and destination, with inbound pricing optional and
 * null by default.
 */
package com.solvilio.model.retail

import com.solvilio.model.BaseModel
import org.joda.time.YearMonth

class DealMonth (

    var month: YearMonth,

    var origin: String,

    var destination: String,

    var oneWay: Boolean,

    var outboundPricingDetails: PricingDetails,

    var inboundPricingDetails: PricingDetails? = null

) : BaseModel()
