/*
 * A country entry whose data-class equality covers code and currencyCode only, not countryName.
 */
package com.solvilio.model

data class AirportCountry(val code: String, var currencyCode: String? = null) : BaseModel() {
    var countryName: String? = null

    constructor(code: String, countryName: String, currencyCode: String? = null) : this(code, currencyCode) {
        this.countryName = countryName
    }
}
