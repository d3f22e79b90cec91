/*
 * Country lookup value that adds a long code and its provinces.
 */
package com.solvilio.model

/**
 * code and text are var overrides of LookupValue, so they can be reassigned later.
 */
data class Country(
    override var code: String,
    override var text: String,
    val longCode: String,
    val provinces: List<Province>
) : BaseModel(), LookupValue
