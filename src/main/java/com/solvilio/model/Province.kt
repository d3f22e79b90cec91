/*
 * A province lookup entry that carries its code and display text.
 */
package com.solvilio.model

data class Province(
    override val code: String,
    override val text: String
) : BaseModel(), LookupValue
