/*
 * Wraps the list of PassportType entries in a single model object.
 */
package com.solvilio.model

data class PassportTypeContainer(
        val passportTypes: List<PassportType>
) : BaseModel()
