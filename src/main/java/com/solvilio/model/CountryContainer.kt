/*
 * Wraps the list of countries in one model object.
 */
package com.solvilio.model

data class CountryContainer(val countries: List<Country>) : BaseModel()
