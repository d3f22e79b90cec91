/*
 * A title lookup entry with code, display text and an ageRange string.
 */
package com.solvilio.model

data class Title(
    override val code: String,
    override val text: String,
    val ageRange: String
) : BaseModel(), LookupValue
