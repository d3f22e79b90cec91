/*
 * Model that pairs a country code with a currency code.
 */
package com.solvilio.model

data class CountryCurrency(val countryCode: String, val currencyCode: String) : BaseModel()
