/*
 * Phone type lookup entry that supplies its code and text through LookupValue.
 */
package com.solvilio.model

data class PhoneType(
        override val code: String,
        override val text: String
) : BaseModel(), LookupValue
