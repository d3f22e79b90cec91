/*
 * Language lookup entry that supplies its code and text through LookupValue.
 */
package com.solvilio.model

data class Language(
        override val code: String,
        override val text: String
) : BaseModel(), LookupValue
