/*
 * Mutable airport coordinates tied to a code, defaulting to an empty code and zero.
 */
package com.solvilio.model

data class AirportLocation(var code: String = "",
                           var latitude: Float = 0f,
                           var longitude: Float = 0f) : BaseModel()
