/*
 * Wraps a list of PhoneType values as one BaseModel payload.
 */
package com.solvilio.model

data class PhoneTypeContainer(
    val phoneTypes: List<PhoneType>
) : BaseModel()
